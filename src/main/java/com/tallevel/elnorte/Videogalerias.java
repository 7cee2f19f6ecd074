/*
 * Shows a scrolling list of video entries parsed from an XML feed, with one row that can hold a
 * web ad, and opens the chosen video when a row is tapped. onCreate shows a modal progress dialog
 * and starts a DownloadAsync task. In the background, that task fills a set of index-aligned
 * ArrayLists and a list of null View slots from the feed, then reads an ad value from a config
 * XML. Back on the UI thread, onPostExecute installs an IconListViewAdapter, which inflates each
 * row lazily and caches it in views. Taps and the first display each send a usage report through
 * InfoStats, and finish() asks for confirmation before the activity closes.
 */
package com.tallevel.elnorte;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class Videogalerias extends ListActivity {
    static String Ad_NoticiasEspSecc;
    /**
     * Replaced with a new instance each time the lists are rebuilt, so getCount reads the current
     * size of views.
     */
    private IconListViewAdapter m_adapter;
    /**
     * A modal, non-cancelable progress dialog; it is closed only by establecerListAdapter or by
     * the failure path in DownloadXML.
     */
    private ProgressDialog dialog;
    private Context mContext;
    private AnimationSet set;
    private int EnabledSecc,CatId,EditorialesCatId,colSize;
	/**
	 * Of these lists, DownloadXML recreates ArtId, titulo, resumen, imagen, url, categoria,
	 * ImageLoaded, ArticleType and idOpi, and appends exactly one entry to each per accepted feed
	 * item, so index i in any of them describes list row i; imagengde gets at most one entry.
	 */
	ArrayList<String> idcat;
	ArrayList<String> ArtId;
    ArrayList<String> titulo;
    ArrayList<String> resumen;
	ArrayList<String> imagen;
	ArrayList<String> imagengde;
	ArrayList<String> url;
	ArrayList<String> urlFeed;
	ArrayList<String> nombre;
	ArrayList<String> idopinion;
	ArrayList<String> mainimagen;
	ArrayList<String> maintitulo;
	ArrayList<String> mainresumen;
	ArrayList<String> grcidsubc;
	ArrayList<String> idOpi;
	ArrayList<String> categoria;
	ArrayList<String> ImageLoaded;
	ArrayList<String> ArticleType;
    /**
     * Ad_VideosEspTop holds the extra passed in by the launching Intent; getView hands it to
     * AdTemplate to build the HTML for the ad row.
     */
    private String urlFeedCartoons,AdSection,Ad_VideosEspTop;
    /**
     * Set by DownloadXMLAd to the text of the last matching ad element in the config XML; it keeps
     * its previous value if that download fails.
     */
    public String URLAd;
    /**
     * Collects "title\nsummary\n\n" for every item with a non-blank title, appended across every
     * DownloadXML call because it is never reset here.
     */
    String Titulos="";
	private String currColumnName="";
    private String newColumnName;
    /**
     * Adpos is the list row rendered as an ad; it starts from the Ad_Position resource and is
     * overwritten with the index of a type-5 feed item. Adposxml keeps the value Adpos had just
     * before the last parse.
     */
    public int Adpos,initialize=0,Adposxml;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainb);

        // Throws NumberFormatException if the Ad_Position string resource is not an integer, which
        // would stop the activity from starting.
        Adpos=Integer.parseInt(getResources().getString(R.string.Ad_Position));
        // getExtras() is dereferenced directly, so this activity must be started with an Intent
        // that carries extras, or onCreate fails here.
        Ad_VideosEspTop = 	getIntent().getExtras().getString("Ad_VideosEspTop");
        dialog = new ProgressDialog(this);
        // Se establecen los atributos

        dialog.setTitle(getResources().getString(R.string.site));
        dialog.setIcon(R.drawable.icon);
        dialog.setMessage("Descargando Informaci\u00f3n...");
        dialog.setIndeterminate(true);
        // The dialog cannot be dismissed by the user; it stays until the feed is loaded or loading
        // fails.
        dialog.setCancelable(false);
        dialog.show();
        
        try {
	        // The "XML" task type downloads and parses the feed off the UI thread, then calls
	        // establecerListAdapter from onPostExecute.
	        AsyncTask<Integer, Void, Void> at=new DownloadAsync("XML");
	        at.execute();//INICIALIZA EL HILO PARA DESCARGAR EL XML
        }
        catch(Exception e) {
       		// Only failures that happen while starting the task are logged here; errors inside the
       		// download are handled by DownloadXML itself.
       		Log.e("******",e.getMessage()+"\n"+e.getCause());
        }
    }
    

    /* Set the specific ListView adaptador */
    private void establecerListAdapter() {

    	// Runs on the UI thread from onPostExecute, after the lists and views have been filled, so
    	// the adapter sees the parsed row count.
    	m_adapter = new IconListViewAdapter(this);
        setListAdapter(m_adapter);
        // Closes the progress dialog that was opened in onCreate once the list is in place.
        dialog.cancel();
        // The no-argument Handler binds to the calling thread's looper, which is the UI thread
        // here, so the runnable runs after the current message finishes.
        final android.os.Handler responseHandler = new android.os.Handler();
        responseHandler.post(new Runnable() {
        	public void run() {
        		try {
        			// Fills the shared screen size only once, when it is still unset. Both
        			// branches store the longer side as height. For example, an 800x480 display
        			// gives screenHeight 800 and screenWidth 480 in either orientation.
        			if (GlobalInfo.screenHeight<=0 || GlobalInfo.screenWidth<=0) {
        				Configuration newConfig = getResources().getConfiguration();
        				Display display= getWindow().getWindowManager().getDefaultDisplay();
        	
        				if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        					GlobalInfo.screenHeight=display.getWidth();
        					GlobalInfo.screenWidth=display.getHeight();
        				}
        				else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
        					GlobalInfo.screenHeight=display.getHeight();
        					GlobalInfo.screenWidth=display.getWidth();
        				}
        			}
        			// Reports the view of the videos cover page, using the feed path resource as
        			// the tracked address and "Videos-Portada" as the page label.
        			InfoStats Info=new InfoStats(GlobalInfo.AndroidDeviceId,
        					getResources().getString(R.string.grcidcom),
        					getResources().getString(R.string.idgrupo),
        					getResources().getString(R.string.grcidelem),
        					getResources().getString(R.string.idcatVideos),
        					"1",
        					getResources().getString(R.string.path_videos),
        					"Videos-Portada",
        					getResources().getString(R.string.urlInfoStats),
        					getApplicationContext());
                    // An IOException from the report is logged only and does not affect the list
                    // already shown.
                    Info.execHttpGet(getApplicationContext());
        		}
        		catch(IOException e) {
        			Log.e("******IOException",e.getMessage()+"\n"+e.getCause());
        			Log.e("******IOException",e.getMessage()+"\n"+e.getCause());
        			Log.e("******IOException",e.getMessage()+"\n"+e.getCause());
        			e.printStackTrace();
        		}
        	}
        });
    }
	
	
    private void RefreshAdapter() {
		
    	// Rebuilds every row list and the views slots on the calling thread, then installs a fresh
    	// adapter so the list picks up the new size. A failed download takes the Quit path
    	// instead.
    	DownloadXML(getResources().getString(R.string.path_videos));
		
		m_adapter = new IconListViewAdapter(this);
        setListAdapter(m_adapter);
		
	}
	
	/**
	 * Shows a toast and opens the Noticias screen on top of this one; fotogalerias and lomasvisto
	 * below do the same for their screens.
	 */
	public void noticias() {
        Toast.makeText(this, "Loading \"Noticias\"... ", Toast.LENGTH_LONG).show();
        Intent myIntent = new Intent(this, Noticias.class);
        startActivity(myIntent);
 	}


	public void fotogalerias() {
        Toast.makeText(this, "Loading \"Fotogaler\u00edas\"... ", Toast.LENGTH_LONG).show();
        Intent myIntent = new Intent(this, Fotogalerias.class);
        startActivity(myIntent);
	}
	
	public void videogalerias() {
		
	}
	
	public void lomasvisto() {
		Toast.makeText(this, "Loading \"Lo m\u00e1s Visto\"... ", Toast.LENGTH_LONG).show();
        Intent myIntent = new Intent(this, LoMasVisto.class);
        startActivity(myIntent);
        
	}

	/**
	 * Calls super.finish() directly to bypass the confirmation dialog that the overridden finish()
	 * shows.
	 */
	public void quit() {
        super.finish();

	}
	
    @Override
    public void finish()
    {
    	// Any call to finish(), including the default Back handling, only shows a yes/no dialog;
    	// the activity actually closes through quit() when "Si" is chosen.
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);        
        builder.setTitle("Noticias " + getResources().getString(R.string.site));
        builder.setMessage("\u00BFEst\u00E1 seguro de salir?");
        builder.setIcon(R.drawable.icon);
        builder.setCancelable(false);

        // "Si" closes the activity through quit(), which calls super.finish() and so skips this
        // dialog.
        builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int id) {
				Log.v("***APPLICATION FINISH! VIDEOGALERIAS","");
				quit();
			}

        });
        
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int id) {
				dialog.cancel();				
			}

        });

        final AlertDialog alert = builder.create();
        alert.show();
    }

    
    /* Opens the selected video and reports the click */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
       
            super.onListItemClick(l, v, position, id);

            // position indexes the parallel lists directly, which relies on them matching the
            // adapter rows one to one.
            Toast.makeText(this, titulo.get(position)+"\n"+resumen.get(position), Toast.LENGTH_LONG).show();
            
            // Rows with a blank URL, such as items whose url element was empty, open nothing but
            // still show the toast and send the report.
            if(!url.get(position).trim().equals("")) {
	            // Any URL containing "youtube" goes to whatever app handles ACTION_VIEW for it;
	            // every other URL is passed to the Media activity in the "URLMedia" extra.
	            if(url.get(position).indexOf("youtube") >= 0 ) {
	            	Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.get(position)));
	            	startActivity(myIntent);
	            }
	            else {
	                Bundle bundle = new Bundle();
	                bundle.putString("URLMedia", url.get(position));
	                Intent newIntent = new Intent(this,Media.class);
	                newIntent.putExtras(bundle);
	                startActivity(newIntent);
	            }
            }
            
            //ANALITICAS
         	AsyncTask<Integer, Void, Void> ast=new DownloadAsync("InfoStats");
         	// Sends the report off the UI thread; the task reads url.get(position) to name the
         	// tapped item.
         	ast.execute(position);//INICIALIZA EL HILO PARA ENVIAR LAS ESTADISTICAS
    }


    /**
     * Returns null when the URL is malformed or the stream cannot be read, so callers must handle
     * a missing image.
     */
    private Drawable ImageOperations(Context ctx, String url, String saveFilename) {
		Drawable drawable=null;

		try {

			// URL.getContent() is cast to InputStream, which holds when the protocol handler
			// returns a stream for the resource, as it does for image content over HTTP.
			InputStream is = (InputStream) this.fetch(url);
			drawable = Drawable.createFromStream(is, "src");

		}catch (MalformedURLException e) {
			Log.v("***EXCEPTION MalformedURLException ::",e.getMessage()+"\n"+e.getCause());
		}catch (IOException e) {
			Log.v("***EXCEPTION IOException::",e.getMessage()+"\n"+e.getCause());
		}
		
		// Also null when createFromStream cannot decode the bytes.
		return drawable;
	  }

	  /**
	   * Returns whatever content object the platform's URL handler produces for the address.
	   */
	  public Object fetch(String address) throws MalformedURLException,IOException {
		URL url = new URL(address);
		return url.getContent();
	  }

	/**
	 * Returns the response stream only for HTTP 200; any other status yields null, which callers
	 * turn into a "No content" error.
	 */
	private InputStream OpenHttpConnection(String urlString) throws IOException
	{

		InputStream in = null;
		int response = -1;

		URL url = new URL(urlString);
		URLConnection conn = url.openConnection();

		// Only http and https URLs yield an HttpURLConnection; other schemes fail before any
		// request is sent.
		if (!(conn instanceof HttpURLConnection)) throw new IOException(
				"Not an HTTP connection");

		try {
			HttpURLConnection httpConn = (HttpURLConnection) conn;
			httpConn.setAllowUserInteraction(false);
			// Redirects are followed, so a 3xx answer ends up as the status of the final target.
			httpConn.setInstanceFollowRedirects(true);
			httpConn.setRequestMethod("GET");
			httpConn.connect();
			response = httpConn.getResponseCode();

			if (response == HttpURLConnection.HTTP_OK) in = httpConn.getInputStream();
		}
		catch (Exception ex) {
			Log.v("***HTTPDOWNLOAD EXCEPTION",ex.getMessage()+"\n"+ex.getCause());
			// Any connect or protocol failure is reduced to a plain IOException, so callers see
			// one error type.
			throw new IOException("Error connecting");

		}
		// The caller owns the returned stream and must close it.
		return in;
	}
	
	
	/**
	 * Downloads the feed, parses each "nota" element by its "tipo" value and rebuilds all row
	 * lists from scratch. Any IOException cancels the dialog and returns to the Splash screen.
	 */
	private void DownloadXML(String URL)
	{
		try
		{
			// Runs on the DownloadAsync background thread when called from doInBackground.
			InputStream in = OpenHttpConnection(URL);
			if (in == null) throw new IOException("No content");

			Document doc = null;

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Entity references are left unexpanded, so entities declared in the feed are not
			// substituted into text.
			dbf.setExpandEntityReferences(false);


			try
			{
				DocumentBuilder db = dbf.newDocumentBuilder();
				doc = db.parse(in);


			}
			catch (ParserConfigurationException e)
			{
				e.printStackTrace();
			}
			catch (SAXException e)
			{
				e.printStackTrace();
			}
			finally
			{
				// The stream is closed whether parsing succeeded or not; a parse error leaves doc
				// null.
				in.close();
			}
			// Parser failures only print a stack trace above, so a null document becomes this
			// IOException, which triggers the Quit path in the catch below.
			if (doc == null) throw new IOException("Invalid feed");

			doc.getDocumentElement().normalize();

			// getElementsByTagName searches the whole tree, so nested "nota" elements are also
			// included, in document order.
			NodeList itemNodes = doc.getElementsByTagName("nota");
            String strImagengde,strURL,stridOpinion;
            strImagengde=strURL=stridOpinion="";
            
            // Saves the configured ad row before a type-5 item can overwrite Adpos.
            Adposxml=Adpos;
            // A fresh list of null slots, one per row; getView fills each slot with its inflated
            // View the first time that row is drawn.
            views = new ArrayList<View>();
			ArtId = new ArrayList<String>();
			titulo = new ArrayList<String>();
			resumen = new ArrayList<String>();
			imagen = new ArrayList<String>();
			imagengde = new ArrayList<String>();
			url = new ArrayList<String>();
			idOpi = new ArrayList<String>();
			categoria = new ArrayList<String>();
            ImageLoaded = new ArrayList<String>();
            ArticleType = new ArrayList<String>();
            currColumnName="";
            
			// Each branch below reads child elements with item(0) and dereferences them at once,
			// so every "nota" needs a "tipo" element with text and the child elements its branch
			// reads. An element that is present but empty gives an empty string through the null
			// checks.
			for ( int i = 0; i < itemNodes.getLength(); i++ ) {
				Node itemNode = itemNodes.item(i);
				Element itemTypeElement = (Element)itemNode;
				NodeList typeNodes = itemTypeElement.getElementsByTagName("tipo");
				Element typeElement = (Element)typeNodes.item(0);
				NodeList typeANodes = typeElement.getChildNodes();
				String typeMainArt = typeANodes.item(0).getNodeValue();
				// A type-5 item marks the ad slot. For example, a feed typed 2,5,2 produces three
				// rows and sets Adpos to 1, so row 1 uses the ad layout.
				if(typeMainArt.equals("5")) {//DUMMY TO FIX THE AD POSITION
					Adpos=i;
					if ( itemNode.getNodeType() == Node.ELEMENT_NODE ) {
						Element itemElement = (Element)itemNode; 
   							NodeList ArtNodes = itemElement.getElementsByTagName("url");
   							Element ArtIdElement = (Element)ArtNodes.item(0);
   							NodeList ArtIdNodes = ArtIdElement.getChildNodes();
   							// The "url" text of the ad item; the "urlclick" value read just below
   							// is not stored in any list.
   							String strAdURL = (ArtIdNodes.item(0) == null ? "" : ArtIdNodes.item(0).getNodeValue());
   							NodeList titleNodes = itemElement.getElementsByTagName("urlclick");
   							Element titleElement = (Element)titleNodes.item(0);
   							NodeList textNodes = titleElement.getChildNodes();
   							String strAd = (textNodes.item(0) == null ? "" : textNodes.item(0).getNodeValue());

   							ArtId.add("DummyAd");
   							titulo.add("DummyAd");
   							resumen.add("DummyAd");
   							imagen.add("DummyAd");
   							
   							// Swaps the "adstream_nx.cgi" path segment for "adstream_jx.cgi"
   							// before storing the address as this row's url.
   							strAdURL= strAdURL.replace("adstream_nx.cgi","adstream_jx.cgi");
   							url.add(strAdURL);
   							categoria.add("DummyAd");
   							ImageLoaded.add("0");
   							ArticleType.add(typeMainArt);
   							idOpi.add(stridOpinion);
   							// The ad row still gets one entry in every row list, placeholder text
   							// included, so later indices stay aligned.
   							views.add(null);
					}	
				}
				else if(typeMainArt.equals("2")) {
					if ( itemNode.getNodeType() == Node.ELEMENT_NODE ) {
						Element itemElement = (Element)itemNode; 
   							NodeList ArtNodes = itemElement.getElementsByTagName("id");
   							Element ArtIdElement = (Element)ArtNodes.item(0);
   							NodeList ArtIdNodes = ArtIdElement.getChildNodes();
   							String strArtId = (ArtIdNodes.item(0) == null ? "" : ArtIdNodes.item(0).getNodeValue());
   		
   							NodeList catNodes = itemElement.getElementsByTagName("categoria");
   							Element catElement = (Element)catNodes.item(0);
   							NodeList txtcatNodes = catElement.getChildNodes();
   							String strCat = (txtcatNodes.item(0) == null ? "" : txtcatNodes.item(0).getNodeValue());
   		
   							NodeList titleNodes = itemElement.getElementsByTagName("titulo");
   							Element titleElement = (Element)titleNodes.item(0);
   							NodeList textNodes = titleElement.getChildNodes();
   							String strTitle = (textNodes.item(0) == null ? "" : textNodes.item(0).getNodeValue());
   		
   		                    NodeList resumeNodes = itemElement.getElementsByTagName("resumen");
   		                    Element resumeElement = (Element)resumeNodes.item(0);
   		                    NodeList txtResumeNodes = resumeElement.getChildNodes();
   		                    String strResume = (txtResumeNodes.item(0) == null ? "" : txtResumeNodes.item(0).getNodeValue());
   		
   		                    NodeList prevurlNodes = itemElement.getElementsByTagName("prevURL");
   		                    Element prevurlElement = (Element)prevurlNodes.item(0);
   		                    NodeList txtprevurlNodes = prevurlElement.getChildNodes();
   		                    String strImagen = (txtprevurlNodes.item(0) == null ? "" : txtprevurlNodes.item(0).getNodeValue());
   		                    
   		                    // The large preview is read only for the first feed item, and only
   		                    // that item adds an entry to imagengde.
   		                    if(i==0) {
	   		                    NodeList prevurlgdeNodes = itemElement.getElementsByTagName("prevGdeURL");
	   		                    Element prevurlgdeElement = (Element)prevurlgdeNodes.item(0);
	   		                    NodeList txtprevurlgdeNodes = prevurlgdeElement.getChildNodes();
	   		                    strImagengde = (txtprevurlgdeNodes.item(0) == null ? "" : txtprevurlgdeNodes.item(0).getNodeValue());
   		                    }
   		                    
   							// The URL is kept in strURL, which is declared outside the loop, so
   							// its value carries over to later items that do not set it.
   							Element urlElement = (Element)itemElement.getElementsByTagName("videoURL").item(0);
   							NodeList txturlNodes = urlElement.getChildNodes();
   							strURL = (txturlNodes.item(0) == null ? "" : txturlNodes.item(0).getNodeValue());
   							
                            NodeList opinionNodes = itemElement.getElementsByTagName("seccOpinion");
                            Element opinionElement = (Element)opinionNodes.item(0);
                            NodeList txtopinionNodes = opinionElement.getChildNodes();
                            stridOpinion = (txtopinionNodes.item(0) == null ? "" : txtopinionNodes.item(0).getNodeValue());


               				// Only items with a non-blank title add to the Titulos text, while
               				// every item still gets a row.
               				if(strTitle.trim().length() > 0) {
               					Titulos+=strTitle+"\n"+strResume+"\n\n";
               				}
               				
                            titulo.add(strTitle);
                            ArtId.add(strArtId);
   	                    	resumen.add(strResume);
   							imagen.add(strImagen);
   							
   							if(i==0) {
   								imagengde.add(strImagengde);
   							}
   							
   							url.add(strURL);
   							categoria.add(strCat);
   							ImageLoaded.add("0");
   							if(typeMainArt.equals(""))
   								typeMainArt="1";
   							ArticleType.add(typeMainArt);
   							
   							Log.v("*** Downloading Article :: ",typeMainArt+"::"+ strArtId+" "+strTitle);
                            
   							idOpi.add(stridOpinion);
   							views.add(null);
					}
				}
				else if(typeMainArt.equals("3")) {
					if ( itemNode.getNodeType() == Node.ELEMENT_NODE ) {
						Element itemElement = (Element)itemNode; 
   							NodeList ArtNodes = itemElement.getElementsByTagName("id");
   							Element ArtIdElement = (Element)ArtNodes.item(0);
   							NodeList ArtIdNodes = ArtIdElement.getChildNodes();
   							String strArtId = (ArtIdNodes.item(0) == null ? "" : ArtIdNodes.item(0).getNodeValue());
   		
   							NodeList catNodes = itemElement.getElementsByTagName("categoria");
   							Element catElement = (Element)catNodes.item(0);
   							NodeList txtcatNodes = catElement.getChildNodes();
   							String strCat = (txtcatNodes.item(0) == null ? "" : txtcatNodes.item(0).getNodeValue());
   		
   							NodeList titleNodes = itemElement.getElementsByTagName("titulo");
   							Element titleElement = (Element)titleNodes.item(0);
   							NodeList textNodes = titleElement.getChildNodes();
   							String strTitle = (textNodes.item(0) == null ? "" : textNodes.item(0).getNodeValue());
   		
   		                    NodeList resumeNodes = itemElement.getElementsByTagName("resumen");
   		                    Element resumeElement = (Element)resumeNodes.item(0);
   		                    NodeList txtResumeNodes = resumeElement.getChildNodes();
   		                    String strResume = (txtResumeNodes.item(0) == null ? "" : txtResumeNodes.item(0).getNodeValue());
   		
   		                    NodeList prevurlNodes = itemElement.getElementsByTagName("prevURL");
   		                    Element prevurlElement = (Element)prevurlNodes.item(0);
   		                    NodeList txtprevurlNodes = prevurlElement.getChildNodes();
   		                    String strImagen = (txtprevurlNodes.item(0) == null ? "" : txtprevurlNodes.item(0).getNodeValue());
   		                    
   		                    if(i==0) {
	   		                    NodeList prevurlgdeNodes = itemElement.getElementsByTagName("prevGdeURL");
	   		                    Element prevurlgdeElement = (Element)prevurlgdeNodes.item(0);
	   		                    NodeList txtprevurlgdeNodes = prevurlgdeElement.getChildNodes();
	   		                    strImagengde = (txtprevurlgdeNodes.item(0) == null ? "" : txtprevurlgdeNodes.item(0).getNodeValue());
   		                    }
   	
   		                    
               				if(strTitle.trim().length() > 0) {
               					Titulos+=strTitle+"\n"+strResume+"\n\n";
               				}
               				
                            titulo.add(strTitle);
                            ArtId.add(strArtId);
   	                    	resumen.add(strResume);
   							imagen.add(strImagen);
   							
   							if(i==0) {
   								imagengde.add(strImagengde);
   							}
   							
   							url.add(strURL);
   							categoria.add(strCat);
   							ImageLoaded.add("0");
   							if(typeMainArt.equals(""))
   								typeMainArt="1";
   							ArticleType.add(typeMainArt);
   							
   							Log.v("*** Downloading Article :: ",typeMainArt+"::"+ strArtId+" "+strTitle);
   							
   							idOpi.add(stridOpinion);
   							views.add(null);
					}
				}
				else if(typeMainArt.equals("4")) {
					if ( itemNode.getNodeType() == Node.ELEMENT_NODE ) {
						Element itemElement = (Element)itemNode; 
   							NodeList ArtNodes = itemElement.getElementsByTagName("id");
   							Element ArtIdElement = (Element)ArtNodes.item(0);
   							NodeList ArtIdNodes = ArtIdElement.getChildNodes();
   							String strArtId = (ArtIdNodes.item(0) == null ? "" : ArtIdNodes.item(0).getNodeValue());
   		
   							NodeList catNodes = itemElement.getElementsByTagName("categoria");
   							Element catElement = (Element)catNodes.item(0);
   							NodeList txtcatNodes = catElement.getChildNodes();
   							String strCat = (txtcatNodes.item(0) == null ? "" : txtcatNodes.item(0).getNodeValue());
   		
   							NodeList titleNodes = itemElement.getElementsByTagName("titulo");
   							Element titleElement = (Element)titleNodes.item(0);
   							NodeList textNodes = titleElement.getChildNodes();
   							String strTitle = (textNodes.item(0) == null ? "" : textNodes.item(0).getNodeValue());
   		
   		                    NodeList resumeNodes = itemElement.getElementsByTagName("resumen");
   		                    Element resumeElement = (Element)resumeNodes.item(0);
   		                    NodeList txtResumeNodes = resumeElement.getChildNodes();
   		                    String strResume = (txtResumeNodes.item(0) == null ? "" : txtResumeNodes.item(0).getNodeValue());
   		
   		                    NodeList prevurlNodes = itemElement.getElementsByTagName("prevURL");
   		                    Element prevurlElement = (Element)prevurlNodes.item(0);
   		                    NodeList txtprevurlNodes = prevurlElement.getChildNodes();
   		                    String strImagen = (txtprevurlNodes.item(0) == null ? "" : txtprevurlNodes.item(0).getNodeValue());
   		                    
   							
   		                    if(i==0) {
	   		                    NodeList prevurlgdeNodes = itemElement.getElementsByTagName("prevGdeURL");
	   		                    Element prevurlgdeElement = (Element)prevurlgdeNodes.item(0);
	   		                    NodeList txtprevurlgdeNodes = prevurlgdeElement.getChildNodes();
	   		                    strImagengde = (txtprevurlgdeNodes.item(0) == null ? "" : txtprevurlgdeNodes.item(0).getNodeValue());
   		                    }
   		                    
   							Element urlElement = (Element)itemElement.getElementsByTagName("audioURL").item(0);
   							NodeList txturlNodes = urlElement.getChildNodes();
   							strURL = (txturlNodes.item(0) == null ? "" : txturlNodes.item(0).getNodeValue());
   							
               				if(strTitle.trim().length() > 0) {
               					Titulos+=strTitle+"\n"+strResume+"\n\n";
               				}
               				
                            titulo.add(strTitle);
                            ArtId.add(strArtId);
   	                    	resumen.add(strResume);
   							imagen.add(strImagen);
   							
   							if(i==0) {
   								imagengde.add(strImagengde);
   							}
   							
   							url.add(strURL);
   							categoria.add(strCat);
   							ImageLoaded.add("0");
							if(typeMainArt.equals(""))
								typeMainArt="1";
							ArticleType.add(typeMainArt);

   							Log.v("*** Downloading Article :: ",typeMainArt+"::"+ strArtId+" "+strTitle);
   							
                            
   							idOpi.add(stridOpinion);
   							views.add(null);
					}
				}				
				else if ( itemNode.getNodeType() == Node.ELEMENT_NODE ) {
					Element itemElement = (Element)itemNode; 
						NodeList ArtNodes = itemElement.getElementsByTagName("id");
						Element ArtIdElement = (Element)ArtNodes.item(0);
						NodeList ArtIdNodes = ArtIdElement.getChildNodes();
						String strArtId = (ArtIdNodes.item(0) == null ? "" : ArtIdNodes.item(0).getNodeValue());
	
						NodeList catNodes = itemElement.getElementsByTagName("categoria");
						Element catElement = (Element)catNodes.item(0);
						NodeList txtcatNodes = catElement.getChildNodes();
						String strCat = (txtcatNodes.item(0) == null ? "" : txtcatNodes.item(0).getNodeValue());
	
						NodeList titleNodes = itemElement.getElementsByTagName("titulo");
						Element titleElement = (Element)titleNodes.item(0);
						NodeList textNodes = titleElement.getChildNodes();
						String strTitle = (textNodes.item(0) == null ? "" : textNodes.item(0).getNodeValue());
	
	                    NodeList resumeNodes = itemElement.getElementsByTagName("resumen");
	                    Element resumeElement = (Element)resumeNodes.item(0);
	                    NodeList txtResumeNodes = resumeElement.getChildNodes();
	                    String strResume = (txtResumeNodes.item(0) == null ? "" : txtResumeNodes.item(0).getNodeValue());
	
	                    NodeList prevurlNodes = itemElement.getElementsByTagName("prevURL");
	                    Element prevurlElement = (Element)prevurlNodes.item(0);
	                    NodeList txtprevurlNodes = prevurlElement.getChildNodes();
	                    String strImagen = (txtprevurlNodes.item(0) == null ? "" : txtprevurlNodes.item(0).getNodeValue());
	                    
	                    if(i==0) {
		                    NodeList prevurlgdeNodes = itemElement.getElementsByTagName("prevGdeURL");
		                    Element prevurlgdeElement = (Element)prevurlgdeNodes.item(0);
		                    NodeList txtprevurlgdeNodes = prevurlgdeElement.getChildNodes();
		                    strImagengde = (txtprevurlgdeNodes.item(0) == null ? "" : txtprevurlgdeNodes.item(0).getNodeValue());
	                    }
	                    
						Element urlElement = (Element)itemElement.getElementsByTagName("url").item(0);
						NodeList txturlNodes = urlElement.getChildNodes();
						strURL = (txturlNodes.item(0) == null ? "" : txturlNodes.item(0).getNodeValue());

        				if(strTitle.trim().length() > 0) {
        					Titulos+=strTitle+"\n"+strResume+"\n\n";
        				}
        				
                        titulo.add(strTitle);
                        ArtId.add(strArtId);
                    	resumen.add(strResume);
						imagen.add(strImagen);
						
						if(i==0) {
							imagengde.add(strImagengde);
						}
						
						url.add(strURL);
						categoria.add(strCat);
						ImageLoaded.add("0");
						// Maps an empty type to "1" before it is stored in ArticleType.
						if(typeMainArt.equals(""))
							typeMainArt="1";
						ArticleType.add(typeMainArt);
						
						Log.v("*** Downloading Article :: ",typeMainArt+"::"+ strArtId+" "+strTitle);

                        
						idOpi.add(stridOpinion);
						views.add(null);
				}
		    }
		}

		catch (IOException e1)
		{
			// A missing or invalid feed, or any network error, ends here: the dialog is closed and
			// the user is sent back to Splash.
			Log.v("***NOTICIAS DownloadXML() HTTPDOWNLOAD EXCEPTION",e1.getMessage()+"\n"+e1.getCause());
           if(dialog!= null)
           		dialog.cancel();
           // Quit() finishes this activity with super.finish(), so the exit confirmation is not
           // shown.
           Quit();
		}
	}
	
	
    /**
     * Starts Splash first, then closes this activity without going through the overridden
     * finish().
     */
    protected void Quit() {
        Intent mainIntent = new Intent(this,Splash.class);
     startActivity(mainIntent);
        super.finish();
    }
    



	/**
	 * Reads the text of the AdvTAG child inside each "root" element of the config XML into URLAd.
	 * If there are several root elements, the last one wins. Any failure is only logged.
	 */
	private void DownloadXMLAd(String URL, String AdvTAG)
	{
		try
		{
			InputStream in = OpenHttpConnection(URL);
			if (in == null) throw new IOException("No content");

			Document doc = null;

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setExpandEntityReferences(false);


			try
			{
				DocumentBuilder db = dbf.newDocumentBuilder();
				doc = db.parse(in);


			}
			catch (ParserConfigurationException e)
			{
				Log.v("***HTTPDOWNLOAD EXCEPTION",e.getMessage()+"\n"+e.getCause());
			}
			catch (SAXException e)
			{
				Log.v("***HTTPDOWNLOAD EXCEPTION",e.getMessage()+"\n"+e.getCause());
			}
			finally
			{
				// Closes the stream whether or not parsing succeeded; an unparseable config
				// becomes the "Invalid config" IOException below.
				if (in != null) in.close();
			}
			if (doc == null) throw new IOException("Invalid config");

			doc.getDocumentElement().normalize();

			// The config must have a "root" element containing the AdvTAG child, because item(0)
			// is dereferenced without a check.
			NodeList itemNodes = doc.getElementsByTagName("root");

			for ( int i = 0; i < itemNodes.getLength(); i++ )
				{
					Node itemNode = itemNodes.item(i);
					if ( itemNode.getNodeType() == Node.ELEMENT_NODE ) {
						Element itemElement = (Element)itemNode;
						
						Element prevurlElement = (Element)itemElement.getElementsByTagName(AdvTAG).item(0);
						NodeList txtprevurlNodes = prevurlElement.getChildNodes();
						String strAd = (txtprevurlNodes.item(0) == null ? "" : txtprevurlNodes.item(0).getNodeValue());
						
						// Overwritten on every matching element, so only the last value is kept.
						URLAd=strAd;
					}	
				}
		}

		catch (IOException e1)
			{
				// Unlike DownloadXML, a failure here does not leave the screen; URLAd just keeps
				// its earlier value.
				Log.v("***HTTPDOWNLOAD EXCEPTION",e1.getMessage()+"\n"+e1.getCause());
			}
	}
	
	
	/*****************************************************************/
	List<View> views=null;

	/**
	 * One task class covers two jobs, chosen by the type string: "XML" loads the feed and ad
	 * config, and any other value sends a usage report for the row index passed to execute.
	 */
	private class DownloadAsync extends AsyncTask<Integer, Void, Void>
	{
		
		String typ;
		
	    /**
	     * The type string is fixed for the life of the task; AsyncTask instances run only once.
	     */
	    public DownloadAsync(String type){
	    	super();
		    typ=type;
	    }
	    
		/**
		 * Only the "XML" task touches the UI on completion, and it does so on the UI thread.
		 */
		protected void onPostExecute(Void image)
		{
	    	if(typ.equals("XML"))
	    		establecerListAdapter();
		}
		/**
		 * Runs on a background thread. The feed is parsed before the ad config, so the row lists
		 * exist by the time onPostExecute builds the adapter.
		 */
		protected Void doInBackground(Integer... arg)
		{
			
	    	if(typ.equals("XML")) {
				DownloadXML(getResources().getString(R.string.path_videos));
				DownloadXMLAd(getResources().getString(R.string.pathConfig),"adurl_listavideos");
	    	}
	    	else {
	        	try {
		            // Same one-time screen size fill as in establecerListAdapter, so the report
		            // carries dimensions even if that code has not run yet.
		            if (GlobalInfo.screenHeight<=0 || GlobalInfo.screenWidth<=0) {
						Configuration newConfig = getResources().getConfiguration();
						Display display= getWindow().getWindowManager().getDefaultDisplay();
		
						if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
							GlobalInfo.screenHeight=display.getWidth();
							GlobalInfo.screenWidth=display.getHeight();
						}
						else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
							GlobalInfo.screenHeight=display.getHeight();
							GlobalInfo.screenWidth=display.getWidth();
						}
		            }
		            // arg[0] must be a valid row index; here it is the tapped position, so the
		            // report names that row's url.
		            InfoStats Info=new InfoStats(GlobalInfo.AndroidDeviceId,
		            						getResources().getString(R.string.grcidcom),
		            						getResources().getString(R.string.idgrupo),
		            						getResources().getString(R.string.grcidelem),
		            						getResources().getString(R.string.idcatVideos),
		            						"1",
		            						url.get(arg[0]),
		            						"Videos-Portada",
		            						getResources().getString(R.string.urlInfoStats),
		            						getApplicationContext());
		            // Errors from the report are logged and swallowed, so a failed report does not
		            // affect navigation.
		            Info.execHttpGet(getApplicationContext());
	        	}
	        	catch(IOException e) {
	       			Log.e("******",e.getMessage()+"\n"+e.getCause());
	       			Log.e("******",e.getMessage()+"\n"+e.getCause());
	       			Log.e("******",e.getMessage()+"\n"+e.getCause());
	       			e.printStackTrace();
	        	}
	    	}
			return null;
		}
	    
	    
	}
	
	
    /**
     * Adapter for the video list rows.
     */
    
    
    public class IconListViewAdapter extends BaseAdapter {
        int mGalleryItemBackground;
        private Context mContext;

        /**
         * The given Context is stored, but the inflation below uses the enclosing activity's
         * system service.
         */
        public IconListViewAdapter(Context c) {
        	mContext = c;
        }


        /**
         * Returns the amount of views in our collection.
         * @return the amount of views in our collection
         */
        @Override
        public int getCount() {
			// Returns zero until the first DownloadXML creates views, so the list is empty before
			// parsing.
			return views!=null?views.size():0;
        }
         
        @Override
        public Object getItem(final int position) {
        	// Returns the cached View for the row, or null if the row has not been drawn yet.
        	return views.get(position);
        }
        
        @Override
        public long getItemId(final int position) {
        	
            // Row ids are the positions themselves, so they change if the lists are rebuilt in a
            // different order.
            return position;
        }
        
        @Override
        public int getItemViewType(final int position) {
        	
        	return position;
        }
         
        /**
         * @return the number of types of Views that will be created by getView()
         * @see android.widget.Adapter#getViewTypeCount()
         */
        @Override
        public int getViewTypeCount() {
                return 1;
        }
        
	    /**
	     * Builds each row once and caches it in views, so convertView is ignored and later calls
	     * return the stored View unchanged.
	     */
	    public View getView(int position, View convertView, ViewGroup parent)
	    {
	    	try {
				// The cached View at this position; null means the row has never been built.
				View result = views.get(position);

				if (result == null)
				{
					ViewHolder holder;
					// The row whose index equals Adpos uses the web ad layout, and every other row
					// uses the standard text and icon layout.
					if(position == Adpos) {
						 LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						 result = inflater.inflate(R.layout.iconrowwebad, null);
						 views.set(position, result);
					}
					else {
						LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						result = inflater.inflate(R.layout.iconrowb, null);
						views.set(position, result);
					}
	
					// The holder is attached as the View's tag so the row's child widgets can be
					// looked up later without searching again.
					holder = new ViewHolder();
					holder.section = (TextView) result.findViewById(R.id.row_section);
					holder.title = (TextView) result.findViewById(R.id.row_title);
					holder.description = (TextView) result.findViewById(R.id.row_description);
					holder.icon = (ImageView) result.findViewById(R.id.imagearticle);
					holder.Ad = (WebView) result.findViewById(R.id.webview);
					result.setTag(holder);
					
					// Text is filled only when the layout has a title view, which lets the ad
					// layout go without the text fields.
					if(holder.title!=null) {
						holder.section.setText(categoria.get(position).toUpperCase());
						holder.title.setText(titulo.get(position));
						holder.description.setText(resumen.get(position));
					}
				
					
					// The ad row gets a WebView with JavaScript on, zoom off and no saved
					// passwords or form data, loaded with HTML that AdTemplate builds from the
					// Intent extra.
					if(position==Adpos) {
						WebSettings webSettings = holder.Ad.getSettings();
						webSettings.setSavePassword(false);
						webSettings.setSaveFormData(false);
						webSettings.setJavaScriptEnabled(true);
						webSettings.setSupportZoom(false);
						String Ad = new AdTemplate().AdTemplate(Ad_VideosEspTop);
						holder.Ad.loadDataWithBaseURL(null,Ad,"text/html","utf-8",null);
					}
					else if(imagen.get(position)=="") {
						holder.icon.setBackgroundDrawable(getResources().getDrawable(R.drawable.nothumb));
						Drawable ImageMedia=getResources().getDrawable(R.drawable.playicon);
						holder.icon.setImageDrawable(ImageMedia);
					}
					else {
						// A placeholder background is shown right away and replaced later by the
						// lazy image download.
						holder.icon.setBackgroundDrawable(getResources().getDrawable(R.drawable.noreadythumb));
						
						try {
							// The image URL travels as the ImageView's tag, which is what the lazy
							// download task receives along with the view.
							holder.icon.setTag(imagen.get(position));
							new ImageBackLazyDownload().execute(holder.icon);
						}
						catch(RejectedExecutionException ex) {
							
						}
						
						// The play icon is drawn on top of whatever background ends up in place,
						// and the icon is made non-focusable so the row itself still receives
						// clicks.
						Drawable ImageMedia=getResources().getDrawable(R.drawable.playicon);
						holder.icon.setImageDrawable(ImageMedia);
						holder.icon.setFocusable(false);
					}
				}
				else {
					// Rows that were already built are returned as cached.
					Log.v("*******","result != null");
				}
	
				// A non-focusable row lets the ListView handle the click, which reaches
				// onListItemClick.
				result.setFocusable(false);
				
				return result;
	    	}
	        catch(Exception ex) {
	        	Log.v("***VIDEOGALERIAS getView EXCEPTION",ex.getMessage()+"\n"+ex.getCause());
	        	try {
					return null;
	        	}
		        catch(Exception ex1) {
		        	Log.v("***VIDEOGALERIAS getView EXCEPTION",ex1.getMessage()+"\n"+ex1.getCause());
		        	return null;
		        }
	        }
	    }


    }
    
	/**
	 * Groups one row's widgets. The section, title, description and icon fields are set for
	 * standard rows, while the Ad field is set for the ad row.
	 */
	static class ViewHolder {
		TextView section,title,description;
		ImageView icon;
		WebView Ad;
	}
    
}
