/*
 * Shows a list of photo galleries downloaded as XML, with at most one row given over to a web ad.
 * onCreate shows a blocking progress dialog and starts DownloadAsync in XML mode. Its background
 * step fills a set of parallel lists through DownloadXML and reads an ad URL through
 * DownloadXMLAd. Its UI-thread step then installs IconListViewAdapter, closes the dialog and sends
 * a statistics request. The adapter builds each row once from those lists and keeps it in views,
 * and tapping a row opens Fotogaleria for that index, while finish() asks for confirmation before
 * closing.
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

public class Fotogalerias extends ListActivity {
	/**
	 * Cache of inflated row views, one slot per row. DownloadXML fills it with nulls and getView
	 * replaces each null with the row it builds, so a row is inflated at most once per download.
	 */
	List<View> views;
	private ProgressDialog dialog;
    private IconListViewAdapter m_adapter;
	private boolean mainFinish = false;
	/**
	 * ArtId, titulo, resumen, imagen, url, categoria, ImageLoaded, ArticleType, idOpi and views
	 * are parallel: DownloadXML appends exactly one entry to each per row, so index i in any of
	 * them describes list row i.
	 */
	ArrayList<String> ArtId;
	ArrayList<String> ImageLoaded;
	ArrayList<String> titulo;
	ArrayList<String> resumen;
	ArrayList<String> imagen;
	/**
	 * Gets at most one entry, the prevGdeURL text, and only when the first nota element is a
	 * gallery; it is not indexed by row.
	 */
	ArrayList<String> imagengde;
    ArrayList<String> url;   
    ArrayList<String> categoria;  
    ArrayList<String> maintitulo;
    ArrayList<String> mainresumen;
    ArrayList<String> mainimagen;
    ArrayList<String> idOpi;
    ArrayList<String> ArticleType;
	/**
	 * Gets the title, the summary and a blank line for each gallery with a non-blank title; as a
	 * field it keeps growing across DownloadXML calls rather than being reset.
	 */
	String Titulos = "";
	
	private Context mContext;
	/**
	 * Row index of the ad row. It starts as the integer from R.string.Ad_Position, then
	 * DownloadXML sets it to the index of the last type-5 row, or -1 when there is none; getView
	 * compares each position against it.
	 */
	public int Adpos;
	public int Adposxml;
	
    public final int initialize = 0;
    /**
     * Ad content passed in the launching intent; getView feeds it to AdTemplate to build the HTML
     * shown in the ad row.
     */
    private String Ad_FotosEspTop;
    
    /**
     * Set by DownloadXMLAd to the text of the last matching ad tag; stays empty if the config
     * download or parse fails.
     */
    public String URLAd="";
    private String currColumnName = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.mainb);	
		
		// The Ad_Position resource must be an integer string, or parseInt throws
		// NumberFormatException and onCreate fails.
		Adpos = Integer.parseInt(getResources().getString(R.string.Ad_Position));
		
		// getExtras() is dereferenced directly, so the launching intent must carry an extras
		// bundle; a missing key just yields null here.
		Ad_FotosEspTop = getIntent().getExtras().getString("Ad_FotosEspTop");

		/*****************************WAIT DIALOG********************************/
    	dialog = new ProgressDialog(Fotogalerias.this);
    	dialog.setTitle(getResources().getString(R.string.site));
    	dialog.setIcon(R.drawable.icon);
    	dialog.setMessage("Descargando Informaci"+'\u00f3'+"n...");
    	dialog.setIndeterminate(true);
		// Not cancelable: the dialog is dismissed only by establecerListAdapter after the load, or
		// by the IOException path in DownloadXML.
		dialog.setCancelable(false);
    	dialog.show();
		/*************************************************************************/
		
		try {
			// Download and parsing run off the UI thread; only onPostExecute installs the adapter.
			new DownloadAsync("XML").execute();
		}
		catch (Exception e) {
			Log.e("******", e.getMessage() + "\n" + e.getCause());
		}
		
	}

	/**
	 * Called from onPostExecute once the lists are filled; the adapter reads views, so it must be
	 * created after DownloadXML has replaced the lists.
	 */
	private void establecerListAdapter(){ 
		m_adapter = new IconListViewAdapter(this);
		setListAdapter(m_adapter);					
		dialog.cancel();

	}
	/**
	 * Reloads the gallery XML on the calling thread, then replaces the adapter; because
	 * DownloadXML makes fresh lists, every row is inflated again.
	 */
	private void RefreshAdapter() {
		DownloadXML(getResources().getString(R.string.path_fotos));
		m_adapter = new IconListViewAdapter(this);
		setListAdapter(m_adapter);
	}

//////MENU
	public void noticias () {
    	 Toast.makeText(this, "Loading \"Noticias\"... ", Toast.LENGTH_LONG).show();
         Intent myIntent = new Intent(Fotogalerias.this, Noticias.class);
         startActivityForResult(myIntent, 0);
 	} 
	
    public void fotogalerias () {
	}
	 
    public void videogalerias () {
    	Toast.makeText(this, "Loading \"Videogaler"+'\u00ed'+"as\"... ", Toast.LENGTH_LONG).show();
        Intent myIntent = new Intent(this, Videogalerias.class);
        startActivityForResult(myIntent, 0);
 	}
    
    public void lomasvisto () {
    	Toast.makeText(this, "Loading \"Lo m"+'\u00e1'+"s Visto\"... ", Toast.LENGTH_LONG).show();
        Intent myIntent = new Intent(this, LoMasVisto.class);
        startActivityForResult(myIntent, 0);
    }
    
    /**
     * Calls the base finish() directly, bypassing the confirmation in the overridden finish(); the
     * dialog's Si button relies on this.
     */
    public void quit () {
    	super.finish();
    }

	/**
	 * Every call to finish() on this activity, including the default back handling, shows a yes/no
	 * dialog instead of closing; only quit() and Quit() actually end the activity.
	 */
	@Override
	public void finish() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Noticias " + getResources().getString(R.string.site));
		builder.setMessage("\u00BF"+"Est\u00E1 seguro de salir?");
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
    
    /*******************************************************************************************************/
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // position counts every row, the ad row included, so it indexes the parallel lists
        // directly; tapping the ad row shows its DummyAd placeholders.
        Toast.makeText(this, titulo.get(position) +"\n"+ resumen.get(position), Toast.LENGTH_LONG).show();
        Bundle bundle = new Bundle();                	
    	// GALLERY_ID is the row index, not the ArtId value read from the XML.
    	bundle.putInt("GALLERY_ID", position); //Start Pos
        bundle.putString("PGType", "photogallery");
        bundle.putString("PGTitle", titulo.get(position));
        Intent newIntent = new Intent(getApplicationContext(),Fotogaleria.class);
        newIntent.putExtras(bundle);
        startActivityForResult(newIntent, 0);
        
        // A separate task in InfoStats mode sends the statistics request in the background; its
        // onPostExecute returns at once, so the list is untouched, and doInBackground does not
        // read position.
        new DownloadAsync("InfoStats").execute(position);
      }
    
    /*******************************************************************************************************/
    private Drawable ImageOperations(Context ctx, String url, String saveFilename) {
    	Drawable d=null;
    	try {
			d = Drawable.createFromStream((InputStream)this.fetch(url), "src");
	    	} catch (MalformedURLException e) {
	    	    Log.v("***EXCEPTION MalformedURLException ::", e.getMessage() + "\n" + e.getCause());
	    	} catch (IOException e) {
	    		Log.v("***EXCEPTION IOException::", e.getMessage() + "\n" + e.getCause());
	    }
    	return d;
  }
    /**
     * URL.getContent returns whatever object the URL's content handler produces; ImageOperations
     * casts it to InputStream.
     */
    public Object fetch(String address) throws MalformedURLException,IOException {
        URL url = new URL(address);
        return url.getContent();
    }
    
    
    /**
     * Returns the body stream only for a 200 response and null for any other status, so callers
     * must check for null. A non-HTTP URL or a failure to connect surfaces as IOException.
     */
    private InputStream OpenHttpConnection(String urlString) 
        throws IOException
    {
        InputStream in = null;
        int response = -1;        
        URL url = new URL(urlString); 
        URLConnection conn = url.openConnection();
                 
        if (!(conn instanceof HttpURLConnection))                     
            throw new IOException("Not an HTTP connection");
        
        try{
            HttpURLConnection httpConn = (HttpURLConnection) conn;
            httpConn.setAllowUserInteraction(false);
            // Lets the connection follow redirects itself before the status code is read.
            httpConn.setInstanceFollowRedirects(true);
            httpConn.setRequestMethod("GET");
            httpConn.connect(); 
            response = httpConn.getResponseCode();                 
            if (response == HttpURLConnection.HTTP_OK) {
                in = httpConn.getInputStream();                                 
            }                     
        }
        catch (Exception ex)
        {
            Log.v("***HTTPDOWNLOAD EXCEPTION",ex.getMessage() + "\n" + ex.getCause());
            // Any exception from connecting or reading the status is logged and rethrown as a
            // plain IOException, so callers see only the generic message.
            throw new IOException("Error connecting");            
        }
        return in;     
    }

    
	/**
	 * Parses the gallery feed into the parallel lists and views, replacing earlier lists. Each
	 * nota element is classified by the text of its first tipo element: 5 adds an ad row, 3 adds a
	 * gallery row, and any other value adds nothing. Example: tipo values 3, 5, 3 give rows
	 * gallery, ad, gallery, with Adpos set to 1.
	 */
	private void DownloadXML(String URL) {
 		try {
 			
 			InputStream in = OpenHttpConnection(URL);
 			
 			Document doc = null;
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Needed because OpenHttpConnection returns null for non-200 responses; the
            // IOException goes to the outer catch, which returns to Splash.
            if (in == null)
            	throw new IOException("HTTP response not OK");
            // Do not resolve external entities from the downloaded XML
            try {
            	dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            	dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException e) {
            	// parser does not support these features
            }
            
            // Parse errors are only printed here; doc then stays null and the check below turns
            // them into an IOException, sending the user back to Splash.
            try {
            	DocumentBuilder db = dbf.newDocumentBuilder();
			    doc = db.parse(in);
		    } catch (ParserConfigurationException e) {
		        e.printStackTrace();
		    } catch (SAXException e) {
		       e.printStackTrace();
		    }
            
            in.close();
            if (doc == null)
            	throw new IOException("Invalid XML");
            // normalize merges adjacent text nodes, so an element's first child holds its whole
            // text when that text is plain.
            doc.getDocumentElement().normalize();
            NodeList itemNodes = doc.getElementsByTagName("nota");
            String typeMainArt="";
            String strImagengde = "";
  		    // strURL and stridOpinion are not changed in the loop, so every gallery row gets an
  		    // empty url entry and every row gets the same idOpi entry.
  		    String strURL = "";
  		    String stridOpinion="";
  		    // Adposxml keeps the configured ad position; Adpos is then set only by an ad row.
  		    Adposxml = Adpos;
  		    Adpos = -1;
  		    
            // Fresh lists are created on every call, so rows from an earlier download are dropped
            // and views starts out all null.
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
            
            
            for (int i = 0; i < itemNodes.getLength(); i++) {
    	        Node itemNode = itemNodes.item(i);
         		Element itemTypeElement = (Element)itemNode;
	        
		         // Only the first tipo descendant counts, and its first child must be a text node
		         // holding the type code.
		         NodeList typeNodes = itemTypeElement.getElementsByTagName("tipo");
		         Element typeElement = (Element)typeNodes.item(0);
		         NodeList typeANodes = typeElement.getChildNodes();
		         typeMainArt = typeANodes.item(0).getNodeValue();	
			     	
		         if (typeMainArt.equals("5")) {     //Publicidad
		        	// Adpos becomes the row index of the ad, counting only rows already added.
		        	// With several ads the last one wins; with none, Adpos stays -1.
		        	Adpos = ArtId.size();
                    if (itemNode.getNodeType() == Node.ELEMENT_NODE) {  
                    	Element itemElement = (Element)itemNode;	 
                        NodeList ArtNodes = itemElement.getElementsByTagName("url");
                        Element ArtIdElement = (Element)ArtNodes.item(0);
                        NodeList ArtIdNodes = ArtIdElement.getChildNodes();
                        String strAdURL;
                        // An empty url element gives an empty ad URL rather than a null entry.
                        if(ArtIdNodes.item(0) == null) {
                        	strAdURL="";
                        }
                        else {
                           strAdURL = ArtIdNodes.item(0).getNodeValue();
                        }
                        
                        NodeList titleNodes = itemElement.getElementsByTagName("urlclick");
                        Element titleElement = (Element)titleNodes.item(0);
                        NodeList textNodes = titleElement.getChildNodes();
		   		        if(textNodes.item(0) != null) {
		   		        	textNodes.item(0).getNodeValue();
		   		        }
		   		        
		   		        // The ad row stores DummyAd in the text lists, so every parallel list
		   		        // still gets one entry and indexes stay aligned with views.
		   		        ArtId.add("DummyAd");
		   		        titulo.add("DummyAd");
		  		        resumen.add("DummyAd");
		  		        imagen.add("DummyAd");
		  		        // Only the script name is swapped: a URL containing adstream_nx.cgi gets
		  		        // adstream_jx.cgi instead, and URLs without that name are kept as they
		  		        // are.
		  		        strAdURL=strAdURL.replace("adstream_nx.cgi", "adstream_jx.cgi");
		  		        url.add(strAdURL);
		  		        categoria.add("DummyAd");
		  		        ImageLoaded.add("0");
		  		        ArticleType.add(typeMainArt);
		  		        idOpi.add(stridOpinion);
		  		        views.add(null);                 
                    }
		         }
		         else if (typeMainArt.equals("3")) {   //Es Fotogaleria	     	   		 
		            if (itemNode.getNodeType() == Node.ELEMENT_NODE) {  
			    	    Element itemElement = (Element)itemNode;			  
		    	        //ID ************************************************************************************
		    	        NodeList ArtNodes = itemElement.getElementsByTagName("id");
		    	        // Each field below takes the first matching descendant element. That
		    	        // element must exist, while an empty element gives an empty string.
		    	        Element ArtIdElement = (Element)ArtNodes.item(0);
		    	        NodeList ArtIdNodes = ArtIdElement.getChildNodes();
		    	        String strArtId;
		    	        if(ArtIdNodes.item(0) == null) {
		       	        	strArtId="";
		       	        }
		       	        else {
		       	        	strArtId = ArtIdNodes.item(0).getNodeValue();
		       	        }
		    	        //Categoria *****************************************************************************
		    	        NodeList catNodes = itemElement.getElementsByTagName("categoria");
		    	        Element catElement = (Element)catNodes.item(0);
		    	        NodeList txtcatNodes = catElement.getChildNodes();
		    	        String strCat;
		    	        if(txtcatNodes.item(0) == null) {
		    	        	strCat="";
		    	        }
		    	        else {
		    	        	strCat = txtcatNodes.item(0).getNodeValue();
		    	        }
		    	        //Titulo ********************************************************************************
		    	        NodeList titleNodes = itemElement.getElementsByTagName("titulo");
		    	        Element titleElement = (Element)titleNodes.item(0);
		    	        NodeList textNodes = titleElement.getChildNodes();
		    	        String strTitle;
		    	        if(textNodes.item(0) == null) {
		    	        	strTitle="";
		    	        }
		    	        else {
		    	        	strTitle = textNodes.item(0).getNodeValue();
		    	        }
		    	        //Resumen ********************************************************************************
		    	        NodeList resumeNodes = itemElement.getElementsByTagName("resumen");
		    	        Element resumeElement = (Element)resumeNodes.item(0);
		    	        NodeList txtResumeNodes = resumeElement.getChildNodes();
		    	        String strResume;
		    	        if(txtResumeNodes.item(0) == null) {
		    	        	strResume="";
		    	        }
		    	        else {
		    	        	strResume = txtResumeNodes.item(0).getNodeValue();
		    	        }
		    	        //Imagen *********************************************************************************
		    	        NodeList prevurlNodes = itemElement.getElementsByTagName("prevURL");
		    	        Element prevurlElement = (Element)prevurlNodes.item(0);
		    	        NodeList txtprevurlNodes = prevurlElement.getChildNodes();
		    	        String strImagen;
		    	        if(txtprevurlNodes.item(0) == null) {
		    	        	strImagen="";
		    	        }
		    	        else {
		    	        	strImagen = txtprevurlNodes.item(0).getNodeValue();
		    	        }
		    	        
		    	        //Imagengde *********************************************************************************
		    	        // Set the bigger foto thumbnails for the first photogallery
		    	        if(i==0)
		    	        {
		        	        // i is the index among all nota elements, so this runs only when the
		        	        // very first nota is a gallery; an ad or another type in first place
		        	        // leaves imagengde empty.
		        	        NodeList prevurlgdeNodes = itemElement.getElementsByTagName("prevGdeURL");
		        	        Element prevurlgdeElement = (Element)prevurlgdeNodes.item(0);
		        	        NodeList txtprevurlgdeNodes = prevurlgdeElement.getChildNodes();
		        	        
		        	        if(txtprevurlgdeNodes.item(0) == null) {
		        	        	strImagengde="";
		        	        }
		        	        else {
		        	        	strImagengde = txtprevurlgdeNodes.item(0).getNodeValue();
		        	        }
		    	        }
		    	        // Galleries with a blank title still get a row but are left out of
		    	        // Titulos.
		    	        if(!strTitle.trim().equals(""))
		    	        	Titulos += strTitle + "\n" + strResume + "\n\n";
		    	        titulo.add(strTitle);
		      		    ArtId.add(strArtId);
		      		    resumen.add(strResume);
		      		    imagen.add(strImagen);
		      		    //Imagengde *********************************************************************************
		    	        // Set the bigger foto thumbnails for the first photogallery
		    	        if(i==0){
		      		    		imagengde.add(strImagengde);
		    	        }
		      		    //------------------------------------------------------------------------------
		      		    url.add(strURL);
		      		    categoria.add(strCat);
		      		    ImageLoaded.add("0");
		      		    if (typeMainArt.equals("")) typeMainArt = "1";
		      		    ArticleType.add(typeMainArt);
		      		    Log.v("*** Downloading Article :: ", typeMainArt+"::"+strArtId+" "+strTitle);
		      		    idOpi.add(stridOpinion);
		      		    views.add(null);				   		          
		            }//element node
	            }
            }
 		} catch (IOException e1) {
 			// Only I/O and invalid-XML failures reach here. The user is sent back to Splash, and
 			// the activity closes without the exit prompt.
 			Log.v("***PHOTOGALLERY DownloadXML() HTTPDOWNLOAD EXCEPTION",e1.getMessage() + "\n" + e1.getCause());
			// Download exception
			// Close Wait Dialog, if any
			if(dialog != null)
			{
				dialog.cancel();
			}
			Quit();
		}
 	}

	
    /**
     * Starts the Splash screen and closes this activity through the base finish(), skipping the
     * confirmation dialog.
     */
    protected void Quit () {
    	Intent mainIntent = new Intent(Fotogalerias.this,Splash.class);
		Fotogalerias.this.startActivity(mainIntent);
		super.finish();
	}
	
	//********************************************************************************************************+
	private void DownloadXMLAd(String URL,String AdvTAG) {
		try {
			InputStream in = OpenHttpConnection(URL);
			if (in == null)
				throw new IOException("HTTP response not OK");
			
			Document doc = null;
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Do not resolve external entities from the downloaded XML
            try {
            	dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            	dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException e) {
            	// parser does not support these features
            }
            
            try {
            	DocumentBuilder db = dbf.newDocumentBuilder();
			    doc = db.parse(in);
		    } catch (ParserConfigurationException e) {
		        Log.v("***HTTPDOWNLOAD EXCEPTION",e.getMessage() + "\n" + e.getCause());   
		    } catch (SAXException e) {
		    	Log.v("***HTTPDOWNLOAD EXCEPTION",e.getMessage() + "\n" + e.getCause());   
		    }	             
            in.close();
            if (doc == null)
            	throw new IOException("Invalid XML");
            doc.getDocumentElement().normalize();
            NodeList itemNodes = doc.getElementsByTagName("root");            
            String strAd;

            for (int i = 0; i < itemNodes.getLength(); i++) 
            {
    	        Node itemNode = itemNodes.item(i);
		        if (itemNode.getNodeType() == Node.ELEMENT_NODE)
		        {  //Is it ELEMENT NODE type?		        	
		        	Element itemElement = (Element)itemNode;
		         		
		        	Element prevurlElement = (Element)itemElement.getElementsByTagName(AdvTAG).item(0);
		   		    NodeList txtprevurlNodes = prevurlElement.getChildNodes();	   		    
		   		    if(txtprevurlNodes.item(0) == null) {       	        	
		   		    	strAd="";
		   		    }
		   		    else {
		   		    	strAd = txtprevurlNodes.item(0).getNodeValue();
		   		    }
		   		    URLAd = strAd;		   		    
		        }			         
            }    
 		} catch (IOException e1) {
 			Log.v("***HTTPDOWNLOAD EXCEPTION",e1.getMessage() + "\n" + e1.getCause());
 			e1.printStackTrace();
 		}
 	}
	//***************************************************************************************************************
	//***************************************************************************************************************
    private class DownloadAsync extends AsyncTask<Integer, Void, Void> {
    	
    	/**
    	 * Asynchronous task to perform long duration process without blocking the UI
    	 */
    	private String type; 
    	/**
    	 * type selects the work: "XML" loads the gallery feed and the ad config, and any other
    	 * value only sends a statistics request.
    	 */
    	public DownloadAsync(String type){
    		this.type = type;
    	}
    	
    	/**
    	 * Runs on the UI thread; only the "XML" task rebuilds the adapter and starts a stats
    	 * request on a background thread.
    	 */
    	protected void onPostExecute(Void result) {
    		if (!type.equals("XML")) return;
    		establecerListAdapter();
    		// The statistics call does network I/O, so it runs on a plain thread rather than here
    		// on the UI thread.
    		new Thread(new Runnable()  
    		{  				  
    			public void run()  
    			{  						  
    				try{
    					// Screen size is filled in only while either dimension is unset, and it is
    					// stored in portrait order. On an 800 by 480 landscape display, getWidth
    					// 800 becomes screenHeight and getHeight 480 becomes screenWidth.
    					// Orientation values other than landscape or portrait leave both
    					// unchanged.
    					if(GlobalInfo.screenHeight<=0 || GlobalInfo.screenWidth<=0){
    						Configuration newConfig = getResources().getConfiguration();  
    						Display display = getWindow().getWindowManager().getDefaultDisplay();
    						if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
    							GlobalInfo.screenHeight = display.getWidth();
    							GlobalInfo.screenWidth = display.getHeight();
    						}
    						else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
    							GlobalInfo.screenHeight = display.getHeight();
    							GlobalInfo.screenWidth = display.getWidth();
    						}
    					}    					
    					InfoStats Info = new InfoStats(GlobalInfo.AndroidDeviceId,getResources().getString(R.string.grcidcom),getResources().getString(R.string.idgrupo),getResources().getString(R.string.grcidelem),getResources().getString(R.string.idcatFotos),"1",getResources().getString(R.string.path_fotos),"Fotos-Portada",getResources().getString(R.string.urlInfoStats), getApplicationContext());
    					// Only IOException is caught; the failure is logged and the list stays as
    					// it is.
    					Info.execHttpGet(getApplicationContext()); 
    				}
    				catch(IOException e){						        	
    					Log.e("******", e.getMessage() + "\n" + e.getCause());
    				}
    			}
    		}).start();
	    }
    	
		/**
		 * Runs on a background thread. In XML mode the gallery feed is parsed before the ad
		 * config, and both finish before onPostExecute builds the adapter.
		 */
		protected Void doInBackground(Integer... params) {
			if (type.equals("XML")){
				DownloadXML(getResources().getString(R.string.path_fotos));
				DownloadXMLAd(getResources().getString(R.string.pathConfig),"adurl_listafotos");
			}				
			else{
				try{
					// Same portrait-ordered screen size fill as in onPostExecute, so whichever
					// request runs first sets it.
					if(GlobalInfo.screenHeight<=0 || GlobalInfo.screenWidth<=0){
						Configuration newConfig = getResources().getConfiguration();  
						Display display = getWindow().getWindowManager().getDefaultDisplay();
						if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
							GlobalInfo.screenHeight = display.getWidth();
							GlobalInfo.screenWidth = display.getHeight();
						}
						else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
							GlobalInfo.screenHeight = display.getHeight();
							GlobalInfo.screenWidth = display.getWidth();
						}
					}       										
					InfoStats Info = new InfoStats(GlobalInfo.AndroidDeviceId,getResources().getString(R.string.grcidcom),getResources().getString(R.string.idgrupo),getResources().getString(R.string.grcidelem),getResources().getString(R.string.idcatFotos),"1",getResources().getString(R.string.path_fotos),"Fotos-Portada",getResources().getString(R.string.urlInfoStats), getApplicationContext());
					Info.execHttpGet(getApplicationContext()); 
				}
				catch(IOException e){						        	
					Log.e("******", e.getMessage() + "\n" + e.getCause());
				}
			}
			return null;
		}
    }
    //***************************************************************************************************************
    public class IconListViewAdapter extends BaseAdapter {
 		int mGalleryItemBackground;
	    private Context mContext;
	
	    public IconListViewAdapter(Context c) {
	        mContext = c;
	    }
	
	    public int getCount() {
	    	// Returns 0 until DownloadXML has created views, so an adapter set early shows an
	    	// empty list.
	    	if (views != null)
	            return views.size();	    	
	    	return 0;
	    }
	
	    public Object getItem(int position) {
	    	// Returns the cached row view, which is null for rows getView has not built yet.
	    	return views.get(position); 
	    }
	
	    public long getItemId(int position) {
	        return position;
	    }
	
	    public int getItemViewType(int position) {
	        return position;
	    }

	    public int getViewTypeCount() {
	        return 1;
	    }
	    
	    // Inflates each row once and keeps it in views for later calls
	    public View getView(int position, View convertView, ViewGroup parent) {  
	    	try{
	        	{
	        		// convertView is ignored and rows are never recycled: each index keeps its own
	        		// view in views, and a later call for the same index returns the stored view
	        		// without rebinding it.
	        		View result =  views.get(position);
	        		if (result == null) {
			            // The row whose index equals Adpos uses the web-ad layout and every other
			            // row uses the regular layout; with Adpos at -1 no row matches.
			            if(position == Adpos){
	        				LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    	            result = inflater.inflate(R.layout.iconrowwebad, null);
		    	            views.set(position, result);
			            }
			            else {
			            	LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			            	result = inflater.inflate(R.layout.iconrowb, null);
			            	views.set(position, result);
			            }
	
		    		 	// The holder is created only when a row is first built and is attached as
		    		 	// its tag; fields for ids missing from the chosen layout stay null.
		    		 	ViewHolder holder = new ViewHolder();
		    		 	holder.section=(TextView)result.findViewById(R.id.row_section);
		    		 	holder.title=(TextView)result.findViewById(R.id.row_title);
		    		 	holder.description=(TextView)result.findViewById(R.id.row_description);
		    		 	holder.icon=(ImageView)result.findViewById(R.id.imagearticle);
		    		 	holder.Ad=(WebView)result.findViewById(R.id.webview);		    		 	
		    		 	result.setTag(holder);								 	
	                    // Text is bound only when the layout has a row_title view; otherwise the
	                    // section, title and summary are skipped.
	                    if(holder.title!=null){		    	    		 	
				        	holder.section.setText(categoria.get(position).toUpperCase());
						 	holder.title.setText(titulo.get(position));
				        	holder.description.setText(resumen.get(position));
	                    }
		    		 			    		 	
				        if(position == Adpos){		        	 
				            // JavaScript is turned on for the ad page, while saved passwords,
				            // saved form data and zoom are turned off.
				            final WebSettings webSettings=holder.Ad.getSettings();
				            webSettings.setSavePassword(false);
				    	    webSettings.setSaveFormData(false);
				    	    webSettings.setJavaScriptEnabled(true);
				    	    webSettings.setSupportZoom(false);
				    	    String Ad = new AdTemplate().AdTemplate(Ad_FotosEspTop);
				    	    // A null base URL loads the generated HTML as data; the ad is built
				    	    // from Ad_FotosEspTop, not from URLAd or the row's url entry.
				    	    holder.Ad.loadDataWithBaseURL(null, Ad, "text/html", "utf-8", null);
			        	}
			        	else {		        	 
			               // No thumbnail URL: show the placeholder, otherwise load it lazily
			               if (imagen.get(position) == "")
			        	   {
					        	holder.icon.setImageDrawable(getResources().getDrawable(R.drawable.nothumb));	
			        	   }
			        	   else
			        	   {
			        		   // The URL is stored as the ImageView's tag and the view is handed
			        		   // to ImageLazyDownload; until something replaces it, the not-ready
			        		   // placeholder stays.
			        		   holder.icon.setImageDrawable(getResources().getDrawable(R.drawable.noreadythumb));
			        		   try{
			        			   holder.icon.setTag(imagen.get(position));
			        			   // If the executor refuses the task, the exception is swallowed
			        			   // and the row keeps the not-ready placeholder.
			        			   new ImageLazyDownload().execute(holder.icon);
			        		   }
			        		   catch (RejectedExecutionException  ex){}
			        		   // Keeps the icon from taking focus away from the row itself.
			        		   holder.icon.setFocusable(false);				        		   
			        	   }
		        	   }
	        		  
	        		}
        			else {
        				Log.v("*******", "result != null");
        			}
	        		return result;
	        	}
	    	    }
    	    catch(Exception e){
     	    	// Any failure while building a row is logged, and null is returned for that
     	    	// position.
     	    	Log.v("***FOTOGALERIAS getView EXCEPTION",e.getMessage() + "\n" + e.getCause());
     	    }
			return null;	    		    	
	     }
    }//iconadapter

	//***************************************************************************************************************
	static class ViewHolder {
	    /**
	     * Holds a row's subviews after one findViewById pass; getView sets it as the row's tag
	     * when the row is first built.
	     */
	    TextView section;
	    TextView title;          
		TextView description;	
		ImageView icon;   
		WebView Ad;
	}	
}
