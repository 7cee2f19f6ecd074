/*
 * This sends a search request as a URL-encoded form POST and returns the raw response body. The
 * constructor stores the endpoint and the four search fields. Each executeHttpPost call then
 * creates its own client, adds a fixed User-Agent, posts the fields as UTF-8 and reads the whole
 * response as a string. Network and protocol errors are not caught here and propagate to the
 * caller.
 */
package com.tallevel.elnorte;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Busqueda por POST: texto, fecha inicial, fecha final (d/M/yyyy) y secciones separadas por coma
 * (vacio = todas). executeHttpPost regresa el XML de resultados (elementos r).
 */
public class HTTPPost {

	private String URLdata;
	private String strbusca;
	private String FechaIni;
	private String FechaFin;
	private String seccion;

	public HTTPPost(String URLdata, String strbusca, String FechaIni, String FechaFin, String seccion) {
		this.URLdata = URLdata;
		this.strbusca = strbusca;
		this.FechaIni = FechaIni;
		this.FechaFin = FechaFin;
		this.seccion = seccion;
	}

	public String executeHttpPost() throws Exception {
		HttpClient client = new DefaultHttpClient();
		HttpPost request = new HttpPost(URLdata);
		// This logs the fields in query-string form for reading only. The request itself carries
		// them in the POST body, not in the URL.
		Log.i("*****HTTPPOST", URLdata + "?strbusca=" + strbusca + "&FechaIni=" + FechaIni + "&FechaFin=" + FechaFin + "&seccion=" + seccion);
		request.setHeader(new BasicHeader("User-Agent", "greforma/iphonenoticias"));
		List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("strbusca", strbusca));
		postParameters.add(new BasicNameValuePair("FechaIni", FechaIni));
		postParameters.add(new BasicNameValuePair("FechaFin", FechaFin));
		postParameters.add(new BasicNameValuePair("seccion", seccion));
		// The fields are encoded as UTF-8 application/x-www-form-urlencoded, so a search for "agua
		// fría" is sent as agua+fr%C3%ADa.
		UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(postParameters, HTTP.UTF_8);
		request.setEntity(formEntity);
		HttpResponse response = client.execute(request);
		// The body is returned whatever the status code is, so an error page from the server comes
		// back as a normal string.
		return EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
	}
}
