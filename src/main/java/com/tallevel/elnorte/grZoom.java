package com.tallevel.elnorte;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Guarda el zoom del texto de los articulos entre pantallas. SaveZoom recibe la escala del WebView
 * (1.0 = 100%) y GetZoom la regresa en porcentaje para setInitialScale (0 = escala por omision).
 */
public class grZoom {

	private static final String PREFS_NAME = "grZoom";
	private static final String ZOOM = "zoom";

	public int GetZoom(Context ctx) {
		SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getInt(ZOOM, 0);
	}

	public void SaveZoom(float scale, Context ctx) {
		SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(ZOOM, (int) (scale * 100));
		editor.commit();
	}
}
