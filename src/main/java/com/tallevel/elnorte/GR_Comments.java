/*
 * Shows a paged list of reader comments for one article. onCreate reads the article keys and
 * comment totals from the launching intent. A background task then fetches one page of comment XML
 * by HTTP GET, parses it into parallel lists, and draws those comments on the UI thread. Each page
 * is appended under the ones already shown, and a tap on the link below them starts another task
 * for the next page, tracked by the shared NoPage counter. A failed download shows a toast and
 * leaves the counter where it was, so the same page can be retried. Two further methods fetch the
 * comment and page totals, one by GET and one by form-encoded POST.
 */
package com.tallevel.elnorte;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class GR_Comments extends Activity {
	/**
	 * Consecutivo, Nombre, Localidad, Fecha, hora and TextoComment are parallel lists rebuilt for
	 * each downloaded page. Index i of each holds one field of the i-th comment, so they must
	 * always grow together.
	 */
	private ArrayList<String> Consecutivo;
	private ArrayList<String> Nombre;
	private ArrayList<String> Localidad;
	private ArrayList<String> Fecha;
	private ArrayList<String> hora;
	private ArrayList<String> TextoComment;
	/**
	 * Filled from a totals reply, with one entry per Comentarios element; only the first entry is
	 * parsed into TotalComments and TotalPages.
	 */
	private ArrayList<String> TotalComentarios;
	private ArrayList<String> TotalPaginas;
	/**
	 * One-based number of the next page to request, sent as pagina. It rises by one after each
	 * page is drawn and never on a failed download.
	 */
	private int NoPage = 1;
	/**
	 * Page size, sent as elementosXpag and used for the shown and next counts on the pagination
	 * link.
	 */
	private int ElementsPerPage = 20;
	/**
	 * Both come from the intent extras and can be replaced by either totals download; TotalPages
	 * decides whether another page link is offered.
	 */
	private int TotalPages;
	private int TotalComments;
	/**
	 * Loop index while drawing a page, also used as each comment view's ID, so IDs restart at 0 on
	 * every page.
	 */
	private int CurrentComment;
	private int LastComment;
	private int nextComments;
	private int showedComments;
	/**
	 * Set on the worker thread in doInBackground and read on the UI thread in onPostExecute.
	 */
	private boolean CommentsException;
	String plaza;
	/**
	 * These defaults are overwritten in onCreate by the intent extras, which give null for any key
	 * that is absent.
	 */
	String idproducto = "0";
	String idelemento;
	String tipoelemento = "12";
	/**
	 * Comment views are appended to HSV page after page, while PaginationHSV holds only the
	 * current link and is cleared before each page.
	 */
	private LinearLayout HSV;
	private LinearLayout PaginationHSV;
	private int Screenwidth;
	TextView TextComment;
	TextView TextDateTime;
	/**
	 * The latest pagination link. When a download fails it is still the link the user tapped,
	 * because a failed page never replaces it.
	 */
	private TextView Pagination;
	private Context mContext;



	/**
	 * Sets up the window, then starts the first page download; any failure while reading the
	 * extras is logged and no download starts.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.gr_comments); 	
        
        try{  
       		 Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
       		 // se obtiene y se asigna el valor de la resolución del ancho de la pantalla
       		 	Screenwidth = display.getWidth();

		    HSV = (LinearLayout) findViewById(R.id.Comments);
		    PaginationHSV = (LinearLayout) findViewById(R.id.PaginationLayout);
		    // getExtras gives null when the intent carries none; the getString call then throws,
		    // and the catch below logs it instead of loading.
		    Bundle extras = getIntent().getExtras();
		    plaza = extras.getString("plaza");
			idelemento = extras.getString("articleid");
			idproducto = extras.getString("producto");
			tipoelemento = extras.getString("tipoelemento");
			TotalPages = extras.getInt("TotalPages");
			TotalComments = extras.getInt("TotalComments");
			// The activity itself is passed as the Context that onProgressUpdate uses to build
			// views.
			new DownloadTask().execute(this);
        } catch (Exception e) {
			Log.e("***Comments EXCEPTION", e.getMessage() + "\n" + e
					.getCause());
		}
	}
	
	private class DownloadTask extends AsyncTask<Context, Context, Object> {
		/**
		 * Runs on a worker thread and only downloads and parses, leaving all view changes to
		 * onProgressUpdate and onPostExecute.
		 */
		@Override
		protected Void doInBackground(Context... params) {
			// Each page's own download decides whether the failure message shows
			CommentsException = false;
			try {
				// The query is built by plain concatenation of the fields, so page 2 at 20 per
				// page ends in pagina=2&elementosXpag=20.
				Log.v("*** DownloadComments ::",
						"http://ws.comments.example/wscomentarios/service.asmx/Comentarios?plaza="+plaza+"&idproducto="+idproducto+"&tipoelemento="+tipoelemento+"&idelemento="+idelemento+"&pagina="+String.valueOf(NoPage)+"&elementosXpag="+String.valueOf(ElementsPerPage));
				DownloadXMLComments("http://ws.comments.example/wscomentarios/service.asmx/Comentarios?plaza="+plaza+"&idproducto="+idproducto+"&tipoelemento="+tipoelemento+"&idelemento="+idelemento+"&pagina="+String.valueOf(NoPage)+"&elementosXpag="+String.valueOf(ElementsPerPage));

				// Publishing the context hands control to onProgressUpdate on the UI thread, which
				// draws the lists just parsed; only one context is passed, so there is one update
				// per task.
				int count = params.length;
				for (int i = 0; i < count; i++) {
					publishProgress(params[i]);
				}

			} catch (Exception e) {
				// The exception skips publishProgress, so nothing is drawn and NoPage is not
				// incremented, and a retry fetches the same page.
				CommentsException = true;
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(final Context... params) {
			// Only the old link is removed; comments already shown stay, so the pages accumulate.
			PaginationHSV.removeAllViews();
			// The second test lets the first page draw even when TotalPages is 0, which is what
			// getInt returns when the extra is absent.
			if (NoPage <= TotalPages || NoPage <=1) {
				CurrentComment = 0;
				while (CurrentComment < TextoComment.size()) {
					TextComment = new TextView(params[0]);
					TextDateTime = new TextView(params[0]);
					TextDateTime.setText(Fecha.get(CurrentComment)+" "+hora.get(CurrentComment));
					TextDateTime.setTextColor(Color.GRAY);
					TextDateTime.setGravity(Gravity.CENTER_HORIZONTAL);
					// Each field is HTML-escaped before it is wrapped in markup, so text from the
					// service cannot add its own tags. The result reads number. name, place -
					// text, with only the name in bold.
					TextComment.setText(Html.fromHtml(TextUtils.htmlEncode(Consecutivo.get(CurrentComment))+". "+"<b>"+TextUtils.htmlEncode(Nombre.get(CurrentComment))+"</b>"+", "+TextUtils.htmlEncode(Localidad.get(CurrentComment))+" - "+TextUtils.htmlEncode(TextoComment.get(CurrentComment))));
					TextComment.setPadding(8, 8, 8, 8);
		                    TextComment.setWidth(Screenwidth);
		                    TextComment.setBackgroundResource(R.drawable.comment);
		                    TextComment.setTextSize(15);
		                    TextComment.setGravity(Gravity.CENTER_HORIZONTAL);
		                    TextComment.setTextColor(Color.BLACK);
					TextComment.setId(CurrentComment);
					// En el hijo se le asigna como padre al LinearLayout y al View
					HSV.addView(TextDateTime);
					HSV.addView(TextComment);
					CurrentComment++;
				}

				// LastComment ends up as the number of comments on this page.
				LastComment = CurrentComment;

		    	Pagination = new TextView(params[0]);
		    	Pagination.setGravity(Gravity.CENTER_HORIZONTAL);
		    	Pagination.setTextColor(Color.BLACK);
		    	Pagination.setTextSize(20);
		    	// Comments shown so far and how many the next page will add
		    	showedComments = TotalComments<ElementsPerPage?TotalComments:ElementsPerPage*NoPage;
		    	// With 45 comments at 20 per page, page 1 gives shown 20 and next 20. Page 2 gives
		    	// shown 40 and next 45 - 40 = 5. Page 3 is the last, so the else branch shows 45
		    	// of 45.
		    	nextComments = (TotalComments-(ElementsPerPage*NoPage))<ElementsPerPage?(TotalComments-(ElementsPerPage*NoPage)):ElementsPerPage;

		    	// The link is offered only while pages remain; on the last page it becomes a plain
		    	// count with no listener.
		    	if (NoPage < TotalPages) {
		    		Pagination.setText(Html.fromHtml("<b>Mostrar Siguientes "+nextComments+"...\nMostrando "+showedComments+" de "+TotalComments+"</b>"));
					// The listener captures params, so every following task draws into the same
					// activity context.
					Pagination.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
			                Toast toast = Toast.makeText(GR_Comments.this, "Espere un momento.\nCargando Comentarios...", Toast.LENGTH_LONG);
			                toast.show();
		                     // The new task reads NoPage when it runs, after the increment below,
		                     // so it fetches the following page. The link is off until that page
		                     // arrives, so a second tap does not fetch it again.
		                     v.setEnabled(false);
		                     new DownloadTask().execute(params[0]);
				        }
				      });	
		    	} else {
		    		Pagination.setText(Html.fromHtml("<b>Mostrando "+TotalComments+" de "+TotalComments+"</b>"));
		    	}
				PaginationHSV.addView(Pagination);
				PaginationHSV.setGravity(Gravity.CENTER_HORIZONTAL);
				// The next download fetches the following page
				NoPage++;
				// The total line is rewritten from TotalComments after every page.
				TextView txtTotalRes = (TextView) findViewById(R.id.TotalResults);
				txtTotalRes.setText(TotalComments+" Comentarios de este artículo.");
			}

		}

		@Override
		protected void onPostExecute(Object result) {
			// onPostExecute runs on the UI thread after doInBackground finishes, so the flag set
			// there is read here.
			if (CommentsException) {
				Log.e("***DownloadTask EXCEPTION doInBackground EXCEPTION","***DownloadTask EXCEPTION doInBackground EXCEPTION");
				Toast.makeText(GR_Comments.this, "Ocurrio un error en la descarga de los Comentarios. Intente nuevamente.", Toast.LENGTH_SHORT).show();
				// The tapped link is on again for the retry the message asks for.
				if (Pagination != null) {
					Pagination.setEnabled(true);
				}
			} else {
				Log.i("***SUCCESFULL DownloadTask ", "***SUCCESFULL DownloadTask");
			}		    
		}
	}
	
	private boolean DownloadXMLComments(String URL) throws Exception {
		TextoComment = new ArrayList<String>(0);
		InputStream in;
		try {
			in = OpenHttpConnection(URL);
		} catch (IOException e2) {
			Log.e("***HTTPDOWNLOAD EXCEPTION", "DownloadXMLArticle ::  "+e2.getMessage() + "\n" + e2.getCause());
			throw new Exception("HTTPDOWNLOAD EXCEPTION");
		}
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			// OpenHttpConnection returns null for any reply other than 200. Parsing a null stream
			// throws, and that lands in the last catch below.
			Document doc = db.parse(in);
			// Each field below is read from its first child node only, after normalize has merged
			// adjacent text nodes.
			doc.getDocumentElement().normalize();
			// Every Comentario element in the document counts as one comment, wherever it sits.
			NodeList itemNodes = doc.getElementsByTagName("Comentario");
			Consecutivo = new ArrayList<String>(0);
			Nombre = new ArrayList<String>(0);
			Localidad = new ArrayList<String>(0);
			Fecha = new ArrayList<String>(0);
			hora = new ArrayList<String>(0);
			TextoComment = new ArrayList<String>(0);
			Log.e("***HTTPDOWNLOAD itemNodes.getLength()", " ***" +"  ::  "+ itemNodes.getLength());
			for (int i = 0; i < itemNodes.getLength(); i++) {
				Node itemNode = itemNodes.item(i);
				if (itemNode.getNodeType() == Node.ELEMENT_NODE) {
					Element itemElement = (Element) itemNode;
					
					NodeList ConsecutivoNodes = itemElement.getElementsByTagName("Consecutivo");	
					// Consecutivo, Nombre and TextoComent must be present, because a missing
					// element gives null here and the resulting exception fails the whole page. An
					// empty element gives an empty string.
					Element ConsecutivoElement = (Element) ConsecutivoNodes.item(0);
					NodeList vConsecutivoNodes = ConsecutivoElement.getChildNodes();
					String strConsecutivo;
					if(vConsecutivoNodes.item(0) == null)
					{
						strConsecutivo = "";
					}else{
						strConsecutivo = vConsecutivoNodes.item(0).getNodeValue();
					}
					NodeList NombreNodes = itemElement.getElementsByTagName("Nombre");	
					Element NombreElement = (Element) NombreNodes.item(0);
					NodeList vNombreNodes = NombreElement.getChildNodes();
					String strNombre;
					if(vNombreNodes.item(0) == null)
					{
						strNombre = "";
					}else{
						strNombre = vNombreNodes.item(0).getNodeValue();
					}		
					NodeList LocalidadNodes = itemElement.getElementsByTagName("Localidad");	
					Element LocalidadElement = (Element) LocalidadNodes.item(0);
					String strLocalidad;
					// Localidad, Fecha and hora may be missing entirely, and then they become
					// empty strings.
					if(LocalidadElement == null)
					{
						strLocalidad = "";
					}else{
						NodeList vLocalidadNodes = LocalidadElement.getChildNodes();								
						if(vLocalidadNodes.item(0) == null)
						{
							strLocalidad = "";
						}else{
							strLocalidad = vLocalidadNodes.item(0).getNodeValue();
						}		
					}
					NodeList FechaNodes = itemElement.getElementsByTagName("Fecha");	
					Element FechaElement = (Element) FechaNodes.item(0);
					String strFecha;
					if(FechaElement == null)
					{
						strFecha = "";
					}else{
						NodeList vFechaNodes = FechaElement.getChildNodes();								
						if(vFechaNodes.item(0) == null)
						{
							strFecha = "";
						}else{
							strFecha = vFechaNodes.item(0).getNodeValue();
						}		
					}
					NodeList horaNodes = itemElement.getElementsByTagName("hora");	
					Element horaElement = (Element) horaNodes.item(0);
					String strhora;
					if(horaElement == null)
					{
						strhora = "";
					}else{
						NodeList vhoraNodes = horaElement.getChildNodes();								
						if(vhoraNodes.item(0) == null)
						{
							strhora = "";
						}else{
							strhora = vhoraNodes.item(0).getNodeValue();
						}		
					}
					NodeList TextoComentNodes = itemElement.getElementsByTagName("TextoComent");	
					Element TextoComentElement = (Element) TextoComentNodes.item(0);
					NodeList vTextoComentNodes = TextoComentElement.getChildNodes();
					String strTextoComent;
					if(vTextoComentNodes.item(0) == null)
					{
						strTextoComent = "";
					}else{
						strTextoComent = vTextoComentNodes.item(0).getNodeValue();
					}

					// All six lists get one entry per comment in the same order, which keeps them
					// parallel.
					Consecutivo.add(strConsecutivo);
					Nombre.add(strNombre);
					Localidad.add(strLocalidad);
					Fecha.add(strFecha);
					hora.add(strhora);
					TextoComment.add(strTextoComent);
				}
			}
			return true;
		} catch (ParserConfigurationException e) {
			Log.e("***HTTPDOWNLOAD ParserConfigurationException", e.getMessage() + "\n" + e
					.getCause());
			throw new Exception("HTTPDOWNLOAD ParserConfigurationException");
		} catch (org.xml.sax.SAXException e) {
			Log.e("***HTTPDOWNLOAD SAXException", e.getMessage() + "\n" + e.getCause());
			throw new Exception("HTTPDOWNLOAD SAXException");
		} catch (IOException e) {
			Log.e("***HTTPDOWNLOAD IOException", e.getMessage() + "\n" + e.getCause());
			throw new Exception("HTTPDOWNLOAD IOException");
		} catch (Exception e) {
			Log.e("***HTTPDOWNLOAD EXCEPTION", e.getMessage() + "\n" + e
					.getCause());
			throw new Exception("HTTPDOWNLOAD EXCEPTION");
		} finally {
			// The stream is closed whether parsing succeeded or failed.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Opens a GET with redirects followed and returns the body stream only for HTTP 200; any other
	 * status returns null rather than throwing.
	 */
	private InputStream OpenHttpConnection(String urlString)
			throws IOException {
		InputStream in = null;
		int response;

		URL url = new URL(urlString);
		URLConnection conn = url.openConnection();

		// URLs that do not open an HTTP connection, such as file URLs, are refused.
		if (!(conn instanceof HttpURLConnection)) {
			throw new IOException("Not an HTTP connection");
		}
		try {
			HttpURLConnection httpConn = (HttpURLConnection) conn;
			httpConn.setAllowUserInteraction(false);
			httpConn.setInstanceFollowRedirects(true);
			httpConn.setRequestMethod("GET");
			httpConn.connect();
			response = httpConn.getResponseCode();
			Log.e("***HTTP RESPONSE CODE", String.valueOf(response) + " ********* ");
			if (response == HttpURLConnection.HTTP_OK) {
				in = httpConn.getInputStream();
			}
		} catch (Exception ex) {
			Log.v("***HTTPDOWNLOAD EXCEPTION","" + ex.getMessage() + "\n" + ex
					.getCause());
			// Every connect or read error is reduced to one IOException, so callers see only the
			// message Error connecting.
			throw new IOException("Error connecting");
		}
		return in;
	}
	
	/**
	 * Reads the totals from a GET reply, setting TotalComments and TotalPages from the first
	 * Comentarios element. Every error is logged and swallowed, and true is returned on every
	 * path.
	 */
	private boolean DownloadTotalXMLCommentsFromUrl(String URL) {
		InputStream in = null;
		try {
			in = OpenHttpConnection(URL);
		} catch (IOException e2) {
			// A failed connection leaves in null, and the parse below then throws and is logged.
			Log.e("***HTTPDOWNLOAD IOException", "DownloadXMLArticle ::  "+e2.getMessage() + "\n" + e2.getCause());
		}
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(in);
			doc.getDocumentElement().normalize();
			NodeList itemNodes = doc.getElementsByTagName("Comentarios");
			TotalPaginas = new ArrayList<String>(0);
			TotalComentarios = new ArrayList<String>(0);
			Log.e("***HTTPDOWNLOAD itemNodes.getLength()", " ***" +"  ::  "+ itemNodes.getLength());
			for (int i = 0; i < itemNodes.getLength(); i++) {
				Node itemNode = itemNodes.item(i);

				Element Comment = (Element) itemNode;
				Comment.getAttribute("Comentario");		

				if (itemNode.getNodeType() == Node.ELEMENT_NODE) {
					Element itemElement = (Element) itemNode;
					NodeList ConsecutivoNodes = itemElement.getElementsByTagName("TotalPaginas");	
					Element ConsecutivoElement = (Element) ConsecutivoNodes.item(0);
					NodeList vConsecutivoNodes = ConsecutivoElement.getChildNodes();
					String strTotalPaginas;
					if(vConsecutivoNodes.item(0) == null)
					{
						strTotalPaginas = "";
					}else{
						strTotalPaginas = vConsecutivoNodes.item(0).getNodeValue();
					}
					NodeList NombreNodes = itemElement.getElementsByTagName("TotalComentarios");	
					Element NombreElement = (Element) NombreNodes.item(0);
					NodeList vNombreNodes = NombreElement.getChildNodes();
					String strTotalComentarios;
					if(vNombreNodes.item(0) == null)
					{
						strTotalComentarios = "";
					}else{
						strTotalComentarios = vNombreNodes.item(0).getNodeValue();
					}		
					TotalPaginas.add(strTotalPaginas);
					TotalComentarios.add(strTotalComentarios);
				}
			}
			// The comment count is parsed first, so a bad page count leaves the new comment count
			// already set.
			TotalComments = Integer.parseInt(TotalComentarios.get(0));
			TotalPages = Integer.parseInt(TotalPaginas.get(0));
			return true;
		} catch (ParserConfigurationException e) {
			Log.e("***HTTPDOWNLOAD ParserConfigurationException", e.getMessage() + "\n" + e
					.getCause());
		} catch (org.xml.sax.SAXException e) {
			Log.e("***HTTPDOWNLOAD SAXException", e.getMessage() + "\n" + e.getCause());
		} catch (IOException e) {
			Log.e("***HTTPDOWNLOAD IOException", e.getMessage() + "\n" + e.getCause());
		} catch (Exception e) {
			Log.e("***HTTPDOWNLOAD Exception", e.getMessage() + "\n" + e.getCause());
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}
	
	/**
	 * Fetches the totals by POSTing the article keys as a UTF-8 form and parses the reply in the
	 * finally block. Errors from the request propagate to the caller without any parsing. Parse
	 * errors are logged and swallowed, which leaves the totals unchanged, or only the comment
	 * count updated if the page count is what fails.
	 */
	public void DownloadTotalXMLComments() throws Exception {
		InputStream in = null;
		try {
			HttpClient client = new DefaultHttpClient();
			String URLdata = "http://ws.comments.example/wscomentarios/service.asmx/TotalComentarios";
			HttpPost request = new HttpPost(URLdata);
			// The log shows the form fields as a query string, though they are sent in the request
			// body.
			Log.e("*****HTTPPOST", URLdata + "?plaza=" + plaza + "&idproducto=" + idproducto + "&tipoelemento=" + tipoelemento +"&idelemento=" + idelemento + "&elementosXpag=" + ElementsPerPage);
			request.setHeader(new BasicHeader("User-Agent", "newsapp/iphonenoticias"));
			request.setHeader(new BasicHeader("Connection", "keep-alive"));
			List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
			postParameters.add(new BasicNameValuePair("plaza", plaza));
			postParameters.add(new BasicNameValuePair("idproducto", idproducto));
			postParameters.add(new BasicNameValuePair("tipoelemento", tipoelemento));
			postParameters.add(new BasicNameValuePair("idelemento", idelemento));
			postParameters.add(new BasicNameValuePair("elementosXpag", String.valueOf(ElementsPerPage)));
			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(postParameters, HTTP.UTF_8);
			request.setEntity(formEntity);
			HttpResponse response = client.execute(request);
			in = response.getEntity().getContent();
		} finally
		{
			// The reply is parsed only when the request produced a body; if execute threw, in is
			// still null and the exception carries on past this block.
			if (in != null) {
				try {
					DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
					DocumentBuilder db = dbf.newDocumentBuilder();
					Document doc = db.parse(in);
					doc.getDocumentElement().normalize();
					NodeList itemNodes = doc.getElementsByTagName("Comentarios");
					TotalPaginas = new ArrayList<String>(0);
					TotalComentarios = new ArrayList<String>(0);
					Log.e("***HTTPDOWNLOAD itemNodes.getLength()", " ***" + "  ::  " + itemNodes.getLength());
					for (int i = 0; i < itemNodes.getLength(); i++) {
						Node itemNode = itemNodes.item(i);
						Element Comment = (Element) itemNode;
						Comment.getAttribute("Comentario");
						if (itemNode.getNodeType() == Node.ELEMENT_NODE) {
							Element itemElement = (Element) itemNode;
							NodeList ConsecutivoNodes = itemElement.getElementsByTagName("TotalPaginas");
							Element ConsecutivoElement = (Element) ConsecutivoNodes.item(0);
							NodeList vConsecutivoNodes = ConsecutivoElement.getChildNodes();
							String strTotalPaginas;
							if (vConsecutivoNodes.item(0) == null) {
								strTotalPaginas = "";
							} else {
								strTotalPaginas = vConsecutivoNodes.item(0).getNodeValue();
							}
							NodeList NombreNodes = itemElement.getElementsByTagName("TotalComentarios");
							Element NombreElement = (Element) NombreNodes.item(0);
							NodeList vNombreNodes = NombreElement.getChildNodes();
							String strTotalComentarios;
							if (vNombreNodes.item(0) == null) {
								strTotalComentarios = "";
							} else {
								strTotalComentarios = vNombreNodes.item(0).getNodeValue();
							}
							TotalPaginas.add(strTotalPaginas);
							TotalComentarios.add(strTotalComentarios);
						}
					}
					TotalComments = Integer.parseInt(TotalComentarios.get(0));
					TotalPages = Integer.parseInt(TotalPaginas.get(0));
				} catch (ParserConfigurationException e) {
					Log.e("***HTTPDOWNLOAD ParserConfigurationException", e.getMessage() + "\n" + e
							.getCause());
				} catch (org.xml.sax.SAXException e) {
					Log.e("***HTTPDOWNLOAD SAXException", e.getMessage() + "\n" + e.getCause());
				} catch (IOException e) {
					Log.e("***HTTPDOWNLOAD IOException", e.getMessage() + "\n" + e.getCause());
				} catch (Exception e) {
					Log.e("***HTTPDOWNLOAD Exception", e.getMessage() + "\n" + e.getCause());
				}
				// The stream is closed after parsing whether parsing succeeded or not.
				try {
					in.close();
				} catch (IOException e) {
					Log.v("***IOEXCEPTION", "Message::" + e.getMessage() + "\nCause::" + e.getCause());
					e.printStackTrace();
				} catch (Exception e) {
					Log.v("***EXCEPTION", "Message::" + e.getMessage() + "\nCause::" + e.getCause());
					e.printStackTrace();
				}
			}
		}
	}

	static class ViewHolder {
		TextView TextComment;
		TextView TextDate;
	}
}
