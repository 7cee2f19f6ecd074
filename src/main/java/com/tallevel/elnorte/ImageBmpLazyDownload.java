package com.tallevel.elnorte;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Descarga la foto cuya URL esta en el tag de cada ImageView de la galeria, la guarda como JPEG
 * (calidad 60) en grTemp con el nombre que usan Fotogaleria y Carton (JOCmd5 de la URL + ".jpg")
 * y la pone en el ImageView. La galeria lee despues el archivo guardado.
 */
public class ImageBmpLazyDownload extends AsyncTask<ImageView, Object, Long> {

	protected Long doInBackground(ImageView... ImageViewsArg) {
		int count = ImageViewsArg.length;
		for (int i = 0; i < count; i++) {
			try {
				String url = ImageViewsArg[i].getTag().toString();
				InputStream is = new URL(url).openStream();
				Bitmap bitmap;
				try {
					bitmap = BitmapFactory.decodeStream(is);
				} finally {
					is.close();
				}
				if (bitmap == null)
					continue;
				String filepath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/grTemp/";
				File cacheFile = new File(filepath + JOCmd5(url) + ".jpg");
				FileOutputStream fos = new FileOutputStream(cacheFile);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
				fos.flush();
				fos.close();
				publishProgress(ImageViewsArg[i], bitmap);
			} catch (Exception ex) {
				Log.i("***ImageBmpLazyDownload doInBackground EXCEPTION:: ", ex.getMessage() + "\n" + ex.getCause());
			}
		}
		return null;
	}

	protected void onProgressUpdate(Object... progress) {
		((ImageView) progress[0]).setImageBitmap((Bitmap) progress[1]);
	}

	/**
	 * El mismo nombre que Fotogaleria.JOCmd5 y Carton.JOCmd5: cada byte en hexadecimal sin ceros a
	 * la izquierda.
	 */
	private String JOCmd5(String JOCtext) {
		try {
			MessageDigest mdEnc = MessageDigest.getInstance("MD5");
			mdEnc.update(JOCtext.getBytes());
			byte[] md5Bytes = mdEnc.digest();
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < md5Bytes.length; i++) {
				hexString.append(Integer.toHexString(0xFF & md5Bytes[i]));
			}
			return hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			return "";
		}
	}
}
