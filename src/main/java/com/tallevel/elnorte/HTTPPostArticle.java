/*
 * This fetches a single search result as a URL-encoded form POST. It stores the endpoint, the
 * search text and the result identifier, and each executeHttpPost call builds a new client. The
 * call sends both fields as UTF-8 with a fixed User-Agent and returns the response body as a
 * string. Exceptions from the request propagate to the caller.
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
 * Articulo de una busqueda por POST: la palabra buscada (para resaltarla) y el identificador del
 * resultado. executeHttpPost regresa el XML del articulo (elemento articulo).
 */
public class HTTPPostArticle {

	private String URLdata;
	private String strbusca;
	private String identificador;

	public HTTPPostArticle(String URLdata, String strbusca, String identificador) {
		this.URLdata = URLdata;
		this.strbusca = strbusca;
		this.identificador = identificador;
	}

	public String executeHttpPost() throws Exception {
		HttpClient client = new DefaultHttpClient();
		HttpPost request = new HttpPost(URLdata);
		// This logs both fields as a query string for reading only. The request sends them in the
		// form body.
		Log.i("*****HTTPPOST", URLdata + "?strbusca=" + strbusca + "&identificador=" + identificador);
		request.setHeader(new BasicHeader("User-Agent", "greforma/iphonenoticias"));
		List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("strbusca", strbusca));
		postParameters.add(new BasicNameValuePair("identificador", identificador));
		UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(postParameters, HTTP.UTF_8);
		request.setEntity(formEntity);
		HttpResponse response = client.execute(request);
		// The body is read as UTF-8 and returned without checking the status code.
		return EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
	}
}
