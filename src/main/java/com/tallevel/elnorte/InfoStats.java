package com.tallevel.elnorte;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Un hit para el servicio de estadisticas (version anterior): un GET a urlInfoStats con los
 * parametros grc*. El usuario es el id del dispositivo.
 */
public class InfoStats {

	private static final String TAG = "***InfoStats";

	/** Usuario (id del dispositivo). */
	private String grcuser;
	/** Id del comercial. */
	private String grcidcom;
	/** Origen del comercial, fijo. */
	private String grcidfte = "1";
	private String grcidgrupo;
	private String grcidelem;
	private String grcidcat;
	private String grcidsubc;
	/** Tipo de contenido, fijo. */
	private String grcidtcon = "2";
	private String grctit;
	private String URLdata;
	private String urlInfoStats;

	public InfoStats(String grcuser, String grcidcom, String grcidgrupo, String grcidelem,
			String grcidcat, String grcidsubc, String url, String grctit, String urlInfoStats,
			Context ctx) {
		this.grcuser = grcuser;
		this.grcidcom = grcidcom;
		this.grcidgrupo = grcidgrupo;
		this.grcidelem = grcidelem;
		this.grcidcat = grcidcat;
		this.grcidsubc = grcidsubc;
		// La liga se reporta como el XML del contenido, p.ej. "a/nota.htm" -> "a/nota.xml".
		this.URLdata = url.replace(".htm", ".xml");
		this.grctit = grctit;
		this.urlInfoStats = urlInfoStats;
	}

	/**
	 * Envia el hit. La liga y el titulo se codifican en UTF-8; en el resto solo los espacios se
	 * cambian por %20.
	 */
	public void execHttpGet(Context ctx) throws IOException {
		String params = "?grcuser=" + grcuser + "&grcsesion=null&grcidcom=" + grcidcom
				+ "&grcfrom=null&grcfecha=null&grcidfte=" + grcidfte + "&grcidgrupo=" + grcidgrupo
				+ "&grcidelem=" + grcidelem + "&grcidcat=" + grcidcat + "&grcidsubc=" + grcidsubc
				+ "&grcidtcon=" + grcidtcon + "&grcliga=" + enc(URLdata) + "&grctit=" + enc(grctit)
				+ "&grcautornota=null&grcjver=null";
		params = params.replace(" ", "%20");

		String version = ctx.getResources().getString(R.string.app_version);
		String agent = ctx.getResources().getString(R.string.app_name) + "/" + version + "/"
				+ Build.DEVICE + "," + Build.PRODUCT + "," + Build.MODEL + "," + GlobalInfo.screenWidth
				+ "x" + GlobalInfo.screenHeight + "/Android/" + Build.VERSION.RELEASE;

		URL url = new URL(urlInfoStats + params);
		HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
		try {
			httpConn.setRequestMethod("GET");
			httpConn.setRequestProperty("User-Agent", URLEncoder.encode(agent.replace(" ", "+"), "utf-8"));
			httpConn.connect();
			Log.i(TAG, "Response :: " + httpConn.getResponseCode());
		} finally {
			httpConn.disconnect();
		}
	}

	private static String enc(String value) throws IOException {
		return URLEncoder.encode(String.valueOf(value), "utf-8").replace("+", "%20");
	}
}
