package com.tallevel.elnorte;

import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Descarga el HTML de un anuncio. execHttpGet regresa el cuerpo de la respuesta, o null cuando el
 * servidor no contesta 200.
 */
public class HTTPPostGetAd {

	public String execHttpGet(String URLData) throws IOException {
		HttpClient client = new DefaultHttpClient();
		HttpGet request = new HttpGet(URLData);
		Log.i("***HTTPPostGetAd", "URL :: " + URLData);
		HttpResponse response = client.execute(request);
		HttpEntity entity = response.getEntity();
		if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
			if (entity != null) entity.consumeContent();
			return null;
		}
		return entity != null ? EntityUtils.toString(entity, "UTF-8") : null;
	}
}
