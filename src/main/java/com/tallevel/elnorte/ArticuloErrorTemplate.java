/*
 * This error screen is built from the same extras that ArticuloTemplate receives: a title,
 * parallel lists of summaries, URLs and ids, a position in those lists and an article type. The
 * screen shows the summary at that position in a WebView. Previous and next move the position with
 * wrap-around. Reload keeps the position. All three probe the URL at the position off the UI
 * thread. If the server answers 200, the extras are sent back to ArticuloTemplate and this screen
 * finishes. Otherwise the error page is drawn again.
 */
package com.tallevel.elnorte;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Se muestra cuando ArticuloTemplate no pudo descargar un articulo: el titulo y el resumen que ya
 * tenia la lista. Recargar, anterior y siguiente vuelven a abrir ArticuloTemplate solo si la liga
 * del articulo contesta.
 */
public class ArticuloErrorTemplate extends Activity
{
	private WebView WebContent;
	private String titulo;
	private ArrayList<String> descripcion;
	private ArrayList<String> urlArticles;
	private ArrayList<String> articleid;
	private String articleType;
	/**
	 * Position in the parallel lists descripcion, urlArticles and articleid, and the same key that
	 * is sent back to ArticuloTemplate.
	 */
	private int index;

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.articulo_busquedas_error);

		WebContent = (WebView)findViewById(R.id.ArtError_Content);
		Button BtnReload = (Button) findViewById(R.id.BtnReload);
		ImageButton BtnLastArticle = (ImageButton) findViewById(R.id.BtnLastArticle);
		ImageButton BtnNextArticle = (ImageButton) findViewById(R.id.BtnNextArticle);

		Bundle bundle = this.getIntent().getExtras();
		titulo = bundle.getString("titulo");
		descripcion = bundle.getStringArrayList("descripcion");
		urlArticles = bundle.getStringArrayList("urlArticles");
		articleid = bundle.getStringArrayList("articleid");
		// Bundle.getInt gives 0 when the key is absent, so a missing index points to the first
		// article.
		index = bundle.getInt("index");
		articleType = bundle.getString("articleType");

		// Un articulo relacionado no tiene lista por la cual moverse.
		if ("related".equals(articleType) || urlArticles == null) {
			BtnLastArticle.setVisibility(View.INVISIBLE);
			BtnNextArticle.setVisibility(View.INVISIBLE);
		}

		CreateArticleErrorHTML();

		BtnLastArticle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Going back wraps around. With 5 URLs, index 0 becomes -1 and then 4.
				index = index - 1;
				if (index < 0)
				{index = urlArticles.size() - 1;}
				CheckXMLArticle();
			}
		});

		BtnNextArticle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Going forward wraps around. With 5 URLs, index 4 becomes 5 and then 0.
				index = index + 1;
				if (index >= urlArticles.size())
				{index = 0;}
				CheckXMLArticle();
			}
		});

		BtnReload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reload probes the current index again. With no URL list, CheckXMLArticle returns
				// at once and nothing happens.
				CheckXMLArticle();
			}
		});
	}

	private void CreateArticleErrorHTML()
	{
		String resumen = "";
		// The summary stays empty when there is no summary list or the index is past its end, so
		// the page still renders with only the title and the error message.
		if (descripcion != null && index < descripcion.size())
			resumen = descripcion.get(index);
		String TemplateHTML = "<style type=\"text/css\">" +
							   "body{font-family: Arial;padding: 0;margin:12px 12px 12px 12px;}" +
							   "h1{\tfont-size: 20px;font-weight: bold;margin: 0px;}" +
							   "\tdiv#contenido{font-size: 14px;}" +
							   "\tdiv#error{font-size: 12px;color: #990000;margin: 8px 0px 15px 0px;}" +
							   "</style>" +
							   "<body><h1>[-TITLE-]</h1>" +
							   "<div id=\"error\">No se pudo descargar el art&iacute;culo. Revise su conexi&oacute;n e intente de nuevo.</div>" +
							   "<div id=\"contenido\">[-CONTENT-]</div>";
		// A null title becomes an empty heading rather than the literal placeholder text.
		TemplateHTML = TemplateHTML.replace("[-TITLE-]", titulo == null ? "" : titulo);
		TemplateHTML = TemplateHTML.replace("[-CONTENT-]", resumen);

		WebSettings webSettings = WebContent.getSettings();
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(false);
		webSettings.setSupportZoom(true);
		// With a null base URL the page has no origin, and it is drawn only from the template
		// string built above.
		WebContent.loadDataWithBaseURL(null, TemplateHTML, "text/html", "utf-8", null);
	}

	/**
	 * Validar conexion: si la liga del articulo contesta se abre de nuevo ArticuloTemplate.
	 */
	private void CheckXMLArticle()
	{
		// Without a URL list there is nothing to probe. This is also the case in which the
		// navigation buttons are hidden.
		if (urlArticles == null)
			return;
		final String url = urlArticles.get(index);

		// La liga se prueba en doInBackground, fuera del hilo de UI; una conexion fallida da null y
		// onPostExecute deja la pantalla de error, como antes.
		new AsyncTask<Void, Void, InputStream>() {
			@Override
			protected InputStream doInBackground(Void... params) {
				try
				{
					// OpenHttpConnection returns null for a non-200 answer and throws IOException
					// when the connection fails. Both cases reach onPostExecute as null.
					return new HttpConnection().OpenHttpConnection(url);
				}
				catch (IOException e)
				{
					Log.e("***HTTPDOWNLOAD EXCEPTION", e.getMessage()+"\n"+e.getCause());
					return null;
				}
			}

			@Override
			protected void onPostExecute(InputStream check) {
				// onPostExecute runs on the UI thread, so the WebView can be redrawn here. The
				// summary comes from the current index, which the previous or next button may
				// already have changed.
				if (check == null)
				{
					CreateArticleErrorHTML();
				}
				else
				{
					// Every extra goes back under the key that onCreate reads, with the updated
					// index, so ArticuloTemplate opens the article that was just probed.
					Bundle bundle = new Bundle();
					bundle.putString("titulo", titulo);
					bundle.putStringArrayList("descripcion", descripcion);
					bundle.putStringArrayList("urlArticles", urlArticles);
					bundle.putStringArrayList("articleid", articleid);
					bundle.putInt("index", index);
					bundle.putString("articleType", articleType);

					Intent newIntent = new Intent(ArticuloErrorTemplate.this, ArticuloTemplate.class);
					newIntent.putExtras(bundle);
					startActivity(newIntent);
					// Finishing removes this error screen from the back stack, so back from the
					// article does not return to it.
					finish();
				}
			}
		}.execute();
	}
}
