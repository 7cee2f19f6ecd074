package com.tallevel.elnorte;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

/**
 * Como ImageLazyDownload, pero la imagen descargada se pone como fondo del ImageView, de modo que
 * la imagen encima (el icono de play de los videos) se sigue viendo.
 */
public class ImageBackLazyDownload extends AsyncTask<ImageView, Object, Long> {

	protected Long doInBackground(ImageView... ImageViewsArg) {
		int count = ImageViewsArg.length;
		for (int i = 0; i < count; i++) {
			try {
				Drawable drawable = ImageLazyDownload.fetchDrawable(ImageViewsArg[i].getTag().toString());
				if (drawable != null)
					publishProgress(ImageViewsArg[i], drawable);
			} catch (Exception ex) {
				Log.i("***ImageBackLazyDownload doInBackground EXCEPTION:: ", ex.getMessage() + "\n" + ex.getCause());
			}
		}
		return null;
	}

	protected void onProgressUpdate(Object... progress) {
		((ImageView) progress[0]).setBackgroundDrawable((Drawable) progress[1]);
	}
}
