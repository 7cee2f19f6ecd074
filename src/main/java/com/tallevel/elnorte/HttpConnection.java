/*
 * This opens a GET connection and hands back the response stream, but only for a 200 answer.
 */
package com.tallevel.elnorte;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Abre una conexion GET. Regresa el stream de la respuesta, o null cuando el servidor no contesta
 * 200.
 */
public class HttpConnection {

	public InputStream OpenHttpConnection(String urlString) throws IOException
	{
		InputStream in = null;
		int response = -1;
		URL url = new URL(urlString);
		URLConnection conn = url.openConnection();
		// URLs whose scheme does not produce an HttpURLConnection are rejected before any request
		// is made.
		if (!(conn instanceof HttpURLConnection))
			throw new IOException("Not an HTTP connection");
		try{
			HttpURLConnection httpConn = (HttpURLConnection) conn;
			httpConn.setAllowUserInteraction(false);
			httpConn.setInstanceFollowRedirects(true);
			httpConn.setRequestMethod("GET");
			httpConn.connect();
			response = httpConn.getResponseCode();
			if (response == HttpURLConnection.HTTP_OK)
				in = httpConn.getInputStream();
		}
		catch(Exception ex)
		{
			// Any failure inside the request, including an IOException, is wrapped here, so
			// callers catch only IOException.
			throw new IOException("Error connecting", ex);
		}
		// Null here means the server answered with a code other than 200.
		return in;
	}
}
