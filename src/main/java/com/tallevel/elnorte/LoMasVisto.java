/*
 * Shows a list of feed items fetched from a configured XML path, with one row rendered as an
 * embedded web ad. onCreate shows a progress dialog that the user cannot cancel and starts
 * DownloadAsync("XML"). Its background step runs DownloadXML, which fills the per-item lists and
 * the views slots, and then DownloadXMLAd. onPostExecute calls establecerListAdapter on the UI
 * thread, which installs IconListViewAdapter, closes the dialog and posts a statistics call.
 * Tapping a row opens ArticuloTemplate with the lists and the row index, then starts a
 * DownloadAsync("InfoStats") that reports that row's URL.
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

/**
 * The UI reads the lists below by row index, so DownloadXML must finish before any adapter or
 * click handler touches them.
 */
public class LoMasVisto extends ListActivity {
	private Context mContext;
	private ProgressDialog dialog;
	
	public int initialize = 0;
	/**
	 * Replaced by a new adapter each time the list is rebuilt. Nothing here updates the old
	 * adapter in place.
	 */
	private IconListViewAdapter m_adapter;
	
	/**
	 * Grows across DownloadXML calls and is never reset. Each item with a non-blank title adds
	 * "title\nsummary\n\n".
	 */
	String Titulos = "";
	
	private String urlFeedCartoons;
	private String newColumnName;
	
	
	/**
	 * One slot per parsed item. A slot stays null until getView inflates and caches that row's
	 * view. getCount takes its size as the row count.
	 */
	List<View> views = null;

	/**
	 * Starts as the integer in R.string.Ad_Position and is overwritten with the index of each ad
	 * item DownloadXML parses, so the last one wins. getView uses it to pick the ad layout and
	 * load the ad HTML.
	 */
	public int Adpos;
	/**
	 * Holds the value Adpos had at the start of the last DownloadXML call, before any ad item
	 * overwrote it.
	 */
	public int Adposxml;
	
	private int CatId;
	private int colSize;
	private int EditorialesCatId;
	private String AdSection;
	private int EnabledSecc;
	private String currColumnName = "";
	
	private AnimationSet set;

	/**
	 * Set by DownloadXMLAd to the text of the last matching tag. It is left unchanged if the
	 * config download or parse fails.
	 */
	public String URLAd;
	/**
	 * Comes from the launching intent. It is fed to AdTemplate for the ad row and forwarded to
	 * ArticuloTemplate on each row tap.
	 */
	private String Ad_LomasvistoEspTop;
	
	/**
	 * DownloadXML appends exactly one entry per parsed item to ArtId, titulo, resumen, imagen,
	 * url, categoria, ImageLoaded, ArticleType, idOpi and views. Ads get placeholders, so index i
	 * in each of these lists is row i. imagengde gets at most one entry, and the remaining lists
	 * are not filled in this class.
	 */
	ArrayList<String> ArtId;
	ArrayList<String> titulo;
	ArrayList<String> resumen;
	ArrayList<String> imagen;
	ArrayList<String> imagengde;	
	ArrayList<String> url;
	ArrayList<String> idOpi;
	ArrayList<String> maintitulo;
	ArrayList<String> mainresumen;
	ArrayList<String> nombre;
	ArrayList<String> categoria;
	ArrayList<String> ImageLoaded;
	ArrayList<String> mainimagen;
	ArrayList<String> grcidsubc;
	ArrayList<String> idopinion;
	ArrayList<String> idcat;
	ArrayList<String> urlFeed;
	ArrayList<String> ArticleType;
	
	static String Ad_NoticiasEspSecc;
	
	
	/**
	 * Precondition: the launching intent must carry extras, or getExtras() returns null and
	 * onCreate throws.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maina);
        
        // A non-numeric resource string throws NumberFormatException here, before the dialog or
        // download starts.
        this.Adpos = Integer.parseInt(getResources().getString(R.string.Ad_Position));
		
        Ad_LomasvistoEspTop = getIntent().getExtras().getString("Ad_LomasvistoEspTop");
        
        dialog = new ProgressDialog(this);
        dialog.setTitle(getResources().getString(R.string.site));
        dialog.setIcon(R.drawable.icon);
        dialog.setMessage("Descargando Información...");
        dialog.setIndeterminate(true);
        // Not cancelable, so the dialog stays until establecerListAdapter or the failure path in
        // DownloadXML cancels it.
        dialog.setCancelable(false);
        dialog.show();
        
        //Asynchronous Call XML
		try{
		// The try only covers starting the task. Exceptions thrown later inside doInBackground are
		// not caught here.
		new DownloadAsync("XML").execute();
		}catch(Exception e){
			Log.e("******",e.getMessage()+"\n"+e.getCause());
		}
    }
	
    /**
     * Runs on the UI thread from onPostExecute after the lists are filled. It closes the loading
     * dialog and queues a statistics request for this listing page.
     */
    private void establecerListAdapter() {
		m_adapter = new IconListViewAdapter(LoMasVisto.this);
		setListAdapter(m_adapter);
		dialog.cancel();
		
		// The Handler binds to the UI thread's looper, so the runnable runs after the current
		// message, once the adapter is in place.
		Handler handler = new Handler();
		handler.post(new Runnable() {

			public void run() {
				try{
					// Screen size is measured only while GlobalInfo has no positive values. In
					// landscape the display width and height are swapped, so the stored values are
					// portrait-oriented: a landscape 800x480 display stores screenHeight 800 and
					// screenWidth 480. Any other orientation leaves them unset.
					if(GlobalInfo.screenHeight <=0 || GlobalInfo.screenWidth <= 0)
					{
					//Obtener screen Size
				    	Configuration config = getResources().getConfiguration();	
				    	Display display = getWindow().getWindowManager().getDefaultDisplay();
				    	if(config.orientation == Configuration.ORIENTATION_LANDSCAPE){
				    		GlobalInfo.screenHeight = display.getWidth();
				    		GlobalInfo.screenWidth = display.getHeight();
				    	}else if (config.orientation == Configuration.ORIENTATION_PORTRAIT){
				    		GlobalInfo.screenHeight = display.getHeight();
				    		GlobalInfo.screenWidth = display.getWidth();
				    	}
					}
					/////LLamada del Servicio////
					InfoStats Info = new InfoStats(
							GlobalInfo.AndroidDeviceId,
							getResources().getString(R.string.grcidcom),
							getResources().getString(R.string.idgrupo),
							getResources().getString(R.string.grcidelem),
							getResources().getString(R.string.idcatLoMasVisto),
							"1",
							getResources().getString(R.string.path_masvisto),
							"Lo%20Mas%20Visto-Portada",
							getResources().getString(R.string.urlInfoStats),
							getApplicationContext()
							);
			
							// Reports this page using path_masvisto as its path. Only IOException
							// is caught, and only that gets logged.
							Info.execHttpGet(getApplicationContext());
					}catch(IOException e){Log.e("******",e.getMessage()+"\n"+e.getCause());};
			}
		});
	}
    
    /**
     * Downloads and parses on whatever thread calls it, then replaces the adapter so getView
     * rebuilds every row from fresh null slots.
     */
    private void RefreshAdapter() {
		DownloadXML(getResources().getString(R.string.path_masvisto));
		m_adapter = new IconListViewAdapter(LoMasVisto.this);
		setListAdapter(m_adapter);
	}
    
    /**
     * Each of these three navigation methods shows a toast and starts the named screen with
     * request code 0.
     */
    public void noticias()
	{
		Toast.makeText(this, "Loading \"Noticias\"... ", Toast.LENGTH_LONG).show();
		Intent myIntent = new Intent(this, Noticias.class);
	    startActivityForResult(myIntent, 0);
	}
    
    public void fotogalerias()
	{
		Toast.makeText(this, "Loading \"Fotogalerías\"... ", Toast.LENGTH_LONG).show();		
		Intent myIntent = new Intent(this, Fotogalerias.class);
	    startActivityForResult(myIntent, 0);
	}
    
    public void videogalerias()
	{
		Toast.makeText(this, "Loading \"Videogalerías\"... ", Toast.LENGTH_LONG).show();		
		Intent myIntent = new Intent(this, Videogalerias.class);
	    startActivityForResult(myIntent, 0);
	}
    
    public void lomasvisto()
  	{
  	}
    
    /**
     * Calls the superclass finish directly, so it closes without the confirmation that the
     * overridden finish shows.
     */
    public void quit()
  	{
  	    super.finish();
  	}
      
    /**
     * Every finish() call on this activity, including the default back-key handling, shows a
     * confirmation dialog instead of closing. Only the "Si" button really closes the screen,
     * through quit().
     */
    @Override
  	public void finish() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Noticias " + getResources().getString(R.string.site));
		builder.setMessage("¿Está seguro de salir?");
		builder.setIcon(R.drawable.icon);
		builder.setCancelable(false);
		builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
  				public void onClick(DialogInterface dialog, int id) {
  					quit();
  	            }
  	        });
  			
  			builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
  	            public void onClick(DialogInterface dialog, int id) {
  	                dialog.cancel();
  	            }
  	        });
  			
  	    AlertDialog alert = builder.create();
  	    alert.show();
  	}
    
    /**
     * The row position indexes the parallel lists directly; the ad placeholder row shows "DummyAd"
     * text.
     */
    protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Toast.makeText(this, titulo.get(position) + "\n" + resumen.get(position),Toast.LENGTH_LONG).show();
			
		/////////LLamada de Activuty Articulo Template///////////	
		Bundle bundle = new Bundle();
			
		// Whole lists go into the bundle with the tapped index, so ArticuloTemplate receives every
		// item, not just the tapped one.
		bundle.putStringArrayList("articleid", ArtId);
		bundle.putString("titulo", titulo.get(position));
		bundle.putStringArrayList("descripcion", resumen);
		bundle.putStringArrayList("urlArticles", url);
		bundle.putInt("index", position);
		bundle.putString("grcidsubc", getResources().getString(R.string.idcatLoMasVisto));
		bundle.putString("nombregrcidsubc", "Lo%20Mas%20Visto-Portada");
		bundle.putString("Ad_LomasvistoEspTop", Ad_LomasvistoEspTop);
			
		Intent newIntent = new Intent(this, ArticuloTemplate.class);
		newIntent.putExtras(bundle);
		startActivity(newIntent);

		// Runs after the next screen is started. The task reads url.get(position) on a background
		// thread to report the visit.
		new DownloadAsync("InfoStats").execute(position);
	}
    
    /**
     * Returns null when the fetch fails with a malformed URL or an IOException. Both are only
     * logged.
     */
    private Drawable ImageOperations(Context ctx, String url, String saveFilename) {
        InputStream is = null;
        Drawable d = null;
		try {
			is = (InputStream) this.fetch(url);
			d = Drawable.createFromStream(is, "src");
		} catch (MalformedURLException e) {
			Log.v("***EXCEPTION MalformedURLException ::",e.getMessage()+"\n"+e.getCause());
		} catch (IOException e) {
			Log.v("***EXCEPTION IOException::",e.getMessage()+"\n"+e.getCause());
		}
        return d;
    }
    
	/**
	 * URL.getContent returns whatever object the content handler produces for the response.
	 * ImageOperations casts it to InputStream.
	 */
	public Object fetch(String address) throws MalformedURLException,IOException {
        URL url = new URL(address);
        return url.getContent();
    }
        
    /**
     * Sends a GET and follows redirects. Throws IOException for a non-HTTP URL or any failure
     * while connecting or any response code other than 200.
     */
    private InputStream OpenHttpConnection(String urlString) throws IOException 
    {
        // Non-null on return, because every path that fails throws instead.
        InputStream in = null;
        URL url = new URL(urlString);
        URLConnection conn = url.openConnection();
        
        if (!(conn instanceof HttpURLConnection))
            throw new IOException("Not an HTTP connection");
        
        // Any failure in this block, including the non-200 check below, is logged and rethrown as
        // a generic "Error connecting" IOException. Callers therefore never see the HTTP status.
        try{
            HttpURLConnection httpConn = (HttpURLConnection) conn;
            httpConn.setAllowUserInteraction(false);
            // Redirects are followed, so the 200 check applies to the final response.
            httpConn.setInstanceFollowRedirects(true);
            httpConn.setRequestMethod("GET");
            httpConn.connect();
            
            if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) 
                in = httpConn.getInputStream();
            else throw new IOException("HTTP " + httpConn.getResponseCode());
        	}catch (Exception ex) {Log.v("***HTTPDOWNLOAD EXCEPTION",ex.getMessage()+"\n"+ex.getCause()); throw new IOException("Error connecting");}
        return in;     
    }
  
    /**
     * Called from DownloadAsync.doInBackground, so it runs off the UI thread. On network or parse
     * failure it cancels the dialog and calls Quit, leaving this screen for Splash.
     */
    private void DownloadXML(String URL) {
    	InputStream in = null;
    	try {
    		in = OpenHttpConnection(URL);
            Document doc = null;
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            //Reject DOCTYPE declarations so no external entities are resolved
            try { dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true); }
            catch (ParserConfigurationException e) {}
            // A parser setup or SAX error is only printed and leaves doc null, which the next
            // check turns into an IOException and the Quit path.
            try { DocumentBuilder db = dbf.newDocumentBuilder();doc = db.parse(in);}
            catch (ParserConfigurationException e) {e.printStackTrace();} 
            catch (SAXException e) {e.printStackTrace();}
            if (doc == null) throw new IOException("Error parsing");
            doc.getDocumentElement().normalize();
        	// Every "nota" element anywhere in the document becomes one row, in document order.
        	NodeList itemNodes = doc.getElementsByTagName("nota");
        	
            // Declared outside the loop, so a value read for one item carries into later items
            // whose branch does not set it.
            String strTitle = "";
            String strResume = "";
            String strCat = "";
            String strImagen = "";
            String strImagengde = "";
            String strArtId = "";
            String strURL = "";
            String stridOpinion = "";
            
            // Captured before the loop may overwrite Adpos with an ad's index.
            this.Adposxml = this.Adpos;
            
            // New lists replace the old ones instead of being cleared. An adapter built earlier
            // keeps reading the fields, so it sees the new data only after it redraws.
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
			
			
			this.currColumnName = "";
        	
        	for(int i=0;i<itemNodes.getLength();i++)
        	{
        		 //Download Nodes
        		 Node itemNode = itemNodes.item(i);
        		 
        		 //Check if is Ad
                 Element itemTypeElement = (Element)itemNode;
                 // Each nota is expected to contain a tipo element. Otherwise item(0) is null and
                 // the following getChildNodes call throws.
                 NodeList typeNodes = itemTypeElement.getElementsByTagName("tipo");
                 Element typeElement = (Element)typeNodes.item(0);
                 NodeList typeANodes = typeElement.getChildNodes();
                 // An empty tipo element, with no child text, yields "" and falls through to the
                 // final else branch.
                 String typeMainArt = (null == typeANodes.item(0) )?"":typeANodes.item(0).getNodeValue();
                 // tipo "5" items are handled as ads: placeholders are stored and the row index is
                 // remembered.
                 if( typeMainArt.equals("5"))
                 {        		 
	        		 //Save position of Ad
	        		 this.Adpos = i;
	        		 
		        	 // Elements returned by getElementsByTagName always report ELEMENT_NODE, so
		        	 // this check passes for every nota.
		        	 if(itemNode.getNodeType() == Node.ELEMENT_NODE){
		                 Element itemElement = (Element)itemNode;
		                 //URL
		                 NodeList ArtNodes = itemElement.getElementsByTagName("url");
		                 Element ArtIdElement = (Element)ArtNodes.item(0);
		                 NodeList ArtIdNodes = ArtIdElement.getChildNodes();
		                 // The first "url" descendant of the ad item. An empty element gives "".
		                 String strAdURL = (null == ArtIdNodes.item(0) )?"":ArtIdNodes.item(0).getNodeValue();
		                 
		                 NodeList titleNodes = itemElement.getElementsByTagName("urlclick");
		                 Element titleElement = (Element)titleNodes.item(0);
		                 NodeList textNodes = titleElement.getChildNodes();
		                 String strArtAdId=(null == textNodes.item(0) )?"":textNodes.item(0).getNodeValue();
		                 
		                 
		                 // "DummyAd" placeholders keep the ad at the same index in every list. The
		                 // placeholder text is what a tap on the ad row would show.
		                 titulo.add("DummyAd");
		         		 resumen.add("DummyAd");
		         		 imagen.add("DummyAd");
		         		 categoria.add("DummyAd");
		         		 ImageLoaded.add("0");
		                 View row = null;
		         		 ArticleType.add(typeMainArt);
		         		 idOpi.add(stridOpinion);
		         		 
		         		 strArtId = "DummyAd";
		         		 ArtId.add(strArtId);         		 
		         		 
		         		 //Add URL
		         		strAdURL = strAdURL.replace("adstream_nx.cgi", "adstream_jx.cgi");
		         		 // The stored URL has the script name swapped by the replace call above.
		         		 // It is only reported as statistics if the row is tapped.
		         		 url.add(strAdURL);
		         		 
		         		 // A null slot means getView will inflate this row on first display.
		         		 views.add(row);
		 				 }
	        	 
	        	 }
	        	 else
	        	 { 
		        	  // Branches differ only in which link element fills url: "2" reads videoURL,
		        	  // "3" stores "", "4" reads audioURL, and any other tipo reads url. Each
		        	  // expects id, categoria, titulo, resumen and prevURL child elements to be
		        	  // present.
		        	  if( typeMainArt.equals("2"))
		        	  {  
		                   //Download Article Nodes
                           
			                 if(itemNode.getNodeType() == Node.ELEMENT_NODE){
			                 Element itemElement = (Element)itemNode;
			                 NodeList ArtNodes = itemElement.getElementsByTagName("id");
			                 Element ArtIdElement = (Element)ArtNodes.item(0);
			                 NodeList ArtIdNodes = ArtIdElement.getChildNodes();
			                 strArtId = (null == ArtIdNodes.item(0) )?"":ArtIdNodes.item(0).getNodeValue();
			                 		                 
			                 NodeList catNodes = itemElement.getElementsByTagName("categoria");
			                 Element catElement = (Element)catNodes.item(0);
			                 NodeList txtcatNodes = catElement.getChildNodes();
			                 strCat = (null == txtcatNodes.item(0) )?"":txtcatNodes.item(0).getNodeValue();
			                 
			                 NodeList titleNodes = itemElement.getElementsByTagName("titulo");
			                 Element titleElement = (Element)titleNodes.item(0);
			                 NodeList textNodes = titleElement.getChildNodes();
			                 strTitle=(null == textNodes.item(0) )?"":textNodes.item(0).getNodeValue();
			                 
			                 NodeList resumeNodes = itemElement.getElementsByTagName("resumen");
			                 Element resumeElement = (Element)resumeNodes.item(0);
			                 NodeList txtResumeNodes = resumeElement.getChildNodes();
			                 strResume = (null == txtResumeNodes.item(0) )?"":txtResumeNodes.item(0).getNodeValue();

			                 NodeList prevurlNodes = itemElement.getElementsByTagName("prevURL");
			                 Element prevurlElement = (Element)prevurlNodes.item(0);
			                 NodeList txtprevurlNodes = prevurlElement.getChildNodes();
			                 strImagen = (null == txtprevurlNodes.item(0) )?"":txtprevurlNodes.item(0).getNodeValue();
			                 
			                 // The large preview prevGdeURL is read only for the first nota, so
			                 // imagengde gets at most one entry, and only when that first item is
			                 // not an ad.
			                 if( i == 0 )
			                 {
				                 NodeList prevurlgdeNodes = itemElement.getElementsByTagName("prevGdeURL");
				                 Element prevurlgdeElement = (Element)prevurlgdeNodes.item(0);
				                 NodeList txtprevurlgdeNodes = prevurlgdeElement.getChildNodes();
				                 strImagengde = (null == txtprevurlgdeNodes.item(0) )?"":txtprevurlgdeNodes.item(0).getNodeValue();
			                 }
			                 
			                 // Expects a videoURL element; if it is missing, urlElement is null
			                 // and the next call throws.
			                 Element urlElement = (Element)itemElement.getElementsByTagName("videoURL").item(0);
			                 NodeList txturlNodes = urlElement.getChildNodes();
			                 strURL = (null == txturlNodes.item(0) )?"":txturlNodes.item(0).getNodeValue();
	                         
			                 // Only tipo "2" items update stridOpinion. Other article branches
			                 // append whatever value it last held, starting from "".
			                 NodeList opinionNodes = itemElement.getElementsByTagName("seccOpinion");
			                 Element opinionElement = (Element)opinionNodes.item(0);
			                 NodeList txtopinionNodes = opinionElement.getChildNodes();
			                 stridOpinion = (null == txtopinionNodes.item(0) )?"":txtopinionNodes.item(0).getNodeValue();
			                 
			                 
				                 // Blank titles are kept as rows but left out of Titulos.
				                 if(strTitle.trim().length() > 0)
				                 {
				                 	this.Titulos = this.Titulos +strTitle +"\n"+strResume+"\n\n";
				                 }
			                 	
				                 // All list appends happen together so that every list grows by
				                 // one entry per item.
				                 titulo.add(strTitle);
			                 	 ArtId.add(strArtId);
				                 resumen.add(strResume);
				                 imagen.add(strImagen);
				                 if( i == 0 ){imagengde.add(strImagengde);}
				                 url.add(strURL);
				                 categoria.add(strCat);
				                 ImageLoaded.add("0");
				                 if ( typeMainArt.equals("") ) {typeMainArt = "1";}
				                 ArticleType.add(typeMainArt);
				                 Log.v("*** Downloading Article :: ",typeMainArt+"::"+strArtId+" "+strTitle);
				                 idOpi.add(stridOpinion);
				                 views.add(null);
				         }
			                 
		                   
		        	  }else if( typeMainArt.equals("3") )
		        	  {
		        		   // tipo "3" items read no link element and always store an empty url
		        		   // entry.
		        		   strURL = "";
		        		   //Download Article Nodes
                           
			                 if(itemNode.getNodeType() == Node.ELEMENT_NODE){
			                 Element itemElement = (Element)itemNode;
			                 NodeList ArtNodes = itemElement.getElementsByTagName("id");
			                 Element ArtIdElement = (Element)ArtNodes.item(0);
			                 NodeList ArtIdNodes = ArtIdElement.getChildNodes();
			                 strArtId = (null == ArtIdNodes.item(0) )?"":ArtIdNodes.item(0).getNodeValue();
			                 
			                 NodeList catNodes = itemElement.getElementsByTagName("categoria");
			                 Element catElement = (Element)catNodes.item(0);
			                 NodeList txtcatNodes = catElement.getChildNodes();
			                 strCat = (null == txtcatNodes.item(0) )?"":txtcatNodes.item(0).getNodeValue();
			                 
			                 NodeList titleNodes = itemElement.getElementsByTagName("titulo");
			                 Element titleElement = (Element)titleNodes.item(0);
			                 NodeList textNodes = titleElement.getChildNodes();
			                 strTitle=(null == textNodes.item(0) )?"":textNodes.item(0).getNodeValue();
			                 
			                 NodeList resumeNodes = itemElement.getElementsByTagName("resumen");
			                 Element resumeElement = (Element)resumeNodes.item(0);
			                 NodeList txtResumeNodes = resumeElement.getChildNodes();
			                 strResume = (null == txtResumeNodes.item(0) )?"":txtResumeNodes.item(0).getNodeValue();

			                 NodeList prevurlNodes = itemElement.getElementsByTagName("prevURL");
			                 Element prevurlElement = (Element)prevurlNodes.item(0);
			                 NodeList txtprevurlNodes = prevurlElement.getChildNodes();
			                 strImagen = (null == txtprevurlNodes.item(0) )?"":txtprevurlNodes.item(0).getNodeValue();
			                 
			                 if( i == 0 )
			                 {
				                 NodeList prevurlgdeNodes = itemElement.getElementsByTagName("prevGdeURL");
				                 Element prevurlgdeElement = (Element)prevurlgdeNodes.item(0);
				                 NodeList txtprevurlgdeNodes = prevurlgdeElement.getChildNodes();
				                 strImagengde = (null == txtprevurlgdeNodes.item(0) )?"":txtprevurlgdeNodes.item(0).getNodeValue();
			                 }
			                 
				                 if(strTitle.trim().length() > 0)
				                 {
				                 	this.Titulos = this.Titulos +strTitle +"\n"+strResume+"\n\n";
				                 }
			                 	
			                 titulo.add(strTitle);
			                 ArtId.add(strArtId);
			                 resumen.add(strResume);
			                 imagen.add(strImagen);
			                 if( i == 0 ){imagengde.add(strImagengde);}
			                 url.add(strURL);
			                 categoria.add(strCat);
				                 ImageLoaded.add("0");
				                 if ( typeMainArt.equals("") ) {typeMainArt = "1";}
				                 ArticleType.add(typeMainArt);
				                 Log.v("*** Downloading Article :: ",typeMainArt+"::"+strArtId+" "+strTitle);
				                 idOpi.add(stridOpinion);
				                 views.add(null);
		                  }	
		        		    
		        	  }else if( typeMainArt.equals("4") )
		        	  {
		        		  //Download Article Nodes
		                   
			                 if(itemNode.getNodeType() == Node.ELEMENT_NODE){
			                 Element itemElement = (Element)itemNode;
			                 NodeList ArtNodes = itemElement.getElementsByTagName("id");
			                 Element ArtIdElement = (Element)ArtNodes.item(0);
			                 NodeList ArtIdNodes = ArtIdElement.getChildNodes();
			                 strArtId = (null == ArtIdNodes.item(0) )?"":ArtIdNodes.item(0).getNodeValue();
			                 
			                 NodeList catNodes = itemElement.getElementsByTagName("categoria");
			                 Element catElement = (Element)catNodes.item(0);
			                 NodeList txtcatNodes = catElement.getChildNodes();
			                 strCat = (null == txtcatNodes.item(0) )?"":txtcatNodes.item(0).getNodeValue();
				                 
			                 NodeList titleNodes = itemElement.getElementsByTagName("titulo");
			                 Element titleElement = (Element)titleNodes.item(0);
			                 NodeList textNodes = titleElement.getChildNodes();
			                 strTitle=(null == textNodes.item(0) )?"":textNodes.item(0).getNodeValue();
			                 
			                 NodeList resumeNodes = itemElement.getElementsByTagName("resumen");
			                 Element resumeElement = (Element)resumeNodes.item(0);
			                 NodeList txtResumeNodes = resumeElement.getChildNodes();
			                 strResume = (null == txtResumeNodes.item(0) )?"":txtResumeNodes.item(0).getNodeValue();
	

			                 NodeList prevurlNodes = itemElement.getElementsByTagName("prevURL");
			                 Element prevurlElement = (Element)prevurlNodes.item(0);
			                 NodeList txtprevurlNodes = prevurlElement.getChildNodes();
			                 strImagen = (null == txtprevurlNodes.item(0) )?"":txtprevurlNodes.item(0).getNodeValue();
			                 
			                 if( i == 0 )
			                 {
				                 NodeList prevurlgdeNodes = itemElement.getElementsByTagName("prevGdeURL");
				                 Element prevurlgdeElement = (Element)prevurlgdeNodes.item(0);
				                 NodeList txtprevurlgdeNodes = prevurlgdeElement.getChildNodes();
				                 strImagengde = (null == txtprevurlgdeNodes.item(0) )?"":txtprevurlgdeNodes.item(0).getNodeValue();
			                 }
			                 
			                 // Expects an audioURL element in every tipo "4" item.
			                 Element urlElement = (Element)itemElement.getElementsByTagName("audioURL").item(0);
			                 NodeList txturlNodes = urlElement.getChildNodes();
			                 strURL = (null == txturlNodes.item(0) )?"":txturlNodes.item(0).getNodeValue();
			                 
				                 if(strTitle.trim().length() > 0)
				                 {
				                 	this.Titulos = this.Titulos +strTitle +"\n"+strResume+"\n\n";
				                 }
				                 titulo.add(strTitle);
			                 ArtId.add(strArtId);
			                 resumen.add(strResume);
			                 imagen.add(strImagen);
			                 if( i == 0 ){imagengde.add(strImagengde);}
			                 url.add(strURL);
			                 categoria.add(strCat);
				                 ImageLoaded.add("0");
				                 if ( typeMainArt.equals("") ) {typeMainArt = "1";}
				                 ArticleType.add(typeMainArt);
				                 Log.v("*** Downloading Article :: ",typeMainArt+"::"+strArtId+" "+strTitle);
				                 idOpi.add(stridOpinion);
				                 views.add(null);
		                  }	
				     
		        	  }else{
		        		   //Download Article Nodes
                           
			                 if(itemNode.getNodeType() == Node.ELEMENT_NODE){
			                 Element itemElement = (Element)itemNode;
			                 NodeList ArtNodes = itemElement.getElementsByTagName("id");
			                 Element ArtIdElement = (Element)ArtNodes.item(0);
			                 NodeList ArtIdNodes = ArtIdElement.getChildNodes();
			                 strArtId = (null == ArtIdNodes.item(0) )?"":ArtIdNodes.item(0).getNodeValue();
			                 
			                 NodeList catNodes = itemElement.getElementsByTagName("categoria");
			                 Element catElement = (Element)catNodes.item(0);
			                 NodeList txtcatNodes = catElement.getChildNodes();
			                 strCat = (null == txtcatNodes.item(0) )?"":txtcatNodes.item(0).getNodeValue();
			                 
			                 NodeList titleNodes = itemElement.getElementsByTagName("titulo");
			                 Element titleElement = (Element)titleNodes.item(0);
			                 NodeList textNodes = titleElement.getChildNodes();
			                 strTitle=(null == textNodes.item(0) )?"":textNodes.item(0).getNodeValue();
			                 
			                 NodeList resumeNodes = itemElement.getElementsByTagName("resumen");
			                 Element resumeElement = (Element)resumeNodes.item(0);
			                 NodeList txtResumeNodes = resumeElement.getChildNodes();
			                 strResume = (null == txtResumeNodes.item(0) )?"":txtResumeNodes.item(0).getNodeValue();
			                 
			                 NodeList prevurlNodes = itemElement.getElementsByTagName("prevURL");
			                 Element prevurlElement = (Element)prevurlNodes.item(0);
			                 NodeList txtprevurlNodes = prevurlElement.getChildNodes();
			                 strImagen = (null == txtprevurlNodes.item(0) )?"":txtprevurlNodes.item(0).getNodeValue();
			                 
			                 if( i == 0 )
			                 {
				                 NodeList prevurlgdeNodes = itemElement.getElementsByTagName("prevGdeURL");
				                 Element prevurlgdeElement = (Element)prevurlgdeNodes.item(0);
				                 NodeList txtprevurlgdeNodes = prevurlgdeElement.getChildNodes();
				                 strImagengde = (null == txtprevurlgdeNodes.item(0) )?"":txtprevurlgdeNodes.item(0).getNodeValue();
			                 }
			                 
			                 // Reads the first "url" descendant of the item.
			                 Element urlElement = (Element)itemElement.getElementsByTagName("url").item(0);
			                 NodeList txturlNodes = urlElement.getChildNodes();
			                 strURL = (null == txturlNodes.item(0) )?"":txturlNodes.item(0).getNodeValue();
			                
				                 
				                 if(strTitle.trim().length() > 0)
				                 {
				                 	this.Titulos = this.Titulos +strTitle +"\n"+strResume+"\n\n";
				                 }
				                 titulo.add(strTitle);
			                 ArtId.add(strArtId);
			                 resumen.add(strResume);
			                 imagen.add(strImagen);
			                 if( i == 0 ){imagengde.add(strImagengde);}
			                 url.add(strURL);
			                 categoria.add(strCat);
				                 ImageLoaded.add("0");
				                 // Only this branch can see an empty tipo. It records such an item
				                 // as type "1" in ArticleType.
				                 if ( typeMainArt.equals("") ) {typeMainArt = "1";}
				                 ArticleType.add(typeMainArt);
				                 Log.v("*** Downloading Article :: ",typeMainArt+"::"+strArtId+" "+strTitle);
				                 idOpi.add(stridOpinion);
				                 views.add(null);
		                 } 			        		  
		        	  }
		         }
        	}
		} 
    	catch (IOException e1) 
    	{ Log.v("***NOTICIAS DownloadXML() HTTPDOWNLOAD EXCEPTION",e1.getMessage()+"\n"+e1.getCause()); if ( dialog != null) dialog.cancel(); Quit(); }
    	finally { if (in != null) try { in.close(); } catch (IOException e) {} }
    }
    
    /**
     * Opens Splash and calls the superclass finish directly, so the confirmation dialog is skipped
     * on this failure path.
     */
    protected void Quit() {
  		Intent mainIntent = new Intent(this,Splash.class);
  		 startActivity(mainIntent);
  		 
  		 super.finish();		
  	}
    
    ///////////////Asynchronous Call To the Intent XML///////////////////
    private class DownloadAsync extends AsyncTask<Integer, Void, Void> {
		
		/**
		 * "XML" loads the feed and ad config and then builds the list. Any other value sends the
		 * statistics call for the row index passed to execute.
		 */
		String type;
		
		public DownloadAsync(String type){
			this.type = type;
		}
		
		/**
		 * Runs on the UI thread after doInBackground. Only the "XML" task touches the UI here.
		 */
		@Override
		protected void onPostExecute(Void v) {
			if( type.equals("XML"))
				establecerListAdapter();
		}
		
		@Override
		protected Void doInBackground(Integer... arg0) {
			// The feed must be parsed before onPostExecute builds the adapter. The ad config
			// download runs second and does not affect what the list shows.
			if( type.equals("XML") ){
				DownloadXML(getResources().getString(R.string.path_masvisto));
				DownloadXMLAd(getResources().getString(R.string.pathConfig), "adurl_listalomas");
			}
			else{
				// Same one-time screen measurement as in establecerListAdapter, but here it runs
				// on the background thread.
				try {
					//Obtener screen Size
			    	if(GlobalInfo.screenHeight <=0 || GlobalInfo.screenWidth <= 0)
					{
				    	Configuration config = getResources().getConfiguration();	
				    	Display display = getWindow().getWindowManager().getDefaultDisplay();
				    	if(config.orientation == Configuration.ORIENTATION_LANDSCAPE){
				    		GlobalInfo.screenHeight = display.getWidth();
				    		GlobalInfo.screenWidth = display.getHeight();
				    	}else if (config.orientation == Configuration.ORIENTATION_PORTRAIT){
				    		GlobalInfo.screenHeight = display.getHeight();
				    		GlobalInfo.screenWidth = display.getWidth();
				    	}
					}
				/////LLamada del Servicio////
				InfoStats Info = new InfoStats(
						GlobalInfo.AndroidDeviceId,
						getResources().getString(R.string.grcidcom),
						getResources().getString(R.string.idgrupo),
						getResources().getString(R.string.grcidelem),
						getResources().getString(R.string.idcatLoMasVisto),
						"1",
						url.get(arg0[0]),
						"Lo%20Mas%20Visto-Portada",
						getResources().getString(R.string.urlInfoStats),
						getApplicationContext()
						);
				
					// Requires execute to receive the tapped row index, because url.get(arg0[0])
					// supplies the reported path.
					Info.execHttpGet(getApplicationContext());
				}catch(IOException e) { Log.e("******",e.getMessage()+"\n"+e.getCause()); }
			}
			return null;
		}
	}
    
    /**
     * Errors here are only logged, so a failed config download leaves URLAd as it was and the list
     * still appears.
     */
    private void DownloadXMLAd(String URL, String AdvTAG) {
    	InputStream in = null;
    	try {
    		in = OpenHttpConnection(URL);
            Document doc = null;
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            //Reject DOCTYPE declarations so no external entities are resolved
            try { dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true); }
            catch (ParserConfigurationException e) {}
            try { DocumentBuilder db = dbf.newDocumentBuilder();doc = db.parse(in);}
            catch (ParserConfigurationException e) 
            { Log.v("***HTTPDOWNLOAD EXCEPTION",e.getMessage()+"\n"+e.getCause());} 
            catch (SAXException e) 
            {   Log.v("***HTTPDOWNLOAD EXCEPTION",e.getMessage()+"\n"+e.getCause());
            } 
            // A parse failure returns without throwing, unlike DownloadXML.
            if (doc == null) return;
            doc.getDocumentElement().normalize();
            // For each "root" element, the first AdvTAG descendant's text goes into URLAd, so with
            // several root elements the last one wins. A root without that tag throws on the next
            // null dereference.
            NodeList itemNodes = doc.getElementsByTagName("root");
            
            String strAd = "";
        	
        	for(int i=0;i<itemNodes.getLength();i++)
        	{
        		Node itemNode = itemNodes.item(i);
                if(itemNode.getNodeType() == Node.ELEMENT_NODE)
                {
		                 Element itemElement = (Element)itemNode;
		                 Element prevurlElement = (Element)itemElement.getElementsByTagName(AdvTAG).item(0);
		                 NodeList txtprevurlNodes = prevurlElement.getChildNodes();
		                 strAd = (null == txtprevurlNodes.item(0) )?"":txtprevurlNodes.item(0).getNodeValue();
		                 URLAd =strAd;
		        }
        	}
    	}
    	catch (IOException e1) 
    	{ Log.v("***HTTPDOWNLOAD EXCEPTION",e1.getMessage()+"\n"+e1.getCause()); }
    	finally { if (in != null) try { in.close(); } catch (IOException e) {} }
    }
    
 /**
  * Holds the subviews found in one inflated row. getView attaches it to the row as its tag.
  */
 static class ViewHolder {
    	
		TextView section;
    	TextView title;
    	TextView description;
    	ImageView icon;   	
    	WebView Ad;
    }

/**
 * Uses the outer activity's fields directly, so getCount and getView reflect whatever lists
 * DownloadXML last built.
 */
public class IconListViewAdapter extends BaseAdapter {
    int mGalleryItemBackground;
    private Context mContext;
            
    public IconListViewAdapter(Context c) {
        mContext = c;
    }
    public int getCount() {
    	// Returns 0 while views is null, so an adapter created before any download shows an empty
    	// list.
    	return views != null?views.size():0;
    }
    
    public Object getItem(int position) {
    	// Returns the cached row View, which is null for a row not yet displayed.
    	return views.get(position);
    }
         
    public long getItemId(int position) {
    	return position;
    }
         
    public int getItemViewType(int position) {
    	return position;
    }
    
    public int getViewTypeCount() 
    {
        return 1;
    }
    
    /**
     * Ignores convertView and caches each built row in views. Inflation, ad loading and image
     * download therefore happen once per position, and later calls return the cached view
     * unchanged.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
    	try{
	    	View result = views.get(position);
	    	
    	
    	if (result == null){
    		
    		// The ad row gets the web-ad layout. All other rows use the icon-and-text layout.
    		if (position == Adpos){
	    		result = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.iconrowwebad, null);
	    		views.set(position, result);
	    	}
	    	else {
	    		result = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.iconrowa, null);
	    		views.set(position, result);
	    	}
    		
    		// Logs the thumbnail URL of the row being built.
    		Log.v("***Image to Paste", " position :: " + String.valueOf(position) + "; "+imagen.get(position));
	               
	    	ViewHolder holder = new ViewHolder();
			holder.section = (TextView)result.findViewById(R.id.row_section);
	    	holder.title = (TextView)result.findViewById(R.id.row_title);
		    holder.description = (TextView)result.findViewById(R.id.row_description);
		    holder.icon = (ImageView)result.findViewById(R.id.imagearticle);
		    holder.Ad = (WebView)result.findViewById(R.id.webview);
		    result.setTag(holder);
		    
		    // Text is filled only when the layout has row_title. The section and description views
		    // are then expected to exist as well.
		    if(holder.title!=null){
	    		// Category is shown upper-cased in the section label.
	    		holder.section.setText(categoria.get(position).toUpperCase());
	    		holder.title.setText(titulo.get(position));
        		holder.description.setText(resumen.get(position));
	    	}
	    	if (position  == Adpos)
            {
	    		// JavaScript is enabled, and saving passwords or form data is turned off for the
	    		// ad view.
	    		WebSettings webSettings = holder.Ad.getSettings();
		        webSettings.setSavePassword(false);
		        webSettings.setSaveFormData(false);
		        webSettings.setJavaScriptEnabled(true);
		        webSettings.setSupportZoom(false);
		    	
		    	String Ad = new AdTemplate().AdTemplate(Ad_LomasvistoEspTop);
	    		// Loads the HTML built from the ad parameter, with no base URL and no history URL.
	    		holder.Ad.loadDataWithBaseURL(null, Ad, "text/html", "utf-8", null);
	    	}
	    	else if (imagen.get(position) == "") {
            	holder.icon.setImageDrawable(getResources().getDrawable(R.drawable.nothumb));
            }
            else{ holder.icon.setImageDrawable(getResources().getDrawable(R.drawable.noreadythumb));
            	 try{
            		 holder.icon.setTag(imagen.get(position));
            		 // AsyncTask.execute throws RejectedExecutionException when its executor
            		 // refuses the task. That is swallowed, so the placeholder stays for this
            		 // cached row.
            		 new ImageLazyDownload().execute(holder.icon);
            		 }catch(RejectedExecutionException e){};            
            }
	    	}else{ Log.v("*******","result != null");}
	    	
	    	// Any exception above is logged and makes getView return null for that position.
	    	return result;
    	}
    	catch (Exception e) {Log.v("***LOMASVISTO getView EXCEPTION",e.getMessage()+"\n"+e.getCause());return null;}
    }    
}
}
