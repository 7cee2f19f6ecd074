/*
 * Shows one news article in a WebView. The activity receives a list of article URLs and a starting
 * position, downloads the article's XML on a background task, parses it into single-entry lists
 * and fills an HTML template whose placeholder markers are replaced by those values. The prev/next
 * buttons move the shared index through the list, step over filler entries and rerun the same
 * download task; URLs ending in an image type are shown as a bare picture instead. After each
 * rendered article a second task posts for the comment totals and reveals a globe button. Script
 * in the page calls back through a bridge object to open the photo gallery or a related article,
 * and the download task posts its button changes and the error screen through mHandler.
 */
package com.tallevel.elnorte;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageButton;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpEntity;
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

/**
 * Holds the state of the article on screen: the download, render and comment steps read and write
 * these fields rather than passing values, so one step only works after the one that fills its
 * fields has run.
 */
public class ArticuloTemplate extends Activity
{
	/**
	 * The single view that both CreateArticleHtml and Loadimage load into; finish reads its scale
	 * so the zoom level can be stored.
	 */
	private WebView WebContent;	
	private ProgressDialog dialog;    
	/**
	 * URL of the entry being loaded. doInBackground may rewrite it in place, e.g. ".../nota.htm"
	 * becomes ".../nota.xml" before the download.
	 */
	String 		URLArticle;
	private String 		articleType;
	/**
	 * Parallel to urlArticles, so the same index selects both an id and its URL; the navigation
	 * handlers treat an id containing DummyAd as a filler entry.
	 */
	private ArrayList<String> ArticleId;
	/**
	 * This list and the ones below up to escuchalo are rebuilt by DownloadXMLArticle with exactly
	 * one entry for the current article, which is why every reader uses get(0).
	 */
	private ArrayList<String> producto;
	private ArrayList<String> tipoelemento;
	private ArrayList<String> plaza;
	private ArrayList<String> titulo;
	private ArrayList<String> autor;
	private ArrayList<String> balazo;
	private ArrayList<String> ciudad;
	private ArrayList<String> fechahora;
	private ArrayList<String> imagen;
	private ArrayList<String> contenido;
	private ArrayList<String> ligalibre;
	private ArrayList<String> escuchalo;
	/**
	 * fotos, prevfotos and piesfotos are parallel, with one entry per foto element of the first
	 * fotos block, and are handed together to the gallery.
	 */
	private ArrayList<String> fotos;
	private ArrayList<String> prevfotos;
	private ArrayList<String> piesfotos;
	/**
	 * tituloRel and urlRel are parallel; the position of an entry is the number written into the
	 * page's clickOnRelNews call, so both lists must keep the same order.
	 */
	private ArrayList<String> tituloRel;
	private ArrayList<String> urlRel;
	private String 		      mainimage;
	private ArrayList<String> urlArticles;
	/**
	 * 0 means the zoom controls (and, in CreateArticleHtml, the globe button) still have to be
	 * attached to the content frame; it becomes 1 after attaching and the prev/next handlers reset
	 * it to 0.
	 */
	private int iniFrame = 0;
	/**
	 * Sent as elementosXpag when asking for comment totals, so the server computes TotalPages for
	 * pages of 20 comments.
	 */
	private int  ElementsPerPage = 20;
	/**
	 * Both start at 0 for each article and are only set by DownloadTotalXMLComments; the globe
	 * button opens the comments only when both are above 0.
	 */
	private int TotalComments;
	private int TotalPages;
	private ImageButton BtnLastArticle;
	private ImageButton BtnNextArticle;
	private ImageButton BtnCommunities;
	private ImageButton BtnAudio;
	// Fotogaleria
	private Handler mHandler = new Handler();
	private FrameLayout mContentView;
	
	/**
	 * Ad markup passed in by the caller; CreateArticleHtml strips the document.write wrapper
	 * before inserting it into the page.
	 */
	private String Ad_NoticiasEspSecc;
	private String Ad_LomasvistoEspTop;
	
	/**
	 * Zoom controls currently attached to the content frame, kept so the next render can remove
	 * them before adding new ones.
	 */
	private View zoom;
	private static final LayoutParams ZOOM_PARAMS = new LayoutParams(
            LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
	 /**
	  * Supplies the initial WebView scale in onCreate and stores the current scale in finish.
	  */
	 private grZoom ArticleZoom;
	//variable inicial para cuando el web service está fallando
	private int index;
	/**
	 * Position before the latest navigation; onPostExecute puts index back to it when a step lands
	 * on an entry that could not be shown as an article.
	 */
	private int lastIndex;

	/**
	 * Subsection id and name taken from the extras and passed to the statistics call in
	 * setInfoStats.
	 */
	private String grcidsubc; 
	private String nombregrcidsubc;

	/**
	 * Title and descriptions received at start; they are forwarded unchanged to
	 * ArticuloErrorTemplate so the error screen can show something.
	 */
	public String inititulo = "";
	public ArrayList<String> inidescripcion;
    // ########### COMUNIDADES ##########
    // Para mostrar comentarios
    private static final LayoutParams GLOBE_COMMENTS = new LayoutParams(LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
    /**
     * Created new on each render in CreateArticleHtml, hidden until DownloadCommentsTask has a
     * count to show.
     */
    public Button btnGlobe;
    // ########### COMUNIDADES ##########

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The no-title feature must be requested before setContentView, otherwise the platform
        // throws.
        super.onCreate(savedInstanceState);
        // Remover la barra de titulo
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.article_template);
        
        WebContent = (WebView) findViewById(R.id.Art_Content);
    	ArticleZoom = new grZoom();
    	// Starts the WebView at the scale that grZoom returns, which finish stores from the last
    	// visible page.
    	WebContent.setInitialScale(ArticleZoom.GetZoom(getApplicationContext()));
    	
    	FrameLayout layout = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);
        BtnLastArticle  = (ImageButton) findViewById(R.id.BtnLastArticle);
        BtnNextArticle = (ImageButton) findViewById(R.id.BtnNextArticle);
        BtnCommunities = (ImageButton) findViewById(R.id.BtnCommunities);        
        BtnAudio = (ImageButton)  findViewById(R.id.BtnAudio);
        
        // The extras are required here; starting this activity without them makes getExtras return
        // null and the lookups below fail.
        Bundle bundle = this.getIntent().getExtras(); 
        ArticleId = bundle.getStringArrayList("articleid");
        inititulo = bundle.getString("titulo");
        inidescripcion = bundle.getStringArrayList("descripcion");
        urlArticles = bundle.getStringArrayList("urlArticles");  
        Ad_NoticiasEspSecc = bundle.getString("Ad_NoticiasEspSecc");  
        Ad_LomasvistoEspTop = bundle.getString("Ad_LomasvistoEspTop");  
        
        // lastIndex starts equal to index, so a failed first load restores the same position.
        index = bundle.getInt("index");       
        lastIndex = index;
        
        grcidsubc = bundle.getString("grcidsubc");        
        nombregrcidsubc = bundle.getString("nombregrcidsubc");
        
     // Verificamos el tipo de articulo que se va a mostrar
    	if (bundle.getString("articleType")!= null){
    		// Callers that do not say otherwise get "normal", which uses the URL list; only
    		// "related" changes the flow below.
    		articleType = bundle.getString("articleType");        		
    	} else {
    		articleType = "normal";
    	}
    	
        // For a related article the "urlArticles" extra is a single URL string, as clickOnRelNews
        // puts it, not a list; prev/next are hidden because there is no list to step through,
        // which also keeps setInfoStats from being reached for it.
        if(articleType.equals("related")){
        	URLArticle = bundle.getString("urlArticles");
        	inititulo = bundle.getString("titulo"); 
        	BtnLastArticle.setVisibility(View.INVISIBLE);
            BtnNextArticle.setVisibility(View.INVISIBLE);
        } else {
        	// Normal articles start at the passed position, e.g. index 3 of a 10-entry list loads
        	// urlArticles.get(3).
        	URLArticle = urlArticles.get(index);
        }
                
        // Shown before the task starts and not cancelable, so the user cannot act on the
        // half-filled fields; the task's completion paths cancel it.
        dialog = new ProgressDialog(this);       
        dialog.setMessage("Descargando Información...");
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.show();    
        
        // false skips setInfoStats for the first load; only navigation from the buttons reports
        // statistics.
        new DownloadArticleAsync().execute(false);
        // Listeners are set after the task starts, but their click handlers read the article
        // fields, so a click that arrives before the download finishes sees the previous values or
        // null lists.
        setListeners();
    }
    
    @Override
	protected void onResume() {
        // Fills the shared screen size only once, when either value is still unset.
        if (GlobalInfo.screenHeight <= 0 || GlobalInfo.screenWidth <= 0)
		{
            final Configuration conf = getResources().getConfiguration();
            final Display display = getWindow().getWindowManager().getDefaultDisplay();
            if (conf.orientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				// In landscape the display's width and height are swapped on storing, so the
				// values always describe portrait: a landscape display 800 wide and 480 high
				// stores screenHeight 800 and screenWidth 480. Orientations other than these two
				// leave the values unset.
				GlobalInfo.screenHeight = display.getWidth();
				GlobalInfo.screenWidth = display.getHeight();
			}	
			else if (conf.orientation == Configuration.ORIENTATION_PORTRAIT)
			{
				GlobalInfo.screenHeight = display.getHeight();
				GlobalInfo.screenWidth = display.getWidth();
			}
		}
           
		super.onResume();
	}
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Same one-time fill as onResume, using the new configuration's orientation; once both
        // values are positive, later rotations do not change them.
        super.onConfigurationChanged(newConfig);

        final Display display = getWindow().getWindowManager().getDefaultDisplay();
        if (GlobalInfo.screenHeight <= 0 || GlobalInfo.screenWidth <= 0)
		{
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				GlobalInfo.screenHeight = display.getWidth();
				GlobalInfo.screenWidth = display.getHeight();
			}	
			else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
			{
				GlobalInfo.screenHeight = display.getHeight();
				GlobalInfo.screenWidth = display.getWidth();
			}
		}
    }

       /**
	    * Creamos el dialog
	    */
	   private void createDialog()
	   {
		   // Used when the navigation handlers find no dialog; unlike the one built in onCreate it
		   // also carries the site title and icon.
		   dialog = new ProgressDialog(this);       
	       dialog.setTitle(getResources().getString(R.string.site));
	       dialog.setIcon(R.drawable.icon);
	       dialog.setMessage("Descargando Información...");
	       dialog.setIndeterminate(true);
	       dialog.setCancelable(false);
	   }
	
	   /**
	    * Cerramos el dialogo
	    */
	   private void closeDialog()
	   {
	       // Called from the parse error paths of DownloadXMLArticle, which run on the background
	       // thread.
	       if (dialog != null)
	           dialog.cancel();
	   }
	   
    /**
     *  Fija los listener al abrir la activity
     */
    private void setListeners(){
    	
    	// Going back: step one position, wrap from the start to the last entry, step once more
    	// over a filler entry, and wrap again. For 5 entries at index 0: index becomes -1 then
    	// wraps to 4; if entry 4 holds DummyAd it becomes 3.
    	BtnLastArticle.setOnClickListener(new OnClickListener() { 
    	      public void onClick(View v) {   
    	    	  // Resetting the comment count and iniFrame makes the next render rebuild the
    	    	  // zoom controls and start the comment count from zero.
    	    	  TotalComments = 0;
     	    	 iniFrame = 0;
     	    	 // Saved before moving so onPostExecute can return here if the new entry is not
     	    	 // shown as an article.
     	    	 lastIndex = index;
     	    	index--;        	    	
        	    if(index<0){
        	    	index = urlArticles.size()-1;
        	    }

        	    URLArticle = urlArticles.get(index);
        	    
        	    // An entry is filler when its URL contains DummyAd or pleca_editoriales, or its id
        	    // contains DummyAd; ArticleId must be at least as long as urlArticles for this
        	    // lookup.
        	    if( (URLArticle.indexOf("DummyAd") != -1) || (URLArticle.indexOf("pleca_editoriales") != -1) || (ArticleId.get(index).indexOf("DummyAd") != -1)){
        	    	index--;
        	    	
        	    }
        	    // The extra step can go below zero again, e.g. from 0 to -1, so the wrap is
        	    // repeated before reading the URL.
        	    if(index<0){
        	    	index = urlArticles.size()-1;
        	    }
        	    URLArticle = urlArticles.get(index);        	    
        	    
        	    if (dialog==null)
                	createDialog();
                
                dialog.show();    
    	      	// true makes doInBackground also send statistics for the newly reached article.
    	      	new DownloadArticleAsync().execute(true);
    	    	
    	      }
    	    }); 
    	
    	// Mirror of the back handler: step forward, wrap from the end to 0, step once over a
    	// filler entry, and wrap again. For 5 entries at index 4: index becomes 5 and wraps to 0;
    	// if entry 0 is filler it becomes 1.
    	BtnNextArticle.setOnClickListener(new OnClickListener() { 
  	      public void onClick(View v) {   
  	    	 TotalComments = 0;
  	    	 iniFrame = 0;
  	    	 lastIndex = index;
  	    	index++;        	    	
      	    if(index>=urlArticles.size()){
      	    	index = 0;
      	    }
      	    
      	    URLArticle = urlArticles.get(index);
      	    
      	  // Same filler test as the back handler, applied to the entry just reached.
      	  if( (URLArticle.indexOf("DummyAd") != -1) || (URLArticle.indexOf("pleca_editoriales") != -1) || (ArticleId.get(index).indexOf("DummyAd") != -1)){    	        	    	        	    
    	    	index++;
    	    	}
      	  if(index>=urlArticles.size()){
  	    		index = 0;
  	    	}
      	  
      	    URLArticle = urlArticles.get(index);   
        	
        	if (dialog==null)
            	createDialog();
            
            dialog.show();      	        	    	    
  	        new DownloadArticleAsync().execute(true);
  	      }
  	    }); 
    	
    	// Opens the comments screen with data from the downloaded article, so it needs a
    	// successful XML load before it is pressed; doInBackground makes the button visible only
    	// on the XML path.
    	BtnCommunities.setOnClickListener(new OnClickListener() { 
  	      public void onClick(View v) {
	  	      	Bundle bundle = new Bundle();
	  	      	
	  	      	bundle.putString("ligalibre", ligalibre.get(0));	        	          
	  	      	bundle.putString("titulo", titulo.get(0));	        	          		  	      	
	  	      	// Related articles take the bullet text from their own XML; normal ones use the
	  	      	// first description received from the caller.
	  	      	if(articleType.equals("related")){
	  	      		bundle.putString("descripcion", balazo.get(0));
	  	      	} else {
	  	      		bundle.putString("descripcion", inidescripcion.get(0));	        	          	        	          		  	      		
	  	      	}
	  	      	
		  	    bundle.putString("mainimage", imagen.get(0));	        	          
	  	      	
	  	      	//Llamamos al activity y le pasamos la informacion	        	          
	  	      	Intent newIntent = new Intent(ArticuloTemplate.this, Communities.class);
	  	      	newIntent.putExtras(bundle);
	  	      	startActivityForResult(newIntent, 0);
  	      }
  	    }); 
    	
    	// Sends the audio URL read from the article's mp3 element to the Media screen; an article
    	// without that element never fills escuchalo, because its parse fails first.
    	BtnAudio.setOnClickListener(new OnClickListener() { 
    	      public void onClick(View v) {
    	    	
   	      	Bundle bundle = new Bundle();
   	      	bundle.putString("URLMedia", escuchalo.get(0));	        	          		  	       
   	      	
   	      	
   	      	//Llamamos al activity y le pasamos la informacion	        	          
   	      	Intent newIntent = new Intent(ArticuloTemplate.this, Media.class);
   	      	newIntent.putExtras(bundle);
   	      	startActivity(newIntent);
   	      	 }
        	    }); 
    }
    
    @Override
    public void finish() {    
    	// Stores the current scale before closing so the next article opened starts at the same
    	// zoom through GetZoom in onCreate.
    	ArticleZoom.SaveZoom(WebContent.getScale(), getApplicationContext());
		super.finish();
	}
    
    /**
     * Reports a page view for the current entry; it is called from doInBackground, so it runs on
     * the worker thread and must not touch views.
     */
    public void setInfoStats(){        	        
    	
		try {
			
			// Same one-time screen size fill as onResume, so the size is set even when statistics
			// go out before onResume has filled it.
			if (GlobalInfo.screenHeight <= 0 || GlobalInfo.screenWidth <= 0)
			{
		            final Configuration conf = getResources().getConfiguration();
		            final Display display = getWindow().getWindowManager().getDefaultDisplay();
		            if (conf.orientation == Configuration.ORIENTATION_LANDSCAPE)
					{
						GlobalInfo.screenHeight = display.getWidth();
						GlobalInfo.screenWidth = display.getHeight();
					}	
					else if (conf.orientation == Configuration.ORIENTATION_PORTRAIT)
					{
						GlobalInfo.screenHeight = display.getHeight();
						GlobalInfo.screenWidth = display.getWidth();
					}
			}
			
			// The statistics record combines the device id, fixed ids from resources, the
			// subsection, the URL of the current list entry and the label "Noticias-" plus the
			// subsection name; urlArticles.get(index) requires a normal article with its list.
			InfoStats Info = new InfoStats(GlobalInfo.AndroidDeviceId, 
	       		getResources().getString(R.string.grcidcom),
	       		getResources().getString(R.string.idgrupo), 
	       		getResources().getString(R.string.grcidelem), 
	       		getResources().getString(R.string.idcatNoticias), 
	       		grcidsubc, urlArticles.get(index),
	       		"Noticias-"+ nombregrcidsubc, getResources().getString(R.string.urlInfoStats),
	       		getApplicationContext()
	       		);
			
			// IOException from the request is logged and ignored, so a failed statistics call
			// never affects the article display.
			Info.execHttpGet(getApplicationContext());		       			
			
		} catch (IOException e) {
			Log.e("******", e.getMessage() + "\n" + e.getCause());
		}
		
    	
    }
    
    /**
     * Builds the page as one string: a style block, a small script, then the body with [-NAME-]
     * markers, then swaps each marker for article data with String.replace, which replaces every
     * literal occurrence. Values are inserted as HTML without escaping, so markup in titles or
     * content is rendered.
     */
    private void CreateArticleHtml(){

    	String TemplateHTML;
		int year = Calendar.getInstance().get(Calendar.YEAR);
		String newBadge = "";
    	String newImagen = "";
    	String noticiasRelac = "";
    	String newImageSquare = "";
        	
    	// Related links are built only for normal articles; each one calls the bridge with its
    	// list position, e.g. the third link calls clickOnRelNews(2), which reads tituloRel.get(2)
    	// and urlRel.get(2).
    	if (!articleType.equals("related")){    		
    		for (int rel=0;rel < tituloRel.size();rel++){
    			noticiasRelac += "<div id=\"relatednews\">" +
	    							"<a id=\"relnews\" onClick=\"window.demo.clickOnRelNews(" + rel + ")\">" +
										tituloRel.get(rel) +	    			
	    							"</a>" +
	    						"</div>" ;
	        
    		}		     
    	}
    	
    	// An empty imagengde value means no picture, so the else branch shrinks the image box to
    	// zero size.
    	if(  imagen.get(0).length()>0 ){    		       	    			
    		newImagen = "<center><div id=\"grupo_imagenes\">" +
						"<a id=\"grupo_link\" onClick=\"window.demo.clickOnAndroid()\">" +
							"<img id=\"imagen_articulo\" src=\"[-IMAGE-]\" onLoad=\"imageLoaded()\" onError=\"imageOnError(this)\" />" +
        			    "</a>" + 
        			    "<div id=\"badge\">[-PHOTOS-]</div>"+						
    					"</div></center>" +
    					"<br>";
    		
    		// Both branches of this CSS end with "</style>", which closes the style block opened
    		// at the top of TemplateHTML; any edit to either branch must keep that closing tag.
    		newImageSquare = "img#imagen_articulo{" +
    									"\tfloat: left;"  +
    									"width: 320px;" +
    									"height: 212px;"+ 
    							  "}" +
    						"div#grupo_imagenes{"  + 
    						     		"margin: 3px 12px 6px 12px; "  +
    						     		"background: #e8e8e8; float: center;"  +
    									"\tborder: 1px solid #666666;"  +
    									"\twidth: 320px; height: 212px;" +
    							"}"             +
    							"div#Ad {width: 50%; margin: auto;}"+
    						"</style>";
    		    	
    		// The badge image name depends on the photo count: with 3 photos it is "badge_" plus
    		// the plaza resource with ".png" and the badge shows "3"; with exactly 1 it is
    		// "badgemas_" with the same suffix and no number text.
    		if(fotos.size() > 0){
    			if(fotos.size()>1){
    				newBadge = "badge_" + getResources().getString(R.string.plaza) + ".png";
    			} else {
    				newBadge = "badgemas_" + getResources().getString(R.string.plaza) + ".png";
    			}	        	            	
			}
				        	           
    	}else {    		    		    		
    		newImagen = "";    		
    		// Zero width and height keep the image rules valid while the body gets no image
    		// markup.
    		newImageSquare = "img#imagen_articulo{"  +
			 					"\tfloat: left;" +
			 					"width: 0px;"  + 
			 					"height: 0px;" +
			 			"}" +
							"div#grupo_imagenes{"  +
					     				"margin: 0px 0px 0px 0px; " +
					     				 "background: #e8e8e8; float: left;"  +
										 "\tborder: 1px solid #666666;" +
										 "\twidth:0px; height: 0px;" +
							"}" +
    				  "</style>";
    		
    	}
    		
         // The badge starts hidden and only the page script imageLoaded makes it visible;
         // imageOnError swaps in placeholder.jpg and clears onerror so a missing placeholder
         // cannot loop, and imageLoaded then keeps the badge hidden because the src contains
         // placeholder.jpg.
         TemplateHTML = "<style type=\"text/css\">" + 
        		    		"body{" +
        		    			"font-family: Arial;" +
        		    			"padding: 0;" +
        		    			"margin:12px 12px 12px 0px;" +
        		    			"-webkit-text-size-adjust: %@;" +
        		    		"}"  +
        		    		"h1{"+
        		    				"font-size: 20px;"+
        		    				"font-weight: bold;" +
        		    				"margin: 0px;" +
        		    				"margin-left:12px;"
        		    		+  "}" +
        		    		"\t.highlighter " +
    						"{" +
    						    "background-color:#FFCC33;" +
    						"}" +
        		    		"div#bullet{"+
        		    				"font-size: 14px;" +
        		    				"font-weight: bold;" +
        		    				"color: #000000;" +
        		    				"margin: 8px 0px 0px 12px;"
        		            + "}" +
        		             "div#author{"+ 
        		            		"font-size: 12px;" +
        		            		"color: #000000;" +
        		            		"margin: 8px 0px 0px 12px;"
        		            + "}" +
        		    		"div#city_fecha{"+ 
        		    				"font-size: 12px;" +
        		    				"color: #990000;" +
        		    				"margin: 8px 0px 15px 12px;"
        		            + "}" +
        		    		"div#contenido{"+ 
        		    				"font-size: 14px;"
		            + "}" +
    		  							
        		    		//RELACIONADAS
    		"div#relatednews{"  +
						 "font-size: 16px;"  +
						 "font-weight: bold; "  +
				 		 "color: #4a4a4a;" +
				 		 "border-top-style: solid;"  +
				 		 "\tborder-top-width: 1px;"  +
				 		 "border-top-color: #999999;" +
				 		 "font-size: 11px;"  +
						 "margin: 15px 0 0 0;" +
						 "padding-top: 5px;" +
						 "text-align: center;\t"	+			 
    		"}" +

        		        "div#Ad{"+ 
	        		              "font-size: 14px;"
	                + "}"+
        		        
        		        "div#footer{" +
        		        		"color: #4a4a4a;"  +
        		        			"border-top-style: solid;"  +
        		        			"\tborder-top-width: 1px;"  +
        		        			"border-top-color: #999999;" +
        		        			"font-size: 11px;"  +
        		        			"margin: 15px 0 0 0;" +
        		        			"padding-top: 5px;" +
        		        			"text-align: center;\t"	+			 
        		        "}" +
        		        "div#badge {"+
					        "visibility: hidden;" +
					        "\t/* para el texto */" +
					        "font-family: Helvetica;"+
					        "font-weight: bold;"+
					        "text-align: center;"+
					        "color: white;"+
					        "padding: 3px 0;"+
					        "-webkit-text-size-adjust: none;"+
					        "/* para la imagen */ " +
					        "width: 29px; "+
        		 			"height: 29px;"+
        		 			"background: url(http://" + getResources().getString(R.string.website) + "/libre/online07/imggc/imgmobil/" + newBadge + ") no-repeat 0 0;"+
        		 			"/* para el float */ " +
					        "margin: -17px -10px 0px 0px;" + 
					        "clear:right;"+
					        "\tfloat:right;" +					       
        		        "}" +        		        
					newImageSquare + 
					"<script language=\"JavaScript\" type=\"text/javascript\">" +       
		                "function imageLoaded()" +
				                     	"{"   +
				                     		"var a = document.getElementById(\"imagen_articulo\").src;" +
				                     		"if (a.indexOf(\"placeholder.jpg\") == -1){" +
				                     		"document.getElementById('badge').style.visibility = 'visible';" +
				                     		"}" +
									"}"+
						"function imageOnError(image)" +
							         "{image.src = \"placeholder.jpg\";image.onerror = \"\";" +
							         "return true;}" +
   				    "</script>" 

        		+ "<body>"+
        		        newImagen +        		        
        		        "<h1>[-TITLE-]</h1>"+
        		        "<div id=\"bullet\">[-BULLET-]</div>"+
        		        "<div id=\"author\">[-AUTHOR-]</div>"+
        		        "<div id=\"city_fecha\">[-CITYDATE-]</div>"+
        		        "<div id=\"contenido\"  style=\"margin-left:12px;\">[-CONTENT-]</div>"+
        		        noticiasRelac +        		        
        		        "<div id=\"anuncio\" align=\"center\" style=\"margin-top:12px;\">[-Ad-]</div>" +
        		        "<div id=\"footer\"  style=\"margin-left:12px;\">&#169; Derechos Reservados "+year+" "+getResources().getString(R.string.grcopyright)+"</div>";    
        
        // Each marker is replaced once with the first entry of its list; city and date are joined
        // as "city | date", e.g. "Monterrey | 10:30" when both are present, or " | " when both are
        // empty.
        TemplateHTML= TemplateHTML.replace("[-TITLE-]", titulo.get(0));  // Remplazamos el titulo
    	TemplateHTML= TemplateHTML.replace("[-BULLET-]", balazo.get(0)); // Remplazamos el balazo
    	TemplateHTML= TemplateHTML.replace("[-AUTHOR-]", autor.get(0)); // Remplazamos el autor
    	TemplateHTML= TemplateHTML.replace("[-CITYDATE-]", ciudad.get(0) + " | " +fechahora.get(0)); // Remplazamos la ciudad y fechahora
    	TemplateHTML= TemplateHTML.replace("[-IMAGE-]", imagen.get(0)); // Remplazamos la imagen
     	TemplateHTML= TemplateHTML.replace("[-IMAGE-]", ""); // Remplazamos la imagen
    	
        // Only a count above 1 is written into the badge; one photo or none leaves the badge text
        // empty.
        if(fotos.size() > 0){
	       	if(fotos.size()>1){
	       		TemplateHTML= TemplateHTML.replace("[-PHOTOS-]", "" + fotos.size());
			  } else {
				  TemplateHTML= TemplateHTML.replace("[-PHOTOS-]", ""); 
			 }
       }else {
    	   TemplateHTML= TemplateHTML.replace("[-PHOTOS-]", ""); 
       }
        TemplateHTML= TemplateHTML.replace("[-CONTENT-]", contenido.get(0)); // Remplazamos contenido
	        
        // Each ad string has its document.write (' prefix and '); suffix removed so the bare
        // markup lands inside the anuncio div.
        String Ad = ""; // Remplazamos anuncio
    	if(Ad_NoticiasEspSecc != null) {
    		Ad = Ad_NoticiasEspSecc.replace("document.write ('","").replace("');", "");
    	} 
    	
    	if(Ad_LomasvistoEspTop != null) {
    		Ad = Ad_LomasvistoEspTop.replace("document.write ('","").replace("');", "");
    	}
    	
        TemplateHTML= TemplateHTML.replace("[-Ad-]", Ad); // Remplazamos anuncio
        
        // Cargamos Fotogaleria; el puente solo desde API 17, donde JavaScript alcanza nada mas los metodos @JavascriptInterface
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        	WebContent.addJavascriptInterface(new jocJavaScriptInterface(), "demo");
        // The settings apply to the same WebView each time a page is rendered, so calling this
        // again after navigation just repeats them.
        WebSettings webSettings = WebContent.getSettings();   
        // disable save password popup.
        webSettings.setSavePassword(false);
        // disable save form data popup.
        webSettings.setSaveFormData(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        // A null base URL means relative sources such as placeholder.jpg have no host to resolve
        // against; absolute URLs like the badge background load normally.
        WebContent.loadDataWithBaseURL(null, TemplateHTML, "text/html", "utf-8", null);
        
        // ########### COMUNIDADES ##########    
		 btnGlobe = new Button(this);
		 // The globe starts gone; DownloadCommentsTask shows it with the count once the totals
		 // arrive.
		 btnGlobe.setBackgroundDrawable(getResources().getDrawable(R.drawable.globo));
		 btnGlobe.setVisibility(View.GONE);  
		 btnGlobe.setOnClickListener(new OnClickListener() {
	  		  	@Override
		  		   public void onClick(View v) {	  	        		  
			  	        	 // Nothing happens when either total is 0, which is also the state
			  	        	 // while totals are loading or after they failed.
			  	        	 if(TotalPages>0 && TotalComments > 0){			  	        	
								    Toast.makeText(ArticuloTemplate.this, "Espere un momento.\nCargando Comentarios...", Toast.LENGTH_LONG).show();
								    
								  	Bundle bundle = new Bundle();
								  	
								  	bundle.putString("plaza", plaza.get(0));	        	          
								  	bundle.putString("articleid", ArticleId.get(index));
								  	bundle.putString("producto", producto.get(0));	        	          
								  	bundle.putString("tipoelemento", tipoelemento.get(0));	        	          
								    bundle.putInt("TotalPages", TotalPages);
								    bundle.putInt("TotalComments", TotalComments);
											  	      	
								  	//Llamamos al activity y le pasamos la informacion	        	          
								  	Intent newIntent = new Intent(ArticuloTemplate.this, GR_Comments.class);
								  	newIntent.putExtras(bundle);
								  	startActivity(newIntent);
			  	        	 }
		  		   	  
		  		   }
		  	    });
	
     // ########### COMUNIDADES ##########
        
        if(iniFrame==0){
        	// Done once per rendered article: the previous zoom controls, if any, are removed
        	// before the new ones are added, so one set stays attached to the content frame.
        	FrameLayout mContentView = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);
        	if(zoom!=null){
        		mContentView.removeViewInLayout(zoom);
        	}
        	zoom = WebContent.getZoomControls();
        	// The globe and the zoom controls share the bottom of the content frame through their
        	// layout parameters.
        	mContentView.addView(btnGlobe,  GLOBE_COMMENTS);
        	mContentView.addView(zoom, ZOOM_PARAMS);
        	// Zoom controls are attached but hidden for articles; Loadimage shows them for
        	// pictures.
        	zoom.setVisibility(View.GONE);
        	iniFrame = 1;
        }
 
    }
    
    /**
     * Used when the list entry is a .png or .jpg URL: the page is just an img tag pointing at
     * URLArticle, with zooming enabled and the zoom controls visible.
     */
    private void Loadimage(){
    	  String HighligtImage = "<img src=\"";
  	      String EndImage = "\" />";    	      
  	      
  	      // Looks up the same Art_Content view held in the WebContent field.
  	      WebView WebContent = (WebView) findViewById(R.id.Art_Content);
  	      WebContent.loadDataWithBaseURL(null, HighligtImage + URLArticle + EndImage,
  	    		         "text/html", "utf-8", null);
  	      
          WebSettings webSettings = WebContent.getSettings();     
          // disable save password popup.
          webSettings.setSavePassword(false);
          // disable save form data popup.
          webSettings.setSaveFormData(false);
          webSettings.setJavaScriptEnabled(true);
          webSettings.setSupportZoom(true);
         //activando el zoom de la pagina   
          //recogiendo el linear layout donde ira el Zoom
    	if(iniFrame==0){
	     // Attached only while iniFrame is 0, so a second image in a row keeps the controls
	     // already added.
	     mContentView = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);
	     View zoom = WebContent.getZoomControls();
	     mContentView.addView(zoom, ZOOM_PARAMS);
	     zoom.setVisibility(View.VISIBLE);
	     iniFrame = 1;
    	}
    }
    
    /**
     * Crea la fabrica de parsers XML sin resolver entidades externas.
     */
    private static DocumentBuilderFactory newSafeDocumentBuilderFactory() {
    	// Turns off loading of external general and parameter entities for the parsers built from
    	// this factory.
    	DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    	try {
    		// Feature URIs are the standard SAX feature names for external entities.
    		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
    		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    	} catch (ParserConfigurationException e) {
    		// El parser no admite estas opciones; se usa tal cual
    	}
    	// A factory that rejects these features is returned unchanged, with default entity
    	// handling.
    	return dbf;
    }
    
    /**
     * Descargamos el Articulo desde URLArticle (su descripcion) y su contenido.
     * @param URL 
     */    
    private boolean DownloadXMLArticle(String URL){    	
    	// Returns true only when the whole parse reaches the end; any exception after the stream
    	// opens leaves false and cancels the dialog.
    	boolean b = false;
    	InputStream in = null;
    	try {
    	      in = OpenHttpConnection(URL);
    	   } catch (IOException e2) {
    	      	Log.e("***HTTPDOWNLOAD EXCEPTION", "DownloadXMLArticle ::  " + e2.getMessage() + "\n" + e2.getCause());
    	      	if (dialog!=null){
    	      		dialog.cancel();
    	      	}
    	   }
    	// A null stream covers both a thrown connection error and a non-200 reply from
    	// OpenHttpConnection.
    	if (in == null){
    		if (dialog!=null){
  	      		dialog.cancel();
  	      	}    		
    		// The error screen gets the same list, ids, position and type this screen was started
    		// with.
    		Bundle bundle = new Bundle(); //Le pasamos cualquier cosa para que despliegue la pantalla	 		   
	        	 
	      bundle.putString("titulo", inititulo);
	      bundle.putStringArrayList("descripcion", inidescripcion);
	      bundle.putStringArrayList("urlArticles", urlArticles);
	      bundle.putStringArrayList("articleid", ArticleId);
	       bundle.putInt("index", index);   
	       if(articleType.equals("related")){
	    	   bundle.putString("articleType", "related");
	       } else {
	    	   bundle.putString("articleType", "normal");
	       }
	       
		   Intent newIntent = new Intent(this, ArticuloErrorTemplate.class);
		   newIntent.putExtras(bundle);
		   // Esto corre en doInBackground: la pantalla de error se abre y esta se cierra desde el hilo de UI
		   mHandler.post(new Runnable() { public void run() { startActivity(newIntent); finish(); } });
    		
    	} else {  
		    try {
			    //Generamos las instancias para el XML 
			    DocumentBuilderFactory dbf = newSafeDocumentBuilderFactory();
			    DocumentBuilder db = dbf.newDocumentBuilder();
			    Document doc = db.parse(in);
			    // Normalizing merges adjacent text nodes, so item(0) of each element's children
			    // holds the full text of that element.
			    doc.getDocumentElement().normalize();
			    //Se    genera un arreglo con todos los tems encontrados para leerlos
			    NodeList itemMainNodes = doc.getElementsByTagName("articulo");
			    //-- Se    generan las variables para el Articulo
		        producto = new ArrayList<String>(0);
		        // Lists are replaced, not cleared, so a failed parse part-way leaves fresh empty
		        // lists.
		        tipoelemento = new ArrayList<String>(0);
		        plaza = new ArrayList<String>(0);
		        titulo = new ArrayList<String>(0);
		        autor = new ArrayList<String>(0);
		        balazo = new ArrayList<String>(0);
		        ciudad = new ArrayList<String>(0);
		        fechahora = new ArrayList<String>(0);
		        imagen = new ArrayList<String>(0);
		        contenido = new ArrayList<String>(0);
		        ligalibre = new ArrayList<String>(0);
		        escuchalo = new ArrayList<String>(0);		     

		        // Only the first articulo element is read; with none, item(0) is null and the
		        // exception handler returns false.
		        final Node ArticleitemNode = itemMainNodes.item(0);  
			        // Convertir de nodo a elemento, para poder trabajarlos
			        if (ArticleitemNode.getNodeType() == Node.ELEMENT_NODE){
			        	// Convertimos cada nodo en un elemento
			        	final Element itemElement = (Element) ArticleitemNode;
			        					           
			           	//Obtenemos el numero de elementos para hacer una lista
			           	final NodeList productoNodes = itemElement.getElementsByTagName("idproducto");
			           	// idproducto, tipoelemento, idplaza, titulo, autor, imagengde, contenido,
			           	// ul and mp3 are required: a missing element gives a null element and the
			           	// exception ends the parse with false. An element with no text child gives
			           	// an empty string.
			           	final Element productoElement = (Element) productoNodes.item(0);
			           	final NodeList vproductoNodes = productoElement.getChildNodes();
			           	String strProducto = ((vproductoNodes.item(0)) == null) ? "" : vproductoNodes.item(0).getNodeValue();
			            
			            //Obtenemos el numero de elementos para hacer una lista
			           	final NodeList tipoelementoNodes = itemElement.getElementsByTagName("tipoelemento");
			           	final Element tipoelementoElement = (Element) tipoelementoNodes.item(0);
			           	final NodeList vtipoelementoNodes = tipoelementoElement.getChildNodes();
			           	String strTipoElemento = ((vtipoelementoNodes.item(0)) == null) ? "" : vtipoelementoNodes.item(0).getNodeValue();
			            
			           	final NodeList plazaNodes = itemElement.getElementsByTagName("idplaza");
			           	final Element plazaElement = (Element) plazaNodes.item(0);
			           	final NodeList vplazaNodes = plazaElement.getChildNodes();
			           	String strPlaza = ((vplazaNodes.item(0)) == null) ? "" : vplazaNodes.item(0).getNodeValue();
	
			           	final NodeList tituloNodes = itemElement.getElementsByTagName("titulo");
			           	final Element tituloElement = (Element) tituloNodes.item(0);
			           	final NodeList vtituloNodes = tituloElement.getChildNodes();
			           	String strtitulo = ((vtituloNodes.item(0)) == null) ? "" : vtituloNodes.item(0).getNodeValue();
	
			           	final NodeList autorNodes = itemElement.getElementsByTagName("autor");
			           	final Element autorElement = (Element) autorNodes.item(0);
			           	final NodeList vautorNodes = autorElement.getChildNodes();
			           	String strautor = ((vautorNodes.item(0)) == null) ? "" : vautorNodes.item(0).getNodeValue();
	
			           	final NodeList balazoNodes = itemElement.getElementsByTagName("balazo");
			           	final Element balazoElement = (Element) balazoNodes.item(0);
			           	
			           	// balazo, ciudad and fechahora are optional; a missing element leaves an
			           	// empty string instead of failing.
			           	String strbalazo = "";
			           	if (balazoElement != null){
					   		final NodeList vbalazoNodes = balazoElement.getChildNodes();
					   		strbalazo = ((vbalazoNodes.item(0)) == null) ? "" : vbalazoNodes.item(0).getNodeValue();
			           	}
	
				       	final NodeList ciudadNodes = itemElement.getElementsByTagName("ciudad");
				       	final Element ciudadElement = (Element) ciudadNodes.item(0);
				       	
				       	String strciudad = "";
			           	if (ciudadElement != null){
					   		final NodeList vciudadNodes = ciudadElement.getChildNodes();
					   		strciudad = ((vciudadNodes.item(0)) == null) ? "" : vciudadNodes.item(0).getNodeValue();
			           	}
				        
				       	final NodeList fechahoraNodes = itemElement.getElementsByTagName("fechahora");
				       	final Element fechahoraElement = (Element) fechahoraNodes.item(0);
				       	
				       	String strfechahora = "";
			           	if (fechahoraElement != null){
					   		final NodeList vfechahoraNodes = fechahoraElement.getChildNodes();
					   		strfechahora = ((vfechahoraNodes.item(0)) == null) ? "" : vfechahoraNodes.item(0).getNodeValue();
				           	
			           	}
			           	
			           	final NodeList imagenNodes = itemElement.getElementsByTagName("imagengde");
			           	final Element imagenElement = (Element) imagenNodes.item(0);
			           	final NodeList vimagenNodes = imagenElement.getChildNodes();
			           	String strimagen = ((vimagenNodes.item(0)) == null) ? "" : vimagenNodes.item(0).getNodeValue();
	
			           	final NodeList contenidoNodes = itemElement.getElementsByTagName("contenido");
			           	final Element contenidoElement = (Element) contenidoNodes.item(0);
			           	final NodeList vcontenidoNodes = contenidoElement.getChildNodes();
			           	String strcontenido = ((vcontenidoNodes.item(0)) == null) ? "" : vcontenidoNodes.item(0).getNodeValue();
	
			           	final NodeList ligalibreNodes = itemElement.getElementsByTagName("ul");
			           	final Element ligalibreElement = (Element) ligalibreNodes.item(0);
			           	final NodeList vligalibreNodes = ligalibreElement.getChildNodes();
			           	String strligalibre = ((vligalibreNodes.item(0)) == null) ? "" : vligalibreNodes.item(0).getNodeValue();
	
			           	final NodeList escuchaloNodes = itemElement.getElementsByTagName("mp3");
			           	final Element escuchaloElement = (Element) escuchaloNodes.item(0);
			           	final NodeList vescuchaloNodes = escuchaloElement.getChildNodes();
			           	String strescuchalo = ((vescuchaloNodes.item(0)) == null) ? "" : vescuchaloNodes.item(0).getNodeValue();
	
			           	// All values are added only after every required element was found, so
			           	// either each list has one entry or the method returns false.
			           	producto.add(strProducto);	        	      				           	
				       tipoelemento.add(strTipoElemento);	        	  		           	
			           plaza.add(strPlaza);
				       titulo.add(strtitulo);
				       autor.add(strautor);
				       balazo.add(strbalazo);
				       ciudad.add(strciudad);
				       fechahora.add(strfechahora);
				       imagen.add(strimagen);
				       contenido.add(strcontenido);
				       ligalibre.add(strligalibre);
				       escuchalo.add(strescuchalo);							        					 				    	   
			        }			    
			        
			        //Se    genera un arreglo con todos los tems encontrados para leerlos
		        	    NodeList itemNodes = doc.getElementsByTagName("fotos");
		        	    
		        	    // Without a fotos block the photo lists are recreated empty, so counts
		        	    // from the previous article do not carry over into the badge or gallery.
		        	    if(itemNodes.getLength()==0){
		        	    	//-- Se    generan las variables para las fotos
		        	        fotos = new ArrayList<String>(0);	
		        	        prevfotos = new ArrayList<String>(0);	
		        	        piesfotos = new ArrayList<String>(0);
		        	    }
		        	    
		        	    // Only the first fotos block is read; the i==0 test skips any later ones.
		        	    for(int i = 0; i < itemNodes.getLength(); i++)
		        	    {
		        	        Node itemNode = itemNodes.item(i);
		        	        
		        	        if (itemNode.getNodeType() == Node.ELEMENT_NODE){					    		    	
					        	//Se    genera un arreglo con todos los tems encontrados para leerlos
					    	    if (i==0){
					    	       NodeList fotosNodes = doc.getElementsByTagName("fotos");
				    	     	   Node itemNodeFotos = fotosNodes.item(i);
					    	     						    	     	   
					    	     	    //-- Se    generan las variables para las fotos
					    	     	  Element itemElementFotos = (Element) itemNodeFotos;
							    	  NodeList fotoNodes = itemElementFotos.getElementsByTagName("foto");		
							    	  // Capacity matches the number of foto elements; lists stay
							    	  // parallel because each foto adds one entry to all three.
							    	  fotos = new ArrayList<String>(fotoNodes.getLength());	
							    	  prevfotos = new ArrayList<String>(fotoNodes.getLength());
							    	  piesfotos = new ArrayList<String>(fotoNodes.getLength());
							    	  
						    	    	for(int j = 0; j < fotoNodes.getLength(); j++)
					    	        	{
						    	    		Node MainitemNode = fotoNodes.item(j);			
						        	        if (MainitemNode.getNodeType() == Node.ELEMENT_NODE)
						        	        {									        		
						        	        	// Convertimos cada nodo en un elemento								        		
						        	        	Element itemElement = (Element) MainitemNode;
						        	        	//Obtenemos el numero de elementos para hacer una lista							           	
						        	        	NodeList prevFotoNodes = itemElement.getElementsByTagName("prevurl");
						        	        	Element prevFotoElement = (Element) prevFotoNodes.item(0);
						        	        	NodeList prevFNodes = prevFotoElement.getChildNodes();
						        	        	// A foto without prevurl or url text gets the file
						        	        	// name "noreadythumb_" plus the plaza resource with
						        	        	// ".png"; prevurl, url and pie elements themselves
						        	        	// must exist, or the whole article fails.
						        	        	String strprevFotos = ((prevFNodes.item(0)) == null) ? "noreadythumb_" + getResources().getString(R.string.plaza) + ".png"  : prevFNodes.item(0).getNodeValue();							           	
						        	        										           	
						        	        	NodeList fotosurlNodes = itemElement.getElementsByTagName("url");
						        	        	Element fotosurlElement = (Element) fotosurlNodes.item(0);
						        	        	NodeList fotourlNodes = fotosurlElement.getChildNodes();
						        	        	String strFotos = ((fotourlNodes.item(0)) == null) ? "noreadythumb_" + getResources().getString(R.string.plaza) + ".png"  : fotourlNodes.item(0).getNodeValue();							           	
						        	        										           	
						        	        	NodeList piesNodes = itemElement.getElementsByTagName("pie");
						        	        	Element pieElement = (Element) piesNodes.item(0);
						        	        	NodeList pieNodes = pieElement.getChildNodes();
						        	        	String strPies = ((pieNodes.item(0)) == null) ? "" : pieNodes.item(0).getNodeValue();
						        	        	piesfotos.add(strPies);
						        	        											           					           	
						        	        	prevfotos.add(strprevFotos); 
						        	        	fotos.add(strFotos); 
						        	        										        					 				    	   
						        	        }			    	    		
					    	    		}
					    	    	}			        	        
					    	    }
		        	    }
			        	    
			        	    // Related news follows the same pattern: an absent block gives empty
			        	    // lists, otherwise only the first relacionados block is read.
			        	    itemNodes = doc.getElementsByTagName("relacionados");
			        	    Log.i("*** relacionados :: ", "" + itemNodes.getLength());
			        	    if(itemNodes.getLength()==0){
			        	    	//-- Se    generan las variables para los relacionados
			        	    	tituloRel = new ArrayList<String>(0);	
			        	    	urlRel = new ArrayList<String>(0);	
			        	    }
			        	    for(int i = 0; i < itemNodes.getLength(); i++)
			        	    {
			        	        Node itemNode = itemNodes.item(i);
			        	        
			        	        if (itemNode.getNodeType() == Node.ELEMENT_NODE){				    		    	
							    	//Se  genera un arreglo con todos los tems encontrados para leerlos
							    	if (i==0){
							    		NodeList relacsNodes = doc.getElementsByTagName("relacionados");
							    		Node itemNoderelacs = relacsNodes.item(i);
							    		 
							    	    //-- Se    generan las variables para los relacionados
							    	    Element itemElementrelacs = (Element) itemNoderelacs;
								    	NodeList relacNodes = itemElementrelacs.getElementsByTagName("noticiarel");
								    	// Each noticiarel adds one title and one URL, keeping the
								    	// position match that clickOnRelNews relies on.
								    	tituloRel = new ArrayList<String>(relacNodes.getLength());	
								    	urlRel = new ArrayList<String>(relacNodes.getLength());	
								    	
							        	for(int j = 0; j < relacNodes.getLength(); j++)
							        	{
							        		Node MainitemNode = relacNodes.item(j);			
							                if (MainitemNode.getNodeType() == Node.ELEMENT_NODE)
							                {			
							                	// Convertimos cada nodo en un elemento		
							                	Element itemElement = (Element) MainitemNode;
							                	NodeList prevrelacNodes = itemElement.getElementsByTagName("titulorel");
							                	Element prevrelacElement = (Element) prevrelacNodes.item(0);
							                	NodeList prevFNodes = prevrelacElement.getChildNodes();
							                	String strTitulolRelac = ((prevFNodes.item(0)) == null) ? ""  : prevFNodes.item(0).getNodeValue();							           	
			
							                	NodeList relacsurlNodes = itemElement.getElementsByTagName("urlrel");
							                	Element relacsurlElement = (Element) relacsurlNodes.item(0);
							                	NodeList relacurlNodes = relacsurlElement.getChildNodes();
							                	String strUrlRelac = ((relacurlNodes.item(0)) == null) ? "" : relacurlNodes.item(0).getNodeValue();							           	
							                	
							                	tituloRel.add(strTitulolRelac); 
							                	urlRel.add(strUrlRelac); 
						        	        }			    	    		
							        	}
							    	}			        	        
							    }
			        	    }		        	
						    b = true; // El objeto ya tiene datos suficientes para popular los tems		    
			    }		 
			    catch (ParserConfigurationException e) {
			    	Log.e("***HTTPDOWNLOAD EXCEPTION", e.getMessage() + "\n" + e.getCause());
			    	b = false; // El objeto NO tiene los datos necesarios
			    	closeDialog();
			    }
			    catch (SAXException e) {
			    	Log.e("***HTTPDOWNLOAD EXCEPTION", e.getMessage() + "\n" + e.getCause());
			    	b = false; // El objeto NO tiene los datos necesarios
			    	closeDialog();
			    }
			    catch (IOException e) {
			    	Log.e("***HTTPDOWNLOAD EXCEPTION", e.getMessage() + "\n" + e.getCause());
			    	b = false; // El objeto NO tiene los datos necesarios
			    	closeDialog();
			    }
			    catch(Exception e)
			    {
			         // The general catch also covers null elements and missing articulo, turning
			         // them into a false result.
			         Log.e("***HTTPDOWNLOAD EXCEPTION", e.getMessage() + "\n" + e.getCause());
			         b = false; // El objeto NO tiene los datos necesarios
			         closeDialog();
			    }
    	}
		return b;
    }   
	
	 /**
	  * Returns the response stream for a 200 reply and null for any other status; a URL that is
	  * not HTTP(S), or any failure while connecting, ends in IOException.
	  */
	 private InputStream OpenHttpConnection(String urlString) throws IOException{
		
    	InputStream in = null;
        URL url = new URL(urlString);    	
        URLConnection conn = url.openConnection();
        if (!(conn instanceof HttpURLConnection))
        	throw new IOException("Not an HTTP connection");
	 	try{
	 		HttpURLConnection httpConn = (HttpURLConnection) conn;
	        httpConn.setAllowUserInteraction(false);
	        // Redirects are followed, so a moved article still returns the final 200 stream.
	        httpConn.setInstanceFollowRedirects(true);
	        httpConn.setRequestMethod("GET");
	        httpConn.connect();
	        int response = httpConn.getResponseCode();
	        if (response == HttpURLConnection.HTTP_OK) {
	        	in = httpConn.getInputStream();
	        }
	    }
	    catch (Exception ex)
	    {
	     Log.v("***HTTPDOWNLOAD EXCEPTION", ex.getMessage() + "\n" + ex.getCause());
	     // The original exception is only logged; callers see a generic message.
	     throw new IOException("Error connecting"); 
	    }
	    return in;    
	}  
    
    /**
     * Tarea asynchrona para descargar el articulo
     */
    private class DownloadArticleAsync extends AsyncTask<Boolean, Void, Void> 
    {
    	/**
    	 * Set by doInBackground and read by onPostExecute; each navigation uses a new task, so
    	 * both start false.
    	 */
    	private boolean b;
	    /**
	     * True when the entry was not an XML article; onPostExecute then returns to lastIndex
	     * without opening the error screen.
	     */
	    private boolean bNoChoice;
    	
    	@Override
    	protected Void doInBackground(Boolean... params) {
    		
    		// Both .htm and .xml entries go through the XML path; the view change is posted
    		// through mHandler, which was created with the activity on the main thread, because
    		// this method runs on a worker thread.
    		if (URLArticle.indexOf(".htm") >= 0 || URLArticle.indexOf(".xml") >= 0){
    			  URLArticle = URLArticle.replace(".htm", ".xml");
    			  mHandler.post(new Runnable() { public void run() { BtnCommunities.setVisibility(View.VISIBLE); } });
    			  b = DownloadXMLArticle(URLArticle);   
    		  }
    		  else if (URLArticle.indexOf(".png") >= 0 || URLArticle.indexOf(".jpg") >= 0) {
    			  // Image entries are loaded by Loadimage on the UI thread, and the communities
    			  // button is hidden since there is no article data for it.
    			  mHandler.post(new Runnable() { public void run() { BtnCommunities.setVisibility(View.INVISIBLE); Loadimage(); } });
    			  bNoChoice = true; // El objeto NO tiene los datos necesarios
    			  lastIndex = index; // La imagen si se muestra: onPostExecute deja index en ella
    		  }else {
    			  // Any other URL type is not shown; onPostExecute restores the previous index.
    			  bNoChoice = true; // El objeto NO tiene los datos necesarios
    		  }
    	    
	  	    // Statistics are sent only when the task was started by a navigation button.
	  	    if (params[0]){
	  	    	setInfoStats();
	    	}
    		
    		
    		return null;
    	}
    	   
    	/**
    	 * Runs on the UI thread after doInBackground; the XML path's failure case has already
    	 * queued the error screen and finish, which run before this message, so isFinishing is
    	 * true then.
    	 */
    	protected void onPostExecute(Void result) {             
    	    //Si el retorno de la tarea es exitoso, es tiempo de mostrar el articulo
    		if (b){
    			CreateArticleHtml();
    			new DownloadCommentsTask().execute();
    					
    		} else {
    			
    			// For an image entry lastIndex was set to index, so restoring changes nothing; for
    			// an unknown type the index goes back to the article still on screen.
    			if (bNoChoice){
    				index = lastIndex;
    				if (dialog!=null){
    		    		dialog.cancel();
    		    	}
    				return;
    			} 
    			// Si la descarga fallo, DownloadXMLArticle ya abrio la pantalla de error y cerro esta
    			if (isFinishing())
    				return;
          	  	// Reached when the stream opened but parsing failed: the error screen replaces
          	  	// this one with the same list and position.
          	  	Bundle bundle = new Bundle();
          	  	bundle.putString("titulo", inititulo);
          	  	bundle.putStringArrayList("descripcion", inidescripcion);
          	  	bundle.putStringArrayList("urlArticles", urlArticles);
          	  	bundle.putStringArrayList("articleid", ArticleId);
          	  	bundle.putInt("index", index);
          	  	if(articleType.equals("related")){
          	  		bundle.putString("articleType", "related");
          	  	} else {
          	  		bundle.putString("articleType", "normal");
          	  	}
          	  	//Llamamos al activity y le pasamos la informacion
          	  	Intent newIntent = new Intent(ArticuloTemplate.this, ArticuloErrorTemplate.class);
          	  	newIntent.putExtras(bundle);
          	  	startActivity(newIntent);
          	  	finish();
    		}
    		
    		// Closes the dialog after a rendered article; the comment count continues without it.
    		if (dialog!=null){
	            dialog.cancel();
	    	}
    	}        	
    }   
    
    /**
     * Función para descargar el total de comentarios
     *
     * @throws Exception 
     */
    public void DownloadTotalXMLComments() throws Exception{  
      
       HttpClient client = null;
		  InputStream inc = null;
		      
		  // Reset before the request so any failure below leaves the globe click doing nothing.
		  TotalComments = 0;
		  TotalPages = 0;
		  
		  try
		  {                                                    
			  client = new DefaultHttpClient();
			  // The endpoint is the comments base path from resources plus "/TotalComentarios".
			  String URLdata = getResources().getString(R.string.path_comentarios) + "/TotalComentarios";
			      
			  HttpPost request = new HttpPost(URLdata);               
			  // The query-string form here is only logged; the request sends the same five values
			  // as a form-encoded body.
			  Log.e("*****HTTPPOST", URLdata + "?plaza=" + plaza.get(0) + "&idproducto=" + producto.get(0) + "&tipoelemento=" + tipoelemento.get(0) + "&idelemento=" + ArticleId.get(index) + "&elementosXpag=" + ElementsPerPage);                                     
			      
			  request.setHeader(new BasicHeader("User-Agent", "greforma/iphonenoticias"));
			  request.setHeader(new BasicHeader("Connection", "keep-alive"));
			      
			  // plaza, idproducto and tipoelemento come from the parsed article and idelemento
			  // from the list id at index, so this must run after a successful DownloadXMLArticle.
			  List<NameValuePair> postParameters = new ArrayList<NameValuePair>();                
			  postParameters.add(new BasicNameValuePair("plaza", plaza.get(0)));
			  postParameters.add(new BasicNameValuePair("idproducto", producto.get(0)));
			  postParameters.add(new BasicNameValuePair("tipoelemento", tipoelemento.get(0)));
			  postParameters.add(new BasicNameValuePair("idelemento", ArticleId.get(index)));
			  postParameters.add(new BasicNameValuePair("elementosXpag", String.valueOf(ElementsPerPage)));   
			  
			  UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(postParameters, HTTP.UTF_8);
			  request.setEntity(formEntity);              
			  HttpResponse response = client.execute(request);
			            
			  HttpEntity content = response.getEntity();                 
			  // If the request throws, inc stays null, the finally block skips parsing and the
			  // exception goes on to DownloadCommentsTask.
			  inc = content.getContent();  
		  }
		  /**
		   * Una vez que tenemos el inputstream entramos al bloque finally,
		   * en donde crearemos el DocumentBuilder para parsear los datos
		   * finalmente crearemos el 'objeto' bajando los datos
		   * del inputStream
		   */ 
		  finally 
		  {    
		     // Parsing happens in finally so it runs right after a successful request; exceptions
		     // from the request are not caught here.
		     if (inc!=null)
		     {
		        try { 
		        	//Generamos las instancias para el XML
		        	DocumentBuilderFactory dbf = newSafeDocumentBuilderFactory();
		        	DocumentBuilder db= dbf.newDocumentBuilder();         
		        	Document doc= db.parse(inc);
		        	doc.getDocumentElement().normalize();
		        		      
		        	//Se  genera un arreglo con todos los tems encontrados para leerlos
		        	NodeList itemNodes = doc.getElementsByTagName("Comentarios");
		        	//-- Se  generan las variables para los totales	            
		        	ArrayList<String> TotalPaginas = new ArrayList<String>(0);	        	         
		        	ArrayList<String> TotalComentarios = new ArrayList<String>(0);  
		        	
		        	 Log.e("***HTTPDOWNLOAD itemNodes.getLength()", " ***  ::  " + itemNodes.getLength());
		        	           
		        	// Each Comentarios element must contain TotalPaginas and TotalComentarios,
		        	// otherwise the null element is caught below and the totals stay 0.
		        	for(int i = 0; i < itemNodes.getLength(); i++)
		        	{
		        		Node itemNode = itemNodes.item(i);	        		
		        		Element Comment = (Element)itemNode;	        		
		        	   	String strComment = Comment.getAttribute("Comentario");	        		     	     	    	
		        		
		        		if (itemNode.getNodeType() == Node.ELEMENT_NODE)
		        		{				    		    	
		        			// Convertimos cada nodo en un elemento
		        			Element itemElement = (Element) itemNode;
		        					           
		        		   	//Obtenemos el numero de elementos para hacer una lista
		        		   	NodeList ConsecutivoNodes = itemElement.getElementsByTagName("TotalPaginas");
		        		   	Element ConsecutivoElement = (Element) ConsecutivoNodes.item(0);
		        		   	NodeList vConsecutivoNodes = ConsecutivoElement.getChildNodes();
		        		   	String strTotalPaginas = ((vConsecutivoNodes.item(0)) == null) ? "" : vConsecutivoNodes.item(0).getNodeValue();	        		   	
		        		        
		        		   	NodeList NombreNodes = itemElement.getElementsByTagName("TotalComentarios");
		        		   	Element NombreElement = (Element) NombreNodes.item(0);
		        		   	NodeList vNombreNodes = NombreElement.getChildNodes();
		        		   	String strTotalComentarios = ((vNombreNodes.item(0)) == null) ? "" : vNombreNodes.item(0).getNodeValue();
	
		        		   TotalPaginas.add(strTotalPaginas); 
		        		   TotalComentarios.add(strTotalComentarios);	        	      		          
		        		}	    	    		
		        	}	             
		            // Only the first Comentarios element counts: "12" and "2" give TotalComments
		            // 12 and TotalPages 2. An empty or missing value makes parseInt or get(0)
		            // throw, leaving the remaining totals at 0.
		            TotalComments = Integer.parseInt(TotalComentarios.get(0));
		            TotalPages = Integer.parseInt(TotalPaginas.get(0));
		           } catch (ParserConfigurationException e) {
		               Log.e("***HTTPDOWNLOAD ParserConfigurationException", e.getMessage() + "\n" + e.getCause());
		           }
		           catch (SAXException e) {
		               Log.e("***HTTPDOWNLOAD SAXException", e.getMessage() + "\n" + e.getCause());
		           }
		           catch (IOException e) {
		               Log.e("***HTTPDOWNLOAD IOException", e.getMessage() + "\n" + e.getCause());
		           }
		           catch(Exception e) {
		               Log.e("***HTTPDOWNLOAD Exception", e.getMessage() + "\n" + e.getCause());
		           }
		                          
		           //cerramos el bufer y salimos
		           try {
		        	   // The stream is closed whether the parse succeeded or not.
		        	   inc.close();
			       }
			       catch(IOException e)
			       {
			           Log.v("***IOEXCEPTION","Message::"+e.getMessage()+"\nCause::"+e.getCause());
			           e.printStackTrace();
			       }
			       catch(Exception e)
			       {
			           Log.v("***EXCEPTION","Message::"+e.getMessage()+"\nCause::"+e.getCause());
			           e.printStackTrace();
			       }      
		        	
		        }     
		  }
    }
    
    /**
     * Tarea asynchrona para descargar el total de comentarios
     */
    public class DownloadCommentsTask extends AsyncTask<Void, Void, Object> 
    {           
    	/**
    	 * Runs the totals download off the UI thread; the result is delivered through
    	 * publishProgress rather than the return value.
    	 */
    	@Override
    	protected Void doInBackground(Void... params) {
    		try
			 {
    			  DownloadTotalXMLComments();  
    			  // Reached only when the request itself did not throw; parse failures still reach
    			  // it with totals at 0, so the globe can show "0 ".
    			  publishProgress();			  
			 } 
	     	 catch(Exception ex)
			 {
	     		 Log.e("***DownloadCommentsTask EXCEPTION doInBackground EXCEPTION:: ", "  :: " + ex.getMessage() + "\n" + ex.getCause());
			 }
    		
    		return null;
    	}
    
    	/**
    	 * Runs on the UI thread: the label shows the count, e.g. "12 ", and the globe becomes
    	 * visible.
    	 */
    	protected void onProgressUpdate(Void... values) {
    		btnGlobe.setText(TotalComments + " ");    		
    		btnGlobe.setVisibility(View.VISIBLE);
    	}    	
    	
        protected void onPostExecute(Object result) {               
          }                	
    }
    
    /**
     * Registered under the name "demo", which is why the page calls window.demo.clickOnAndroid and
     * window.demo.clickOnRelNews.
     */
    final class jocJavaScriptInterface
    {
    	/**
    	 * Called from the WebView's script thread, so the work is posted to mHandler to start
    	 * activities on the UI thread.
    	 */
    	@JavascriptInterface
    	public void clickOnAndroid()
        {
            mHandler.post(new Runnable() 
            {
                public void run() 
                {
                	// A tap on the picture opens the gallery only when the article has photos;
                	// otherwise it does nothing.
                	if (fotos.size() > 0)
                	{
                		Bundle bundle = new Bundle(); 
	                	
	                	bundle.putString("PGType", "article");
	                	bundle.putString("PGTitle", titulo.get(0));
	                	bundle.putStringArrayList("fotos", fotos);	
	                	bundle.putStringArrayList("prevfotos", prevfotos);
	                	bundle.putStringArrayList("piesfotos", piesfotos);
	                	
	                    Intent newIntent = new Intent(ArticuloTemplate.this, Fotogaleria.class);
	                    newIntent.putExtras(bundle);
	                    startActivityForResult(newIntent, 0);	                	                		
                	}
                }
            });
        }
    	
    	/**
    	 * idartrel is the position written into the link by CreateArticleHtml and indexes
    	 * tituloRel and urlRel.
    	 */
    	@JavascriptInterface
    	public void clickOnRelNews(int idartrel)
    	{
    		// Copied into a final local so the posted Runnable can use it.
    		final int idarticrel = idartrel;
        	
    		mHandler.post(new Runnable()
    		{
                public void run() {  
                	Bundle bundle = new Bundle();
                	bundle.putString("articleType", "related");
                	// The new ArticuloTemplate gets type "related", a single URL string under
                	// "urlArticles" and an empty description, which is the shape onCreate expects
                	// for related articles.
                	bundle.putString("titulo", tituloRel.get(idarticrel));
                	bundle.putString("urlArticles", urlRel.get(idarticrel));
                	bundle.putString("descripcion", "");
                	// Only the section ad is passed on, so the related article's page shows that
                	// ad or none.
                	bundle.putString("Ad_NoticiasEspSecc", Ad_NoticiasEspSecc);
					  	     	
				 	 //Llamamos al activity y le pasamos la informacion
				 	Intent newIntent = new Intent(ArticuloTemplate.this, ArticuloTemplate.class);
				 	newIntent.putExtras(bundle);
				 	startActivity(newIntent);
       	
                }
            });
    	}
    }
}
