/*
 * Shows one article from a list of search results in a WebView and lets the user step back and
 * forth through that list. onCreate reads the current article's XML and the parallel result lists
 * from the intent extras. ProcessXMLArticle then fills the Art* lists, and CreateArticleHtm
 * renders the first parsed article as HTML with a footer and zoom buttons. The previous and next
 * buttons move index around residentificador with wrap-around and call makeHTTPostArticle, which
 * fetches that article off the main thread and runs the same parse-and-render path. If parsing
 * fails, the result lists and index go to ArticuloErrorBusquedas; finish hands the WebView's scale
 * to grZoom.
 */
package com.tallevel.elnorte;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ArticuloBusquedas extends Activity {
	
	//--------VISTAS EN EL LAYOUT 
	private WebView TxtContent;
	//DATOS PARSEADOS DEL XML
	public String ArticleSearched ;
	//DATOS QUE SE ALACENAN DE LA INFO DE BUSQUEDAS
	ArrayList<String> restitulo;	// usa esto
	/**
	 * Search result identifiers; index is a position in this list, and navigation posts the id
	 * found at that position.
	 */
	ArrayList<String> residentificador; // usa esto
	/**
	 * This list, resfecha and rescategoria are read here only to pass them on in
	 * CreateArticleErrorHtm.
	 */
	ArrayList<String> resresumen;	
	ArrayList<String> resfecha;		
	ArrayList<String> rescategoria;
	
	//----------VARIABLES PARA EL MANEJO DEL XML PARSEADO
	String URLArticle;
	/**
	 * These four lists are rebuilt on each ProcessXMLArticle call with one entry per articulo
	 * element, in document order; rendering reads only entry 0.
	 */
	ArrayList<String> Artfecha ;
	ArrayList<String> Arttitulo; // usa esto
	ArrayList<String> ArtAutor	;//usa esto
	ArrayList<String> ArtContenido ; //usa esto
	///--------------- para la navegacion anterior y siguiente
	private int index;
	//-----
	private String srchWord;
    /**
     * Created in CreateArticleHtm; it supplies the WebView's initial scale there and receives the
     * final scale in finish.
     */
    private grZoom ArticleZoom;
    // IDICADOR DE PARA SABER SI EL FRAME YA HA SIDO INICIALIZADO PARA EL ZOOM
    private int iniFrame = 0;

    /**
     * Full width, wrapped height, pinned to the bottom of the content frame that the WebView's
     * zoom controls are added to.
     */
    private static final FrameLayout.LayoutParams ZOOM_PARAMS = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.FILL_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);


	// FOR LOG PURPOSE (debug puropose only )
	String Titulos ="";
	
    @Override
	public void onCreate(Bundle savedInstanceState){ 
    	super.onCreate(savedInstanceState);
    	// Window features must be requested before setContentView, or Android throws.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	setContentView(R.layout.srcharticle); // LAYOUT del art. Busquedas
    	
    	this.iniFrame = 0;//IDICADOR DE PARA SABER SI EL FRAME YA HA SIDO INICIALIZADO PARA EL ZOOM
    	//-------- BOTONES ANT Y SIGUIENTE ARTICULO
    	ImageButton BtnLastArticle=(ImageButton)this.findViewById(R.id.BtnLastArticle);
		ImageButton BtnNextArticle=(ImageButton)this.findViewById(R.id.BtnNextArticle);
		// The boxed index returned by onRetainNonConfigurationInstance before a configuration
		// change such as rotation; null on a fresh start.
		Integer Lastindex = (Integer) getLastNonConfigurationInstance();
		//------------ OBTENCIOND DE PAQUETES DESDE EL EXTRA DEL INTENT
    	Bundle bundle = getIntent().getExtras();
		// This local hides the field of the same name, so the extra goes straight to
		// ProcessXMLArticle.
		String ArticleSearched = bundle.getString("ArticleSearched");
		//----------INICIALIZACION DE ARRAYLISTS 
		restitulo = new ArrayList<String>();
		resfecha  = new ArrayList<String>();
		rescategoria = new ArrayList<String>();
		resresumen	= new ArrayList<String>();
		residentificador = new ArrayList<String>();
	
		//--------OBTENCION DE EXTRAS 
		this.index = bundle.getInt("index");
		this.srchWord = bundle.getString("srchWord");
		
		// Each of the five list extras must be present, since addAll on a null list throws
		// NullPointerException.
		restitulo.addAll(bundle.getStringArrayList("restitulo"));
		resfecha.addAll(bundle.getStringArrayList("resfecha"));
		rescategoria.addAll(bundle.getStringArrayList("rescategoria"));
		resresumen .addAll(bundle.getStringArrayList("resresumen")); 
		residentificador.addAll(bundle.getStringArrayList("residentificador"));
		
		Log.i("***ARTICULO TEMPLATE"," Bundle Articles SIZE : "+residentificador.size());

		// A retained index wins over the extra, so after rotation the position the user navigated
		// to is kept.
		if (Lastindex==null)
			this.index = bundle.getInt("index");
		else
			this.index = Lastindex;
		
		//--- SE OBTIENE LOS DATOS DEL ARTICULO ACTUAL
		// Malformed or empty article XML fails here as in makeHTTPostArticle, and the error screen
		// opens in place of this one (this finish would save the zoom of a WebView never set up).
		try {
			ProcessXMLArticle(ArticleSearched);
			CreateArticleHtm();
		} catch (Exception e) {
			CreateArticleErrorHtm();
			super.finish();
		}
		//---------- BOTON ARTICULO ANTERIOR ------
		BtnLastArticle.setOnClickListener(new View.OnClickListener() {
    		  public void onClick(View v) {	    			  
    			Log.i("***ARTICULO BUSQUEDAS"," -- Results SIZE : "+residentificador.size());
    			// Steps back with wrap-around: with five results, index 0 becomes -1 and then 4,
    			// the last result.
    			index -=1 ;
    			if (index<0)
    				index=residentificador.size()-1;
    			makeHTTPostArticle("",residentificador.get( index ),index);// --- carga el articulo
    			
    		  }
    	});
      //--------- BOTON ARTICULO SIGUIENTE ------
		BtnNextArticle.setOnClickListener(new View.OnClickListener() {
	    		  public void onClick(View v) {
	  	    			Log.i("***ARTICULO BUSQUEDAS"," ++Articles SIZE : "+residentificador.size());
	    		  // Steps forward with wrap-around: with five results, index 4 becomes 5 and then
	    		  // 0, the first result.
	    		  index +=1 ;
	  	    			if (index>=residentificador.size())
	  	    				index=0;
	    			makeHTTPostArticle("",residentificador.get( index ),index);// ---- carga el articulo
	    		  }
	    	});
				
    }
    /**
     * Overrides Activity.finish so the WebView's current scale and the application context go to
     * grZoom.SaveZoom, the counterpart of the GetZoom call that sets the initial scale in
     * CreateArticleHtm.
     */
    public void finish()
    {
        ArticleZoom.SaveZoom(TxtContent.getScale(),getApplicationContext());
        super.finish();
    }

    /**
     * The request target comes from the path_busquedas_art string resource, and the search word
     * and article id go into the POST; the caller has already moved index.
     */
    public void makeHTTPostArticle(String URL,String ArtId,int indexparam){
		String ArticleDataLink;
		ArticleDataLink =  getResources().getString(R.string.path_busquedas_art);  ;
		// Declared final so the anonymous AsyncTask below can capture it.
		final HTTPPostArticle HttpPostJ = new HTTPPostArticle(ArticleDataLink,srchWord,ArtId);
		// The POST runs in doInBackground, off the main thread; a failed POST gives null, which fails
		// in ProcessXMLArticle as malformed XML does, so the error screen opens.
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					return HttpPostJ.executeHttpPost();
				} catch (Exception e) {
					Log.v("***EXCEPTION", "Message::"+e.getMessage()+"\nCause::"+e.getCause());
					return null;
				}
			}

			@Override
			protected void onPostExecute(String ArticleSearched) {
				try {
					// onPostExecute runs on the main thread, so it may update the WebView; unlike
					// onCreate, this failure path does not finish the activity, so this screen
					// stays under the error screen.
					ProcessXMLArticle(ArticleSearched);
					CreateArticleHtm();
				} catch (Exception e) {
					Log.v("***EXCEPTION", "Message::"+e.getMessage()+"\nCause::"+e.getCause());
					CreateArticleErrorHtm();
					e.printStackTrace();
				}
			}
		}.execute();

	}
    /**
     * Packs the navigation state under the same keys that onCreate reads, so the error screen
     * receives the same set of extras this screen was started with.
     */
    public void CreateArticleErrorHtm(){
    	Bundle bundle = new Bundle();
    	bundle.putString("ArticleSearched", this.ArticleSearched);
		bundle.putInt("index",this.index);
		bundle.putString("srchWord", this.srchWord);
	    bundle.putStringArrayList("restitulo", this.restitulo);
	    bundle.putStringArrayList("resfecha", this.resfecha);
	    bundle.putStringArrayList("rescategoria", this.rescategoria);
	    bundle.putStringArrayList("resresumen", this.resresumen);
	    bundle.putStringArrayList("residentificador", this.residentificador);
	
	    
		Intent newIntent;
		newIntent = new Intent(this, ArticuloErrorBusquedas.class);
		
		
		newIntent.putExtras(bundle);
		startActivityForResult(newIntent, 0);}

    /**
     * The only retained state is the boxed index, which onCreate reads back through
     * getLastNonConfigurationInstance.
     */
    @Override
    public Object onRetainNonConfigurationInstance()
    { 
        Log.i("******PHOTOGRIDVIEW onRetainNonConfigurationInstance", "----------------- Saving!!! onRetainNonConfigurationInstance!!!");
        return index;
    }
    private void CreateArticleHtm(){
    	
    	int year = Calendar.getInstance().get(Calendar.YEAR);
    	
    	String FooterStyle = "<style type=\"text/css\">" +
		"div#footer{" +
			"color: #4a4a4a;" +
				"border-top-style: solid;" +
		    "\tborder-top-width: 1px;" +
		    "border-top-color: #999999;" +
		    "font-size: 11px;" +
		    "margin: 15px 0 0 0;" +
		    "padding-top: 5px;" +
		    "text-align: center;" +
	"\t}" +
	"</style>";
    	
    	
    	// Each prefix opens a font tag and declares the highlighter class; EndFont closes the font
    	// and adds a line break after title and author.
    	String HighligthTitle = "<font size=\"6\"><style type=\"text/css\">.highlighter {background: yellow;}</style>";
		String HighligtAuthor = "<font size=\"2\" color=\"red\"><style type=\"text/css\">.highlighter {background: yellow;}</style>";
		String HighligtContent = "<font size=\"3\"><style type=\"text/css\">.highlighter {background: yellow;}</style>";
		String EndFont="</font><br>";

    	String Footer ="<div id=\"footer\">"+"&#169; Derechos Reservados "+year+" "+getResources().getString(R.string.grcopyright)+"</div>";
    	
    	TxtContent = (WebView) findViewById(R.id.Art_Content);
		ArticleZoom = new grZoom();
		// setInitialScale takes a percentage, with 0 meaning the WebView default; the value comes
		// from grZoom.GetZoom.
		TxtContent.setInitialScale(ArticleZoom.GetZoom(this.getApplicationContext()));
    	
		// Only the first parsed article is shown; if the XML had no articulo element, get(0)
		// throws IndexOutOfBoundsException, which both callers catch and send to the error screen.
		String ArtContent=ArtContenido.get(0);
		TxtContent.loadDataWithBaseURL(null, 
										FooterStyle		
									  	+HighligthTitle+Arttitulo.get(0)+EndFont
										+HighligtAuthor+ArtAutor.get(0)+EndFont
										+HighligtContent+ArtContent
										+Footer, "text/html", "utf-8", null);

        // CreateArticleHtm runs again on each navigation, so this flag makes the zoom controls go
        // into the content frame only the first time.
        if (this.iniFrame==0) {
            FrameLayout mContentView=(FrameLayout)this.getWindow().getDecorView().findViewById(android.R.id.content);
            View zoom = TxtContent.getZoomControls();
            mContentView.addView(zoom, ZOOM_PARAMS);
            zoom.setVisibility(View.VISIBLE);
            this.iniFrame=1;
        }

        // These listeners are set again on each render, each time replacing the ones set before.
        ImageButton zoomControlOut = (ImageButton)findViewById(R.id.TextZoomOut);
        ImageButton zoomControlIn = (ImageButton)findViewById(R.id.TextZoomIn);

        zoomControlOut.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(android.view.View view) {
                Log.v("******ZOOM ", "***Zoom OUT!!!");
                TxtContent.zoomOut();
            }
        });
        zoomControlIn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(android.view.View view) {
                Log.v("******ZOOM ", "***Zoom IN!!!");
                TxtContent.zoomIn();
            }
        });
		
		
	}
    /**
     * Plain-text variant: the title view gets only a yellow highlight color, and the author and
     * date are joined by " | ".
     */
    private void CreateArticleTxt(){
    	
    	
    	TextView TxtTitle = (TextView) findViewById(R.id.art_Title);
		TxtTitle.setHighlightColor(0xFFFFFF00);//Color.YELLOW
		
		TextView TxtAuthorDate = (TextView) findViewById(R.id.Art_AuthorDate);
		TxtAuthorDate.setHighlightColor(0xFFFFFF00);//Color.YELLOW
		TxtAuthorDate.setText(ArtAutor.get(0)+" | "+Artfecha.get(0));
		
		TextView TxtContent = (TextView) findViewById(R.id.Art_Content);
		TxtContent.setHighlightColor(0xFFFFFF00);//Color.YELLOW
		TxtContent.setText(ArtContenido.get(0));
	}
	/**
	 * Loads title, author with date, and content into three separate WebViews, each with a null
	 * base URL.
	 */
	private void CreateArticleHtml(){
		String HighligthTitle = "<font size=\"6\"><style type=\"text/css\">.highlighter {background: yellow;}</style>";
		String HighligtAuthor = "<font size=\"2\" color=\"red\"><style type=\"text/css\">.highlighter {background: yellow;}</style>";
		String HighligtContent = "<font size=\"3\"><style type=\"text/css\">.highlighter {background: yellow;}</style>";
		//Title
		WebView TxtTitle = (WebView) findViewById(R.id.art_Title);
		TxtTitle.loadDataWithBaseURL(null, HighligthTitle+Arttitulo.get(0), "text/html", "utf-8", null);
		
		// AuthorDate
		WebView TxtAuthorDate = (WebView) findViewById(R.id.Art_AuthorDate);
		TxtAuthorDate.loadDataWithBaseURL(null,HighligtAuthor+ArtAutor.get(0)+" | "+Artfecha.get(0), "text/html", "utf-8", null);
		//Content
		WebView TxtContent = (WebView) findViewById(R.id.Art_Content);
		TxtContent.loadDataWithBaseURL(null,HighligtContent+ArtContenido.get(0),"text/html", "utf-8", null);
	
	}
    private void CreateArticleHtml_almost(){}
	//--------------------------------------------------------------------------------------------------------
	private void CreateArticleHtml_old(){
		//Title
		String HighligthTitle = "<font size=\"5\"><style type=\"text/css\">.highlighter {background: yellow;}</style>";
		String HighligtAuthor = "<font size=\"2\" color=\"red\"><style type=\"text/css\">.highlighter {background: yellow;}</style>";
		String HighligtContent = "<font size=\"3\"><style type=\"text/css\">.highlighter {background: yellow;}</style>";
		
		// Same three-WebView layout as CreateArticleHtml, but through loadData, with a size 5
		// title font, and with the raw content logged first.
		Log.i("***** CONTENIDO ",ArtContenido.get(0));
		WebView TxtTitle = (WebView) findViewById(R.id.art_Title);
		TxtTitle.loadData(HighligthTitle+Arttitulo.get(0), "text/html", "utf-8");
		
		// AuthorDate
		WebView TxtAuthorDate = (WebView) findViewById(R.id.Art_AuthorDate);
		TxtAuthorDate.loadData(HighligtAuthor+ArtAutor.get(0)+" | "+Artfecha.get(0), "text/html", "utf-8");
		
		//Content
		WebView TxtContent = (WebView) findViewById(R.id.Art_Content);
		TxtContent.loadData(HighligtContent+ArtContenido.get(0),"text/html", "utf-8");
		
	}
	//----------PROCESAMIENTO DEL XML PASADO POR PARAMETRO
	private void ProcessXMLArticle(String XMLArticle){
		
    	//------------XML parsing
		 ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(XMLArticle.getBytes());
			
	      // A null XMLArticle has already failed on getBytes above, and that NullPointerException
	      // reaches the caller's catch.
	      try {
	    	  InputStream in = byteArrayInputStream;
	    	  Document doc = null;
	          DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	          // Entity references are kept as EntityReference nodes instead of being replaced by
	          // their text.
	          dbf.setExpandEntityReferences(false);
	          try {
					DocumentBuilder db = dbf.newDocumentBuilder();
					// Parse errors are only logged; doc then stays null, and the normalize call
					// below throws NullPointerException, which this method does not catch, so it
					// reaches the caller.
					doc = db.parse(in);
				} catch (ParserConfigurationException e) {
					Log.v("***HTTPDOWNLOAD EXCEPTION", e.getMessage()+"\n"+e.getCause());
					e.printStackTrace();
				} catch (SAXException e) {
					Log.v("***HTTPDOWNLOAD EXCEPTION", e.getMessage()+"\n"+e.getCause());
					e.printStackTrace();
				}
	        
	        //** xml files tagname tags CASE SENSITIVE
	        doc.getDocumentElement().normalize();
	        // getElementsByTagName searches all descendants and returns matches in document order,
	        // so nested articulo elements are also collected.
	        NodeList itemNodes = doc.getElementsByTagName("articulo");
	        // Fresh lists on each call, so data from the previously shown article never mixes with
	        // the new one.
	        Arttitulo = new ArrayList<String>();
	        ArtAutor = new ArrayList<String>();
	        Artfecha = new ArrayList<String>();
	        ArtContenido = new ArrayList<String>();
	        
	        // USO DE LISTA PARA ITERACION
	        for ( int i = 0; i < itemNodes.getLength(); i++) {
	            Node itemNode = itemNodes.item(i);
	            
	          
	            if (itemNode.getNodeType() == Node.ELEMENT_NODE) {
	                
	            	Element itemElement = (Element) itemNode;
		            
	            	//Element(s)
	            	NodeList titleNodes =  itemElement.getElementsByTagName("titulo");
	            	// Each articulo must contain titulo, autor, fechahora and contenido; for a
	            	// missing tag item(0) is null and getChildNodes throws NullPointerException.
	            	// Only the first child's value is taken; normalize has merged adjacent text
	            	// nodes, so for contenido of "Hola <b>x</b>" the value is "Hola ".
	            	Element titleElement = (Element) titleNodes.item(0);
	                NodeList textNodes = titleElement.getChildNodes();
	                
	            	String strTitle ;
	            	// An empty element has no child node, so it yields an empty string instead of
	            	// null.
	            	if (textNodes.item(0)==null)
	            	{
	            		strTitle ="";
	            	}else
	            	{
	            		strTitle = textNodes .item(0).getNodeValue(); 
	            	}
	            	
	            	NodeList authorNodes =  itemElement.getElementsByTagName("autor");
	            	Element authorElement = (Element) authorNodes.item(0);
	                NodeList txtauthorNodes = authorElement.getChildNodes();
	                
	            	String strAuthor ;
	            	if (txtauthorNodes.item(0)==null)
	            	{
	            		strAuthor ="";
	            	}else
	            	{
	            		strAuthor =txtauthorNodes .item(0).getNodeValue();
	            	}
	            	
	            	
	            	NodeList dateNodes =  itemElement.getElementsByTagName("fechahora");
	            	Element dateElement = (Element) dateNodes.item(0);
	                NodeList txtdateNodes = dateElement.getChildNodes();
	                
	            	String strDateTime ;
	            	if (txtdateNodes.item(0)==null)
	            	{
	            		strDateTime ="";
	            	}else
	            	{
	            		strDateTime = txtdateNodes .item(0).getNodeValue();
	            	}
	            	
	            	
	            	NodeList contentNodes =  itemElement.getElementsByTagName("contenido");
	            	Element contentElement = (Element) contentNodes.item(0);
	                NodeList txtcontentNodes = contentElement.getChildNodes();
	                
	            	String strContent ;
	            	if (txtcontentNodes.item(0)==null)
	            	{
	            		strContent ="";
	            	}else
	            	{
	            		strContent = txtcontentNodes .item(0).getNodeValue();
	            	}
	            	// Titulos is only ever appended to, never cleared, so it grows with each
	            	// article parsed; it holds text for logging only.
	            	if (!strTitle.trim().equals(""))
	            		Titulos =Titulos+strTitle+"\n"+strContent+"\n\n";
	            
	            	Log.v("***TITULO :: ",strTitle );
		            Log.v("***CONTENIDO:: ",strContent );
		            //saving data
	            	Arttitulo.add(strTitle);
		            ArtAutor.add(strAuthor);
		            Artfecha.add(strDateTime);
		            ArtContenido.add(strContent);
	            
	        	}
	        }
	    } catch (IOException e1) {
			Log.v("***PARSING XML!  EXCEPTION", e1.getMessage()+"\n"+e1.getCause());
			e1.printStackTrace();
		} 
        
	}
	/**
	 * Simple class to apply correct color to loglines.
	 */
	private static class LoglineFormattedString extends SpannableString
	{
		/**
		 * Maps a log level letter to an ARGB text color; letters not in the map use the 'E' color.
		 */
		public static final HashMap<Character, Integer> LABEL_COLOR_MAP;
		public int leftIdx ;
		
		static
		{
			LABEL_COLOR_MAP = new HashMap<Character, Integer>();
			LABEL_COLOR_MAP.put('D', 0xFF9999FF);
			LABEL_COLOR_MAP.put('V', 0xFFCCCCCC);
			LABEL_COLOR_MAP.put('I', 0xFFEEEEEE);
			LABEL_COLOR_MAP.put('E', 0xFFFF9999);
			LABEL_COLOR_MAP.put('W', 0xFFFFFF99);
		}
		
		public LoglineFormattedString(String line)
		{
			super(line);
			// With leftIdx at 10, the spans cover character 0 (the level letter, bold) and
			// characters 2 to 9 (italic). For example, "D/Tag: hi" shows a bold 'D' in 0xFF9999FF
			// and "Tag: hi" italic in the same color.
			leftIdx=10;
			// An empty line makes charAt throw, and a line shorter than 10 characters makes
			// setSpan throw; both are RuntimeExceptions, so the catch colors the whole line
			// instead.
			try
			{
				Integer labelColor = LABEL_COLOR_MAP.get(line.charAt(0));
				if( labelColor == null )
				{
					labelColor = LABEL_COLOR_MAP.get('E');
				}
				
				this.setSpan(new ForegroundColorSpan(labelColor), 0, leftIdx-9, 0);
				this.setSpan(new StyleSpan(Typeface.BOLD), 0, leftIdx-9, 0);
				this.setSpan(new ForegroundColorSpan(labelColor), 2, leftIdx, 0);
				this.setSpan(new StyleSpan(Typeface.ITALIC), 2, leftIdx, 0);
			}
			catch( RuntimeException e )
			{

				this.setSpan(new ForegroundColorSpan(0xFFDDAACC), 0, this.length(), 0);

			}
		}
	}
	

}
