package com.tallevel.elnorte;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Descarga en segundo plano la imagen cuya URL esta en el tag de cada ImageView y la pone como su
 * imagen. Si la descarga falla se queda la imagen que tenia (el placeholder).
 */
public class ImageLazyDownload extends AsyncTask<ImageView, Object, Long> {

	protected Long doInBackground(ImageView... ImageViewsArg) {
		int count = ImageViewsArg.length;
		for (int i = 0; i < count; i++) {
			try {
				Drawable drawable = fetchDrawable(ImageViewsArg[i].getTag().toString());
				if (drawable != null)
					// La imagen se pone en el hilo de UI, en onProgressUpdate.
					publishProgress(ImageViewsArg[i], drawable);
			} catch (Exception ex) {
				Log.i("***ImageLazyDownload doInBackground EXCEPTION:: ", ex.getMessage() + "\n" + ex.getCause());
			}
		}
		return null;
	}

	protected void onProgressUpdate(Object... progress) {
		((ImageView) progress[0]).setImageDrawable((Drawable) progress[1]);
	}

	static Drawable fetchDrawable(String address) throws Exception {
		InputStream is = new URL(address).openStream();
		try {
			return Drawable.createFromStream(is, "src");
		} finally {
			is.close();
		}
	}
}
