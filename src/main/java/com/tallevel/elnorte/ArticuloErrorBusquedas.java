/*
 * Shows the title and summary of one search result, taken from the lists the search screen passed
 * in, when that result's full article could not be loaded, and lets the user retry or step to the
 * previous or next result. onCreate copies the parallel res* lists and the index from the intent
 * extras, prefers an index retained across a configuration change, and renders the fallback page.
 * Each button posts srchWord and the chosen result's identifier in the background. onPostExecute
 * parses the reply and opens ArticuloBusquedas with the same lists and index.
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

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ArticuloErrorBusquedas extends Activity
{
	/**
	 * Gathers title and content of each parsed article with a non-blank title; it is never reset,
	 * so repeated parses keep appending.
	 */
	String Titulos = "";
	String URLArticle;
	private WebView WebContent;
	
	public String ArticleSearched;
	ArrayList<String> ArtAutor;
	ArrayList<String> Arttitulo;
	ArrayList<String> ArtContenido;
	ArrayList<String> Artfecha;
	
	/**
	 * The res* lists are parallel: element i of each describes result i, and index selects the
	 * same result in all five.
	 */
	ArrayList<String> restitulo;
	ArrayList<String> resfecha;
	ArrayList<String> rescategoria;
	ArrayList<String> resresumen;
	ArrayList<String>residentificador;
	
	private ArrayList<String> urlArticles;  

	/**
	 * Position of the current result; the button handlers wrap it into 0 to
	 * residentificador.size()-1, and it survives rotation through
	 * onRetainNonConfigurationInstance.
	 */
	private int index;
	private String srchWord;

	public void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.articulo_busquedas_error);
		
        WebContent = (WebView)findViewById(R.id.ArtError_Content);        
        Button BtnReload = (Button) findViewById(R.id.BtnReload);
        ImageButton BtnLastArticle = (ImageButton) findViewById(R.id.BtnLastArticle);
        ImageButton BtnNextArticle = (ImageButton) findViewById(R.id.BtnNextArticle);
        // Non-null only when the activity is recreated after a configuration change, holding the
        // Integer returned by onRetainNonConfigurationInstance.
        Integer Lastindex =  (Integer) getLastNonConfigurationInstance(); 
        
        // Extras must be present, and every list key read below must map to a non-null list, or
        // addAll throws.
        Bundle bundle = this.getIntent().getExtras();
        ArticleSearched = bundle.getString("ArticleSearched");

      resfecha = new ArrayList<String>(); 
      rescategoria = new ArrayList<String>(); 
      resresumen= new ArrayList<String>(); 
      residentificador = new ArrayList<String>();  
      index = bundle.getInt("index"); 
      srchWord =bundle.getString( "srchWord");  
          
    	  restitulo = new ArrayList<String>();
    	  restitulo.addAll(bundle.getStringArrayList("restitulo"));
    	  resfecha.addAll(bundle.getStringArrayList("resfecha"));
    	  rescategoria.addAll(bundle.getStringArrayList("rescategoria"));
    	  resresumen.addAll(bundle.getStringArrayList("resresumen"));
    	  residentificador.addAll(bundle.getStringArrayList("residentificador"));
    	 
    	
	      // A retained index wins over the intent's, so after a rotation the user stays on the
	      // result they had stepped to instead of the one the search screen passed.
	      if (Lastindex == null)
			{
	    	  index = bundle.getInt("index");  
			}
	      else
	      {
			index = Lastindex;
	      }
	       
            // Needs the lists filled and index set first, since the page reads restitulo and
            // resresumen at index.
            CreateArticleErrorHTML();

    
		BtnLastArticle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Steps back with wraparound: with 5 results, index 0 becomes -1 and then 4.
				index = index -1;
				
				if(index < 0)
				{index= residentificador.size()-1;}
			
			  // Sends the identifier of the newly selected result; the page shown does not change
			  // until the reply arrives.
			  makeHTTPostArticle("", residentificador.get(index), index);
			 
			}
		});		
		
		BtnNextArticle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Steps forward with wraparound: with 5 results, index 4 becomes 5, which equals
				// the size, so it becomes 0.
				index = index+1;
				
				if(index >= residentificador.size())
				{index = 0;}
				
				makeHTTPostArticle("", residentificador.get(index), index);
			}
		});
		
		BtnReload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retries the same result without moving index.
				makeHTTPostArticle("", residentificador.get(index), index);
			}
		});
		
	}
		
	private void CreateArticleErrorHTML()
	{
		String TemplateHTML = "<style type=\"text/css\">" +
							   "body{font-family: Arial;padding: 0;margin:12px 12px 12px 12px;-webkit-text-size-adjust: %@;}" +
							   "h1{" +
							   "\tfont-size: 20px;font-weight: bold;margin: 0px;}" +
							   "\t.highlighter {background-color:#FFCC33;}" +
							   "div#autor_fecha{font-size: 12px;color: #990000;margin: 8px 0px 15px 0px;}" +
							   "\tdiv#contenido{font-size: 14px;}" +
							   "div#footer{color: #4a4a4a;border-top-style: solid;" +
							   "\tborder-top-width: 1px;border-top-color: #999999;font-size: 11px;margin: 15px 0 0 0;padding-top: 5px;text-align: center;" +
							   "\t}" +
							   "div#badge {visibility: hidden;" +
							   "\t/* para el texto */font-family: Helvetica;font-weight: bold;text-align: center;color: white;padding: 3px 0;-webkit-text-size-adjust: none;" +
							   "/* para la imagen */ width: 29px; height: 29px;" +
							   "}</style>" +
							   "<body><h1>[-TITLE-]</h1>" + 
							   "<div id=\"contenido\">[-CONTENT-]</div>";
		// get throws IndexOutOfBoundsException if index lies outside the list, so this relies on
		// the range kept by the handlers.
		TemplateHTML = TemplateHTML.replace("[-TITLE-]", restitulo.get(index));
		TemplateHTML = TemplateHTML.replace("[-CONTENT-]", resresumen.get(index));
		
		// loadDataWithBaseURL is used because with loadData the # characters in the colour values
		// would need escaping.
		WebSettings webSettings = WebContent.getSettings();
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(false);
		webSettings.setSupportZoom(true);
		WebContent.loadDataWithBaseURL(null, TemplateHTML,"text/html", "utf-8", null);	
	}
	
	/**
	 * Validar conexion y datos de XML
	 */
	private void CheckXMLArticle(String URL)
	{
		try 
		{
			  // A null stream means the GET answered with a status other than 200, so the fallback
			  // page is redrawn; otherwise the stream is closed unread, because the check only
			  // proves the URL responds, and the article screen opens with the same state.
			  InputStream check = OpenHttpConnection(URL);
			  if (check==null)
			  {
				  CreateArticleErrorHTML();
			  }
			  else
			  {
				check.close();
				Bundle bundle = new Bundle();
				bundle.putString("ArticleSearched", ArticleSearched);
				bundle.putInt( "index",  index); 
				bundle.putString( "srchWord",  srchWord);
				bundle.putStringArrayList("restitulo", restitulo);
				bundle.putStringArrayList("resfecha", resfecha);
				bundle.putStringArrayList("rescategoria", rescategoria);
				bundle.putStringArrayList("resresumen", resresumen);
				bundle.putStringArrayList("residentificador", residentificador);
				
				Intent newIntent = new Intent(this, ArticuloBusquedas.class);
				newIntent.putExtras(bundle);
				startActivity(newIntent);
				// Finishing removes this error screen from the back stack, so going back from the
				// article skips it.
				super.finish();
			  }
		 	
		} 
		catch (IOException e)
		{
			Log.e("***HTTPDOWNLOAD EXCEPTION", e.getMessage()+"\n"+e.getCause());
		}
		catch (Exception e)
		{
			Log.e("***HTTPDOWNLOAD EXCEPTION", e.getMessage()+"\n"+e.getCause());
		}
	}
	
	
	/**
	 * Reads the POST target from a string resource, sends srchWord and ArtId in the background,
	 * and passes the reply on to parsing and to the next screen.
	 */
	public void makeHTTPostArticle(String text, String ArtId, int position) {
        String ArticleDataLink=""; 
        
        //Obtener XML de articulo por POST
        ArticleDataLink= getResources().getString(R.string.path_busquedas_art);
        
		final HTTPPostArticle HttpPostJ = new HTTPPostArticle(ArticleDataLink,srchWord, ArtId);

		// The POST runs in doInBackground, off the main thread; a failed POST gives null, and
		// ProcessXMLArticle's failure on it is logged below, as a failed POST was before.
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					// Any exception is logged and turned into a null result for onPostExecute.
					return HttpPostJ.executeHttpPost();
				} catch (Exception e) {
					Log.v("***EXCEPTION", "Message::"+ e.getMessage()+"\nCause::"+e.getCause());
					return null;
				}
			}

			@Override
			protected void onPostExecute(String ArticleSearched) {
				try {
					// Parsing fills the Art* lists and Titulos, but the bundle sends only the res*
					// lists, index and srchWord.
					ProcessXMLArticle(ArticleSearched);
			
					Bundle bundle = new Bundle();
					bundle.putString("ArticleSearched", ArticleSearched);
					bundle.putInt( "index",  index); 
					bundle.putString( "srchWord",  srchWord); 
			
					  bundle.putStringArrayList("restitulo", restitulo);
					  bundle.putStringArrayList("resfecha", resfecha);
					  bundle.putStringArrayList("rescategoria", rescategoria);
					  bundle.putStringArrayList("resresumen", resresumen);
					  bundle.putStringArrayList("residentificador", residentificador);
					Intent newIntent = new Intent(ArticuloErrorBusquedas.this, ArticuloBusquedas.class);
					newIntent.putExtras(bundle);
					// Unlike CheckXMLArticle, this activity is not finished, so leaving the
					// article screen returns here.
					startActivityForResult(newIntent, 0);
					 }
				 	catch(Exception e)
					{
						Log.v("***EXCEPTION", "Message::"+ e.getMessage()+"\nCause::"+e.getCause());
					}
			}
		}.execute();
	}
	
	@Override
	public Object onRetainNonConfigurationInstance()
	{
	    // Boxed to Integer and read back in onCreate through getLastNonConfigurationInstance.
	    return index;
	}
	
	private void ProcessXMLArticle(String XMLArticle) 
	{
		// getBytes uses the platform default charset, UTF-8 on Android.
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(XMLArticle.getBytes());
		InputStream in;
		
		 
			try {
				  in=byteArrayInputStream;			
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			Document doc = null;
			DocumentBuilder db;
			try {
				db = dbf.newDocumentBuilder();
				// On a parse error doc stays null, and the normalize call that follows throws
				// NullPointerException, which is not caught here and reaches the caller's handler.
				doc = db.parse(in);
			} catch (ParserConfigurationException e) {
				Log.v("***HTTPDOWNLOAD EXCEPTION", e.getMessage()+"\n"+e.getCause());
			} catch (SAXException e) {
				Log.v("***HTTPDOWNLOAD EXCEPTION", e.getMessage()+"\n"+e.getCause());
			}
			
			// normalize text representation
			doc.getDocumentElement().normalize();
			
			// Each element node named articulo adds exactly one entry to each of the four Art*
			// lists, keeping them the same length.
			NodeList itemNodes = doc.getElementsByTagName("articulo");
			Arttitulo =  new ArrayList<String>();
			ArtAutor =  new ArrayList<String>();
			Artfecha =  new ArrayList<String>();
			ArtContenido =  new ArrayList<String>();
			
			for (int i = 0; i < itemNodes.getLength(); i++)
			{
				Node itemNode = itemNodes.item(i);
				
				if (itemNode.getNodeType() == Node.ELEMENT_NODE)
				{
					Element itemElement = (Element) itemNode;
				
					//TITULO
					NodeList titleNodes = itemElement.getElementsByTagName("titulo");
					// Each articulo needs titulo, autor, fechahora and contenido children, or
					// item(0) is null and getChildNodes throws. Only the first child's value is
					// kept: for <titulo>Hola</titulo> that is "Hola", and an empty element gives
					// "".
					Element titleElement = (Element) titleNodes.item(0);
					NodeList textNodes = titleElement.getChildNodes();		
					String strTitle = "";
					
					if (textNodes.item(0) == null)
						strTitle = "";
					else
						strTitle = textNodes.item(0).getNodeValue();
					
					//AUTOR
					NodeList authorNodes = itemElement.getElementsByTagName("autor");
					Element authorElement = (Element) authorNodes.item(0);	
					NodeList txtauthorNodes = authorElement.getChildNodes();		
				    String strAuthor = "" ;
					
				    if (txtauthorNodes.item(0) == null)
				    	strAuthor = "";  
					else
						strAuthor = txtauthorNodes.item(0).getNodeValue();
				    
				    //FECHA
					NodeList dateNodes = itemElement.getElementsByTagName("fechahora");
					Element dateElement = (Element) dateNodes.item(0);	
					NodeList txtdateNodes = dateElement.getChildNodes();		
				    String strDateTime = "" ;
					
				    if (txtdateNodes.item(0) == null)
						strDateTime = "";
					else
						strDateTime = txtdateNodes.item(0).getNodeValue();
			      
				    //CONTENIDO
					NodeList contentNodes = itemElement.getElementsByTagName("contenido");
					Element contentElement = (Element) contentNodes.item(0);	
					NodeList txtcontentNodes = contentElement.getChildNodes();		
				    String strContent = "" ;
					
				    if (txtcontentNodes.item(0) == null)
						strContent = "";
					else
						strContent = txtcontentNodes.item(0).getNodeValue();
			      
							// For title "A" and content "B" this appends "A\nB\n\n"; a blank title
							// adds nothing to Titulos but still adds entries to the lists.
							if(!strTitle.trim().isEmpty())
							{
								Titulos = 	Titulos  + strTitle +"\n"+strContent+"\n\n";
							}
							Arttitulo.add(strTitle);
							ArtAutor.add(strAuthor);
							Artfecha.add(strDateTime);
							ArtContenido.add(strContent);
				}
			
		}
			} catch (IOException e) {

				Log.v("***PARSING XML!  EXCEPTION", e.getMessage()+"\n"+e.getCause());
			}
	}
	


	
	/**
	 * Conexion para el XML
	 * @param URLString
	 * @return InputStream HTML
	 * @throws IOException
	 */
	private InputStream OpenHttpConnection(String URLString) throws IOException
	{		
		// Stays null for any status other than 200, which CheckXMLArticle reads as the article
		// being unavailable.
		InputStream in = null;
		URL url = new URL(URLString);
		URLConnection conn = url.openConnection();

		// A URL whose scheme does not give an HttpURLConnection, such as a file URL, fails here
		// before any request is sent.
		if (!(conn instanceof HttpURLConnection))
		{
			throw new IOException("Not an HTTP connection");
		}
		
		try
		{
			HttpURLConnection httpConn = (HttpURLConnection) conn;
			httpConn.setAllowUserInteraction(false);
			// Redirects are followed, so a 3xx answer is replaced by the final page's status.
			httpConn.setInstanceFollowRedirects(true);
			httpConn.setRequestMethod("GET");
			httpConn.connect();
			
			int response = httpConn.getResponseCode();
          
			if (response == HttpURLConnection.HTTP_OK)
			{
				in = httpConn.getInputStream();
			}
		}
		catch(Exception ex)
		{
			Log.v("***HTTPDOWNLOAD EXCEPTION", ex.getMessage()+"\n"+ex.getCause());
			// Any failure during connecting is rethrown as a plain IOException; the original
			// exception survives only in the log.
			throw new IOException("Error connecting");
		}
		
		return in; 
	}
}
