/*
 * Shows a scrolling news list for one section, chosen from a row of section buttons, and opens the
 * matching viewer when a row is tapped. onCreate takes section and article lists from the
 * launching intent's extras, downloading the sections XML or the first section's feed when they
 * are missing. A section button starts a DownloadAsync task that refills parallel per-row
 * ArrayLists (titulo, resumen, imagen, url, categoria, ArticleType, views and others) from a feed
 * XML in the background. Its onPostExecute then builds a fresh IconListViewAdapter over those
 * lists and sends a stats hit. The adapter picks a row layout per position: a large first story,
 * an ad WebView at Adpos, "pleca_editoriales" opinion headers, or a normal row. A failed download
 * opens Splash and finishes this activity.
 */
package com.tallevel.elnorte;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
 * Activity whose ListView rows are driven by index: row N reads element N of titulo, resumen,
 * imagen, url, categoria, ArticleType and views. So the download methods must append to those
 * lists in the same order.
 */
public class Noticias extends ListActivity {
	
	/**
	 * Index of the selected section in nombre, urlFeed, idcat and grcidsubc. It is set from the
	 * tapped button's id and starts at 0, so the first section is loaded by default.
	 */
	private int EnabledSecc;
	public int initialize = 0;
	private int CatId;
	private String AdSection;
	/**
	 * Row index of the ad in the current lists, or -1 when the feed has no ad row. getView
	 * compares each position against it to choose the ad layout.
	 */
	public int Adpos;
	/**
	 * Holds the ad position Adpos had before DownloadXML reset it.
	 */
	public int Adposxml;
	/**
	 * Number of section buttons built by appendSecciones. Buttons carry ids 0 to colSize-1, and
	 * JOCMenuInteraction loops over that range.
	 */
	private int colSize;
	
	/**
	 * Section lists filled together by DownloadXMLSecc, one entry per visible section, or taken
	 * from the intent extras.
	 */
	ArrayList<String> urlFeed;
	ArrayList<String> grcidsubc;
	ArrayList<String> nombre;
	ArrayList<String> idcat;
	ArrayList<String> idopinion;
	/**
	 * Per-row article lists rebuilt by DownloadXML. DownloadXMLCartoons rebuilds only some of
	 * them.
	 */
	ArrayList<String> ArtId;
	ArrayList<String> titulo;
	ArrayList<String> resumen;
	ArrayList<String> imagen;
	/**
	 * Only the first nota of a feed (loop index 0) adds an entry here, and the adapter reads it
	 * only for row 0.
	 */
	ArrayList<String> imagengde;
	ArrayList<String> url;
	ArrayList<String> categoria;
	ArrayList<String> idOpi;
	ArrayList<String> ImageLoaded;
	/**
	 * Row kind read by onListItemClick: "1" article, "2"/"4" media, "3" photo gallery, "5" ad, or
	 * a value containing "cartoon".
	 */
	ArrayList<String> ArticleType;
	
	private IconListViewAdapter m_adapter;

    private Context mContext;

	/**
	 * Accumulates the title and summary of every downloaded item with a non-blank title. It is
	 * appended to, never cleared, across downloads.
	 */
	String Titulos = "";
	/**
	 * Cache of built row views, one slot per row and initially null. Its size is the adapter's row
	 * count, so every downloader adds one null for every row it appends.
	 */
	List<View> views = null; 
	/**
	 * Feed URL used for the cartoon list, forwarded to Carton when a cartoon row is tapped.
	 */
	private String urlFeedCartoons;
	/**
	 * Indeterminate, non-cancelable progress dialog. It is shown while feeds load and closed by
	 * setAdapter or on download failure.
	 */
	private ProgressDialog dialog;
	
	/**
	 * Static value copied from the launching extras and forwarded unchanged to ArticuloTemplate.
	 */
	static String Ad_NoticiasEspSecc;
	private String newColumnName;
	/**
	 * Name of the last opinion column that got a header row. Consecutive items of the same column
	 * share one header, and each DownloadXML run resets it to "".
	 */
	private String currColumnName = "";
	
	//TelephonyManager
	TelephonyManager mTelephony;
	private int EditorialesCatId;
	private AnimationSet set;

	
	@Override
	public View getCurrentFocus() {
		return super.getCurrentFocus();
	}
	
	/**
	 * Order matters: section lists are loaded first, then article lists, then the list adapter is
	 * set or a download is queued. The progress dialog is created last.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.maina);
		
		// Prefers the telephony device id and falls back to Settings.Secure.ANDROID_ID when it is
		// null. The result is stored in GlobalInfo.AndroidDeviceId for the InfoStats hits.
		TelephonyManager mTelephony = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		
    	if (mTelephony.getDeviceId() != null){
    		GlobalInfo.AndroidDeviceId = mTelephony.getDeviceId();
    	}else{
    		GlobalInfo.AndroidDeviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    	}

		// The launching intent must carry extras: bundle is dereferenced directly, so an intent
		// without extras ends onCreate with a NullPointerException.
		Bundle bundle = this.getIntent().getExtras();
		
		idcat = bundle.getStringArrayList("idcat");
		nombre = bundle.getStringArrayList("nombre");
		urlFeed = bundle.getStringArrayList("urlFeed");
		idopinion = bundle.getStringArrayList("idopinion");
		grcidsubc = bundle.getStringArrayList("grcidsubc");
		
		// If any of the four section lists is missing, all are downloaded fresh. Otherwise the
		// passed names become the section buttons.
		if (idcat == null || nombre==null || idopinion==null || grcidsubc==null)
			DownloadXMLSecc(getResources().getString(R.string.path_secciones));
		else
			appendSecciones(nombre);
		// Sections still missing: their download failed and has quit to the splash
		if (idcat == null || nombre==null || idopinion==null || grcidsubc==null)
			return;
		
		// The extra "CatId" must be a decimal string. Integer.parseInt throws
		// NumberFormatException on null or non-numeric text.
		CatId=Integer.parseInt(bundle.getString("CatId"));
		Ad_NoticiasEspSecc=bundle.getString("Ad_NoticiasEspSecc");
		ArtId = bundle.getStringArrayList("ArtId");
		titulo = bundle.getStringArrayList("titulo");
		resumen = bundle.getStringArrayList("resumen");
		imagen = bundle.getStringArrayList("imagen");
		imagengde = bundle.getStringArrayList("imagengde");
		url = bundle.getStringArrayList("url");
		categoria = bundle.getStringArrayList("categoria");
		ImageLoaded = bundle.getStringArrayList("ImageLoaded");
		ArticleType = bundle.getStringArrayList("ArticleType");
		// getInt returns 0 when "Adpos" is absent, so the ad slot then defaults to the first row.
		Adpos = bundle.getInt("Adpos");
		
		// Articles passed in: one null view slot is added per article so getCount matches ArtId.
		// No download is needed.
		if(ArtId != null  && ArtId.size()>0){
			views = new ArrayList<View>(); 
			for(int k=0;k<ArtId.size();k++)
				views.add(null);
			
			m_adapter = new IconListViewAdapter(mContext);
			setListAdapter(m_adapter);
			
		}else{

			// The Handler belongs to the main thread, so the posted download of section
			// EnabledSecc (0 here) runs on the UI thread after onCreate returns. By then the
			// progress dialog below already exists.
			final Handler handler = new Handler();
		     handler.post(new Runnable()      
		     {
				
					public void run()
					{
						try
						{
							DownloadXML(urlFeed.get(EnabledSecc));
							m_adapter = new IconListViewAdapter(mContext);
							setListAdapter(m_adapter);
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
					}
		     });
			
		}

		// Sends the opening stats hit for section 0 in the background. Its onPostExecute also
		// calls setAdapter, which is what closes the dialog shown below.
		new DownloadAsync("InfoStatsStart").execute();
		dialog = new ProgressDialog(this);
        dialog.setTitle(getResources().getString(R.string.site));
        dialog.setIcon(R.drawable.icon);
        dialog.setMessage("Descargando Información...");
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        
        // The dialog appears only when no article list came in the extras, which is the case where
        // a download is pending.
        if(ArtId == null)
            dialog.show();
        
	}

	/**
	 * Builds a two-step animation into the field set without starting it. The view slides up from
	 * one parent height below into place over 1000 ms, then, starting 3500 ms in, slides back down
	 * one parent height over 1000 ms.
	 */
	public void animationShowHide(){
		  TranslateAnimation trans = new TranslateAnimation( 
				    Animation.RELATIVE_TO_PARENT, 0, 
				    Animation.RELATIVE_TO_PARENT, 0, 
				    Animation.RELATIVE_TO_PARENT,1, 
				    Animation.RELATIVE_TO_PARENT, 0);
				trans.setDuration(1000);
				
				TranslateAnimation transHide = new TranslateAnimation( 
				    Animation.RELATIVE_TO_SELF, 0, 
				    Animation.RELATIVE_TO_SELF, 0, 
				    Animation.RELATIVE_TO_SELF,0, 
				    Animation.RELATIVE_TO_PARENT, 1);
				transHide.setStartOffset(3500);
				transHide.setDuration(1000);
				// Keeps the end state of the hide step, so the view stays off-screen after the set
				// finishes instead of snapping back.
				transHide.setFillAfter(true);
				 // The true argument makes both translations share the set's interpolator.
				 set = new AnimationSet( true );
				set.addAnimation(trans);
				set.addAnimation(transHide);	 
	  
	}
	
	/**
	 * Called from DownloadAsync.onPostExecute on the UI thread once the background download has
	 * refilled the lists. The new adapter reads them, and the dialog is closed.
	 */
	private void setAdapter()
	{
		m_adapter = new IconListViewAdapter(this);
		setListAdapter(m_adapter);
		if (dialog != null) { dialog.cancel(); }
	}
	
	/**
	 * Downloads the selected section synchronously on the calling thread before rebinding. On
	 * failure DownloadXML has already called Quit.
	 */
	private void RefreshAdapter()
	{
		
		DownloadXML(urlFeed.get(EnabledSecc));
		m_adapter = new IconListViewAdapter(this);
		setListAdapter(m_adapter);
	}
	
   	 protected void initializeFadingEdge(TypedArray a)
   	{
   	}
	
	/**
	 * Builds one Button per section name in the secciones layout. Each button's view id is its
	 * index, which lets findViewById(i) find it again. A null or empty list adds no buttons.
	 */
	private void appendSecciones(ArrayList Secciones)
	{
		if (Secciones==null || Secciones.size()==0)
			colSize = 0;
		else
			colSize = Secciones.size();
		
		LinearLayout HSV = (LinearLayout)findViewById(R.id.secciones);
		for(int i=0;i<colSize;i++){

			final Button btn = new Button(this);
			btn.setText(((String)Secciones.get(i)) );
			final Drawable d = getResources().getDrawable(R.drawable.mybutton_background);
			btn.setHeight(45);
			btn.setBackgroundDrawable(d);
			btn.setTextSize(15.00f);
			btn.setPadding(8, 8, 8, 8);
		    btn.setTextColor(0xFFFFFFFF);
			// The id doubles as the section index. The listener reads it back to set EnabledSecc,
			// and JOCMenuInteraction deselects by the same ids.
			btn.setId(i);
	        btn.setOnClickListener(new android.view.View.OnClickListener() {
	        	 
	            @Override
	            public void onClick(View v) {
	            	EnabledSecc = btn.getId();
	                // Clears the previous ad row before the new section loads. DownloadAsync then
	                // sets the configured position again.
	                Adpos = -1;
	            	
	            	btn.setSelected(true);
	            	JOCMenuInteraction();
	            }
	        });
	        	        
			HSV.addView(btn);
		}
		// Marks button 0, the default section, as selected. It is guarded because with no buttons
		// findViewById(0) would find nothing.
		if (colSize>0) findViewById(0).setSelected(true);
	}

	/**
	 * Runs on the UI thread after a section button is tapped and EnabledSecc is set. It shows the
	 * dialog, clears the list, updates button selection, and starts the matching background
	 * download.
	 */
	public void JOCMenuInteraction()
	{
		
		dialog.show();
		// The task below refills the lists the adapter reads off the UI thread; the list lets go
		// of the adapter until onPostExecute sets a new one over the filled lists.
		setListAdapter(null);
		
		// Exactly one button stays selected. Every id from 0 to colSize-1 except EnabledSecc is
		// turned off.
		for(int i=0;i<colSize;i++){
			if(EnabledSecc!=i)
			findViewById(i).setSelected(false);
		}
		
		// A section named "cartones" in any letter case gets the cartoon feed parser. Every other
		// section uses the article feed parser.
		if(nombre.get(EnabledSecc).toLowerCase().equals("cartones"))
			new DownloadAsync("Cartones").execute();
		else
			new DownloadAsync("Articulo").execute();
	}
	

	public void noticias(){
	}
	/**
	 * startActivityForResult uses request code 0 here and in the two methods below.
	 */
	public void fotogalerias(){
		Toast.makeText(this, "Cargando \"Fotogalerías\"... ", Toast.LENGTH_LONG).show();
		Intent myIntent = new Intent(this, Fotogalerias.class);
		startActivityForResult(myIntent, 0); 
	}
	public void videogalerias(){
		Toast.makeText(this, "Cargando \"Videogalerías\"... ", Toast.LENGTH_LONG).show();
		Intent myIntent = new Intent(this, Videogalerias.class);
		startActivityForResult(myIntent, 0); 
	}

	public void lomasvisto(){
		Toast.makeText(this, "Cargando \"Lo más Visto\"... ", Toast.LENGTH_LONG).show();
		Intent myIntent = new Intent(this, LoMasVisto.class);
		startActivityForResult(myIntent, 0); 
	}
	/**
	 * Calls the base finish directly, skipping the confirmation dialog of the overridden finish
	 * below.
	 */
	public void quit(){
		super.finish();
	}

	/**
	 * Every finish call, including the back key's, first asks for confirmation. Only "Si" closes
	 * the activity, through quit.
	 */
	@Override
	public void finish() 
	{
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
	 * Maps a tapped row to a viewer activity by its ArticleType. All lists are read at position,
	 * so they must hold at least position+1 entries.
	 */
	@SuppressWarnings({ "deprecation"})
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) 
	{
		super.onListItemClick(l, v, position, id);
			
			// Opinion header rows carry the marker "pleca_editoriales" in resumen and do nothing
			// when tapped. Every other row first sends an InfoStats hit with its url.
			if(!resumen.get(position).equals("pleca_editoriales")){
				new DownloadAsync("InfoStats").execute(position);
				// Type "1" passes the whole id, summary and URL lists plus the index, so
				// ArticuloTemplate receives every row along with the tapped position. For example,
				// tapping row 3 sends index 3.
				if (ArticleType.get(position).equals("1")) {

					Bundle bundle = new Bundle();
					bundle.putStringArrayList("articleid", ArtId);
					bundle.putString("titulo", titulo.get(position));
					bundle.putStringArrayList("descripcion", resumen);
					bundle.putStringArrayList("urlArticles", url);
					bundle.putInt("index", position);
					bundle.putString("grcidsubc", grcidsubc.get(EnabledSecc));
					bundle.putString("nombregrcidsubc", nombre.get(EnabledSecc));
					bundle.putString("Ad_NoticiasEspSecc", Ad_NoticiasEspSecc);
					Intent newIntent = new Intent(this,
							ArticuloTemplate.class);
					newIntent.putExtras(bundle);
					startActivity(newIntent);
					
				} else if (ArticleType.get(position).equals("3")) {
					Bundle bundle = new Bundle();
					bundle.putString("PGType", "faphotog");
					bundle.putInt("CatId", CatId);
					bundle.putInt("index", position);
					Intent newIntent = new Intent(this, Fotogaleria.class);
					newIntent.putExtras(bundle);
					startActivityForResult(newIntent, 0);
					
				} else if (ArticleType.get(position).equals("2") || ArticleType.get(position).equals("4")) {
					Bundle bundle = new Bundle();
					bundle.putString("URLMedia", url.get(position));
					Intent newIntent = new Intent(this, Media.class);
					newIntent.putExtras(bundle);
					startActivity(newIntent);
				} else if (ArticleType.get(position).indexOf("cartoon") >= 0) {
					Bundle bundle = new Bundle();
					bundle.putString("PGTitle", titulo.get(position));
					bundle.putString("urlCartoons", urlFeedCartoons);
					bundle.putInt("GALLERY_ID", position);
					Intent newIntent = new Intent(this, Carton.class);
					newIntent.putExtras(bundle);
					startActivity(newIntent);
				} 
			} 
				
		
	}
	
	/**
	 * Linear search of idopinion, returning the section name at the same index. For example, with
	 * idopinion ["3","7"] and nombre ["A","B"], "7" gives "B". An id not present gives "", which
	 * the callers treat as no header.
	 */
	private String getColumnName(String idColumn)
	{

		for(int i=0;i<idopinion.size();i++)
		{
			if (idopinion.get(i).equals(idColumn))
				return nombre.get(i);			
		}
		
		return "";
		
	}

	//Utility stuff
	private Drawable ImageOperations(Context ctx, String url, String saveFilename) {
		// Loads an image from url as a Drawable. It returns null when the URL is malformed or
		// reading fails; ctx and saveFilename are not used.
		Object content;
		Drawable d = null;
		try {
			content = this.fetch(url);
			d = Drawable.createFromStream((InputStream) content,"src");
		} catch (MalformedURLException e) {
		} catch (IOException e) {
		}
		
		return d;
			
	}

	/**
	 * URL.getContent returns the content object chosen by the URL's handler. ImageOperations casts
	 * it to InputStream.
	 */
	public Object fetch(String address) throws MalformedURLException,IOException {
		URL url = new URL(address);
		return url.getContent();
	}
	
	//Connectivity Stuff
	private InputStream OpenHttpConnection(String urlString) throws IOException
	{
		// Opens a GET connection that follows redirects. It returns the body stream only for HTTP
		// 200 and null for any other status.
		InputStream in = null;
		int response = -1;
		URL url = new URL(urlString);
		URLConnection conn = url.openConnection();
		
		// A non-HTTP URL fails before connecting.
		if (!(conn instanceof HttpURLConnection)) {
			throw new IOException("NOTICIAS Exception Not an HTTP connection");
		}
		
		// Any failure while connecting or reading the status is rethrown as an IOException "Error
		// connecting", so callers handle a single exception type.
		try{
			HttpURLConnection httpConn = (HttpURLConnection) conn;
			httpConn.setAllowUserInteraction(false);
			httpConn.setInstanceFollowRedirects(true);
			httpConn.setRequestMethod("GET");
			httpConn.connect();
			response = httpConn.getResponseCode();
			
			if (response == HttpURLConnection.HTTP_OK) {
				in = httpConn.getInputStream();
			}
		}
		catch (Exception e) {
			throw new IOException("Error connecting");
		}
		
		return in;
	}
	
	//XML DOM Parsing
	private void DownloadXML(String URL){
		
		// Replaces the article lists with the notas of one feed. Every exit path that is an
		// IOException cancels the dialog and calls Quit, which opens Splash and finishes this
		// activity.
		try { 
			InputStream in = OpenHttpConnection(URL);
			// An answer other than 200 (no stream) or unreadable XML ends like a failed connection
			if(in==null)
				throw new IOException("HTTP answer not 200");
			Document doc = null;
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

			try {
				DocumentBuilder db = dbf.newDocumentBuilder();
				doc = db.parse(in);
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			}
			if(doc==null)
				throw new IOException("Unreadable XML");

			doc.getDocumentElement().normalize();
			
			// Each "nota" element becomes one row, or two when an opinion header is inserted
			// before it. The child "tipo" text chooses how the element is read.
			NodeList itemNodes = doc.getElementsByTagName("nota");
			
			Node itemNode = null;
			NodeList ArtNodes = null;
			NodeList ArtIdNodes = null;
			NodeList urlNodes = null;
			NodeList catNodes = null;
			NodeList txtcatNodes = null;
			NodeList resumeNodes = null;
			NodeList txtResumeNodes = null;
			NodeList prevurlNodes = null;
			NodeList txtprevurlNodes = null;
			NodeList txturlNodes = null;
			NodeList titleNodes =null;
			NodeList textNodes =null;
			NodeList opinionNodes = null;
			NodeList txtopinionNodes = null;
			
			
			Element urlElement = null;
			Element ArtIdElement = null;
			Element itemElement = null;
			Element catElement = null;
			Element resumeElement = null;
			Element prevurlElement = null;
			Element titleElement = null;
			Element opinionElement = null;
			Element typeElement = null;
			NodeList typeNodes = null;
			NodeList typeANodes = null;
			String typeMainArt = "";
			Element itemTypeElement = null;
			
			String strArtId ="";
			String strURL = "";
			String strAdURL = "";
			String strCat = "";
			String strTitle = "";
			String strImagen = "";
			String strImagengde = "";
			String strResume = "";
			String stridOpinion = "";
			
			// Adposxml keeps the configured ad position; Adpos is then set only by an ad row.
			Adposxml = Adpos;
			Adpos = -1;
			
			// Fresh lists are allocated rather than cleared. An adapter built on the old lists
			// keeps its references until setAdapter builds a new one.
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
			
			
			// The same str variables are reused across iterations. A field not read in a branch
			// keeps the value from the previous nota.
			for (int i = 0; i < itemNodes.getLength(); i++) {
				
				itemNode = itemNodes.item(i);
				
				itemTypeElement = (Element) itemNode; 
				//Tipo de Articulo
				typeNodes = itemTypeElement.getElementsByTagName("tipo");
				// Every nota must contain a tipo element with text. Otherwise item(0) is null and
				// the cast or getNodeValue throws a NullPointerException.
				typeElement = (Element) typeNodes.item(0);
				typeANodes = typeElement.getChildNodes();
				typeMainArt = typeANodes.item(0).getNodeValue();
				//Anuncio
				if (typeMainArt.equals("5")) {
					
					// The ad's row in the lists, which hold opinion headers beside the notas
					Adpos = ArtId.size();
					
					if (itemNode.getNodeType() == Node.ELEMENT_NODE) 
					{
						
						itemElement = (Element) itemNode;
						
						//URL del anuncio
						urlNodes = itemElement.getElementsByTagName("url");
						// Ad rows read their ad URL from "url", and fill id, title, summary, image
						// and category with "DummyAd". For example, after two notas the ad's Adpos
						// is 2.
						ArtIdElement = (Element) urlNodes.item(0);
						ArtIdNodes = ArtIdElement.getChildNodes();
						
						if(ArtIdNodes.item(0)==null)
							strAdURL = "";
						else
							strAdURL =ArtIdNodes.item(0).getNodeValue();
						
						titleNodes = itemElement.getElementsByTagName("urlclick");
						titleElement = (Element) titleNodes.item(0);
						textNodes = titleElement.getChildNodes();
						
						if(textNodes.item(0)!=null)
							textNodes.item(0).getNodeValue();
									
						// Agregamos los datos a los ArrayLists
						
						ArtId.add("DummyAd");
						titulo.add("DummyAd");
						resumen.add("DummyAd");
						imagen.add("DummyAd");

						// Swaps the ad server script name in the URL before storing it. The ad
						// row's WebView later loads the stored url.
						strAdURL = strAdURL.replace("adstream_nx.cgi", "adstream_jx.cgi");
						url.add(strAdURL);
						categoria.add("DummyAd");
						ImageLoaded.add("0");
						ArticleType.add(typeMainArt);
						idOpi.add(stridOpinion);
						views.add(null);
					}
					
				} else if (typeMainArt.equals("2")) {

						// Type "2" reads its link from videoURL and, unlike types 3 and 4, never
						// inserts an opinion header row.
						if (itemNode.getNodeType() == Node.ELEMENT_NODE) 
						{
							itemElement = (Element) itemNode;
							
							//ID
							ArtNodes = itemElement.getElementsByTagName("id");
							ArtIdElement = (Element) ArtNodes.item(0);
							ArtIdNodes = ArtIdElement.getChildNodes();
							
							if(ArtIdNodes.item(0)==null)
								strArtId = "";
							else
								strArtId = ArtIdNodes.item(0).getNodeValue();
							
							//Cat
							catNodes = itemElement.getElementsByTagName("categoria");
							catElement = (Element) catNodes.item(0);
							txtcatNodes = catElement.getChildNodes();
							
							if(txtcatNodes.item(0)==null)
								strCat = "";
							else
								strCat = txtcatNodes.item(0).getNodeValue();
							
							
							//Titulo
							titleNodes = itemElement.getElementsByTagName("titulo");
							titleElement = (Element) titleNodes.item(0);
							textNodes = titleElement.getChildNodes();
							
							if(textNodes.item(0)==null)
								strTitle = "";
							else
								strTitle = textNodes.item(0).getNodeValue();
							
							
							//Resumen
							resumeNodes = itemElement.getElementsByTagName("resumen");
							resumeElement = (Element) resumeNodes.item(0);
							txtResumeNodes = resumeElement.getChildNodes();
							
							if(txtResumeNodes.item(0)==null)
								strResume = "";
							else
								strResume = txtResumeNodes.item(0).getNodeValue();
							
							
							//ImagenPeque
							prevurlNodes = itemElement.getElementsByTagName("prevURL");
							prevurlElement = (Element) prevurlNodes.item(0);
							txtprevurlNodes = prevurlElement.getChildNodes();
							
							if(txtprevurlNodes.item(0)==null)
								strImagen = "";
							else
								strImagen = txtprevurlNodes.item(0).getNodeValue();
							
							
							//ImagenGrande
							if(i==0){
								// Only for the first nota is the large image read. Together with
								// the check below, imagengde ends up holding at most one entry.
								prevurlNodes = itemElement.getElementsByTagName("prevGdeURL");
								prevurlElement = (Element) prevurlNodes.item(0);
								txtprevurlNodes = prevurlElement.getChildNodes();
								
								if(txtprevurlNodes.item(0)==null)
									strImagengde = "";
								else
									strImagengde = txtprevurlNodes.item(0).getNodeValue();
							}
							
							//URL Video
							urlElement = (Element) itemElement.getElementsByTagName("videoURL").item(0);
							txturlNodes = urlElement.getChildNodes();
							
							if(txturlNodes.item(0)==null)
								strURL = "";
							else
								strURL = txturlNodes.item(0).getNodeValue();
							
							
							//IdOpinion
							opinionNodes = itemElement.getElementsByTagName("seccOpinion");
							opinionElement = (Element) opinionNodes.item(0);
							txtopinionNodes = opinionElement.getChildNodes();
							
							if(txtopinionNodes.item(0)==null)
								stridOpinion = "";
							else
								stridOpinion = txtopinionNodes.item(0).getNodeValue();
							
							
							// Notes with blank titles still get rows but are left out of the
							// Titulos text.
							if(strTitle.trim().length() > 0)
								Titulos = Titulos + strTitle + "\n" + strResume + "\n\n";
								
							// Agregamos los datos a los ArrayLists 

							titulo.add(strTitle);
							ArtId.add(strArtId);
							resumen.add(strResume);
							imagen.add(strImagen);
							if(i==0)
								imagengde.add(strImagengde);
							url.add(strURL);
							categoria.add(strCat);
							ImageLoaded.add("0");
							// An empty tipo text is stored as "1", so such items open as articles.
							if(typeMainArt.equals(""))
								typeMainArt="1";
							ArticleType.add(typeMainArt);
							
							Log.v("*** Downloading Article :: ", typeMainArt + "::" + strArtId +" "+ strTitle );
							
							idOpi.add(stridOpinion);
							views.add(null);
						} 
					  } else if (typeMainArt.equals("3")) {

						  // Type "3" reads no URL element, so its url entry repeats strURL from
						  // the previous item, or "" for the first.
						  if (itemNode.getNodeType() == Node.ELEMENT_NODE) 
							{
	
								itemElement = (Element) itemNode;
								
								//ID
								ArtNodes = itemElement.getElementsByTagName("id");
								ArtIdElement = (Element) ArtNodes.item(0);
								ArtIdNodes = ArtIdElement.getChildNodes();

								if(ArtIdNodes.item(0)==null)
									strArtId = "";
								else
									strArtId = ArtIdNodes.item(0).getNodeValue();
								
								//Cat
								catNodes = itemElement.getElementsByTagName("categoria");
								catElement = (Element) catNodes.item(0);
								txtcatNodes = catElement.getChildNodes();

								if(txtcatNodes.item(0)==null)
									strCat = "";
								else
									strCat = txtcatNodes.item(0).getNodeValue();
								
								
								//Titulo
								titleNodes = itemElement.getElementsByTagName("titulo");
								titleElement = (Element) titleNodes.item(0);
								textNodes = titleElement.getChildNodes();
								
								if(textNodes.item(0)==null)
									strTitle = "";
								else
									strTitle = textNodes.item(0).getNodeValue();
								
								
								//Resumen
								resumeNodes = itemElement.getElementsByTagName("resumen");
								resumeElement = (Element) resumeNodes.item(0);
								txtResumeNodes = resumeElement.getChildNodes();
								
								if(txtResumeNodes.item(0)==null)
									strResume = "";
								else
									strResume = txtResumeNodes.item(0).getNodeValue();
								
								
								//ImagenPeque
								prevurlNodes = itemElement.getElementsByTagName("prevURL");
								prevurlElement = (Element) prevurlNodes.item(0);
								txtprevurlNodes = prevurlElement.getChildNodes();
								
								if(txtprevurlNodes.item(0)==null)
									strImagen = "";
								else
									strImagen = txtprevurlNodes.item(0).getNodeValue();
								
								
								//ImagenGrande 
								if(i==0){
									prevurlNodes = itemElement.getElementsByTagName("prevGdeURL");
									prevurlElement = (Element) prevurlNodes.item(0);
									txtprevurlNodes = prevurlElement.getChildNodes();
									
									if(txtprevurlNodes.item(0)==null)
										strImagengde = "";
									else
										strImagengde = txtprevurlNodes.item(0).getNodeValue();
								}
								
								
								//IdOpinion

								opinionNodes = itemElement.getElementsByTagName("seccOpinion");
								opinionElement = (Element) opinionNodes.item(0);
								txtopinionNodes = opinionElement.getChildNodes();
								
								if(txtopinionNodes.item(0)==null)
									stridOpinion = "";
								else
									stridOpinion = txtopinionNodes.item(0).getNodeValue();
								
								// Inserts a header row "Opinión - name" when the item's opinion id
								// maps to a column other than the last one. For example, ids 7,7,9
								// mapping to A,A,B give header A, item, item, header B, item.
								if(stridOpinion != "0" && stridOpinion != ""){
									
									newColumnName = getColumnName(stridOpinion);
									Log.v("***newColumnName", newColumnName + " :: " + stridOpinion);

									// The header row uses "pleca_editoriales" as id, summary,
									// image, url and category. getView and onListItemClick
									// recognise it by resumen.
									if(!currColumnName.equals(newColumnName) && !newColumnName.equals("")){
										currColumnName = newColumnName;
										
										titulo.add("Opinión - " + newColumnName );
										ArtId.add("pleca_editoriales");
										resumen.add("pleca_editoriales");
										imagen.add("pleca_editoriales");
										url.add("pleca_editoriales");
										categoria.add("pleca_editoriales");
										if(typeMainArt.equals(""))
											typeMainArt="1";
										ArticleType.add(typeMainArt);
										views.add(null);

									}
								}
								
								
								if(strTitle.trim().length() > 0)
									Titulos = Titulos + strTitle + "\n" + strResume + "\n\n";
									
								// Agregamos los datos a los ArrayLists 

								titulo.add(strTitle);
								ArtId.add(strArtId);
								resumen.add(strResume);
								imagen.add(strImagen);
								if(i==0)
									imagengde.add(strImagengde);
								url.add(strURL);
								categoria.add(strCat);
								ImageLoaded.add("0");
								if(typeMainArt.equals(""))
									typeMainArt="1";
								ArticleType.add(typeMainArt);
								
								Log.v("*** Downloading Article :: ", typeMainArt + "::" + strArtId +" "+ strTitle );
								
								idOpi.add(stridOpinion);
								views.add(null);
								
							  } 
					  } else if (typeMainArt.equals("4")) {
						
						  // Type "4" is handled like type 3, except its link comes from audioURL.
						  if (itemNode.getNodeType() == Node.ELEMENT_NODE) 
							{
	
								itemElement = (Element) itemNode;
								
								//ID
								ArtNodes = itemElement.getElementsByTagName("id");
								ArtIdElement = (Element) ArtNodes.item(0);
								ArtIdNodes = ArtIdElement.getChildNodes();

								if(ArtIdNodes.item(0)==null)
									strArtId = "";
								else
									strArtId = ArtIdNodes.item(0).getNodeValue();
								
								//Cat
								catNodes = itemElement.getElementsByTagName("categoria");
								catElement = (Element) catNodes.item(0);
								txtcatNodes = catElement.getChildNodes();

								if(txtcatNodes.item(0)==null)
									strCat = "";
								else
									strCat = txtcatNodes.item(0).getNodeValue();
								
								
								//Titulo
								titleNodes = itemElement.getElementsByTagName("titulo");
								titleElement = (Element) titleNodes.item(0);
								textNodes = titleElement.getChildNodes();
								
								if(textNodes.item(0)==null)
									strTitle = "";
								else
									strTitle = textNodes.item(0).getNodeValue();
								
								
								//Resumen
								resumeNodes = itemElement.getElementsByTagName("resumen");
								resumeElement = (Element) resumeNodes.item(0);
								txtResumeNodes = resumeElement.getChildNodes();
								
								if(txtResumeNodes.item(0)==null)
									strResume = "";
								else
									strResume = txtResumeNodes.item(0).getNodeValue();
								
								
								//ImagenPeque 
								prevurlNodes = itemElement.getElementsByTagName("prevURL");
								prevurlElement = (Element) prevurlNodes.item(0);
								txtprevurlNodes = prevurlElement.getChildNodes();
								
								if(txtprevurlNodes.item(0)==null)
									strImagen = "";
								else
									strImagen = txtprevurlNodes.item(0).getNodeValue();
								
								
								//ImagenGrande
								if(i==0){
									prevurlNodes = itemElement.getElementsByTagName("prevGdeURL");
									prevurlElement = (Element) prevurlNodes.item(0);
									txtprevurlNodes = prevurlElement.getChildNodes();
									
									if(txtprevurlNodes.item(0)==null)
										strImagengde = "";
									else
										strImagengde = txtprevurlNodes.item(0).getNodeValue();
								}
								
								//URL Audio
								urlElement = (Element) itemElement.getElementsByTagName("audioURL").item(0);
								txturlNodes = urlElement.getChildNodes();
								
								if(txturlNodes.item(0)==null)
									strURL = "";
								else
									strURL = txturlNodes.item(0).getNodeValue();
								

								
								//IdOpinion
								opinionNodes = itemElement.getElementsByTagName("seccOpinion");
								opinionElement = (Element) opinionNodes.item(0);
								txtopinionNodes = opinionElement.getChildNodes();
								
								if(txtopinionNodes.item(0)==null)
									stridOpinion = "";
								else
									stridOpinion = txtopinionNodes.item(0).getNodeValue();
								
								if(stridOpinion != "0" && stridOpinion != ""){
								
									newColumnName = getColumnName(stridOpinion);
									Log.v("***newColumnName", newColumnName + " :: " + stridOpinion);
									
									if(!currColumnName.equals(newColumnName) && !newColumnName.equals("")){
										currColumnName = newColumnName;
										
										titulo.add("Opinión - " + newColumnName );
										ArtId.add("pleca_editoriales");
										resumen.add("pleca_editoriales");
										imagen.add("pleca_editoriales");
										url.add("pleca_editoriales");
										categoria.add("pleca_editoriales");
										if(typeMainArt.equals(""))
											typeMainArt="1";
										ArticleType.add(typeMainArt);
										views.add(null);
									}
								}
								
								
								if(strTitle.trim().length() > 0)
									Titulos = Titulos + strTitle + "\n" + strResume + "\n\n";
									
								// Agregamos los datos a los ArrayLists
	
								titulo.add(strTitle);
								ArtId.add(strArtId);
								resumen.add(strResume);
								imagen.add(strImagen);
								if(i==0)
									imagengde.add(strImagengde);
								url.add(strURL);
								categoria.add(strCat);
								ImageLoaded.add("0");
								if(typeMainArt.equals(""))
									typeMainArt="1";
								ArticleType.add(typeMainArt);
								
								Log.v("*** Downloading Article :: ", typeMainArt + "::" + strArtId +" "+ strTitle );
								
								idOpi.add(stridOpinion);
								views.add(null);
							} 
					  } else if (itemNode.getNodeType() == Node.ELEMENT_NODE) 
					{

						// Any other type, including "1" and "", reads its link from "url" and can
						// receive an opinion header.
						itemElement = (Element) itemNode;
						
						//ID
						ArtNodes = itemElement.getElementsByTagName("id");
						ArtIdElement = (Element) ArtNodes.item(0);
						ArtIdNodes = ArtIdElement.getChildNodes();
						
						if(ArtIdNodes.item(0)==null)
							strArtId = "";
						else
							strArtId = ArtIdNodes.item(0).getNodeValue();
						
						//Cat
						catNodes = itemElement.getElementsByTagName("categoria");
						catElement = (Element) catNodes.item(0);
						txtcatNodes = catElement.getChildNodes();
						
						if(txtcatNodes.item(0)==null)
							strCat = "";
						else
							strCat = txtcatNodes.item(0).getNodeValue();
						
						
						//Titulo
						titleNodes = itemElement.getElementsByTagName("titulo");
						titleElement = (Element) titleNodes.item(0);
						textNodes = titleElement.getChildNodes();
						
						if(textNodes.item(0)==null)
							strTitle = "";
						else
							strTitle = textNodes.item(0).getNodeValue();
						
						
						//Resumen
						resumeNodes = itemElement.getElementsByTagName("resumen");
						resumeElement = (Element) resumeNodes.item(0);
						txtResumeNodes = resumeElement.getChildNodes();
						
						if(txtResumeNodes.item(0)==null)
							strResume = "";
						else
							strResume = txtResumeNodes.item(0).getNodeValue();
						
						
						//ImagenPeque
						prevurlNodes = itemElement.getElementsByTagName("prevURL");
						prevurlElement = (Element) prevurlNodes.item(0);
						txtprevurlNodes = prevurlElement.getChildNodes();
						
						if(txtprevurlNodes.item(0)==null)
							strImagen = "";
						else
							strImagen = txtprevurlNodes.item(0).getNodeValue();
						
						//ImagenGrande
						
						if(i==0){
							prevurlNodes = itemElement.getElementsByTagName("prevGdeURL");
							prevurlElement = (Element) prevurlNodes.item(0);
							txtprevurlNodes = prevurlElement.getChildNodes();
							
							if(txtprevurlNodes.item(0)==null)
								strImagengde = "";
							else
								strImagengde = txtprevurlNodes.item(0).getNodeValue();
						}
						
						//URL Noticia
						urlElement = (Element) itemElement.getElementsByTagName("url").item(0);
						txturlNodes = urlElement.getChildNodes();
						
						if(txturlNodes.item(0)==null)
							strURL = "";
						else
							strURL = txturlNodes.item(0).getNodeValue();
						

						
						//IdOpinion
						opinionNodes = itemElement.getElementsByTagName("seccOpinion");
						opinionElement = (Element) opinionNodes.item(0);
						txtopinionNodes = opinionElement.getChildNodes();
						
						if(txtopinionNodes.item(0)==null)
							stridOpinion = "";
						else
							stridOpinion = txtopinionNodes.item(0).getNodeValue();
						 
						if(stridOpinion != "0" && stridOpinion != ""){
						
							newColumnName = getColumnName(stridOpinion);
							Log.v("***newColumnName", newColumnName + " :: " + stridOpinion);
						
							if(!currColumnName.equals(newColumnName)  && !newColumnName.equals("")){
								currColumnName = newColumnName;
									
								titulo.add("Opinión - " + newColumnName );
								ArtId.add("pleca_editoriales");
								resumen.add("pleca_editoriales");
								imagen.add("pleca_editoriales");
								url.add("pleca_editoriales");
								categoria.add("pleca_editoriales");
								if(typeMainArt.equals(""))
									typeMainArt="1";
								ArticleType.add(typeMainArt);
								views.add(null);
							}
						}
						
						
						if(strTitle.trim().length() > 0)
							Titulos = Titulos + strTitle + "\n" + strResume + "\n\n";
							
						// Agregamos los datos a los ArrayLists

						titulo.add(strTitle);
						ArtId.add(strArtId);
						resumen.add(strResume);
						imagen.add(strImagen);
						if(i==0)
							imagengde.add(strImagengde);
						url.add(strURL);
						categoria.add(strCat);
						ImageLoaded.add("0");
						if(typeMainArt.equals(""))
							typeMainArt="1";
						ArticleType.add(typeMainArt);
						
						Log.v("*** Downloading Article :: ", typeMainArt + "::" + strArtId +" "+ strTitle );
						
						idOpi.add(stridOpinion);
						views.add(null);
					}

				}
						
		} catch (IOException e1) {
			// Also reached when the status is not 200 or the XML is unreadable, through the two
			// IOExceptions thrown above.
			Log.v("***NOTICIAS DownloadXML() HTTPDOWNLOAD EXCEPTION", e1.getMessage()+"\n"+e1.getCause());
			if(dialog != null){ dialog.cancel(); }
			Quit();
		}
	}
	
	/**
	 * Opens Splash and calls the base finish, skipping the exit confirmation. It is used by every
	 * download path that hits an IOException.
	 */
	protected void Quit() {
		Intent mainIntent = new Intent(this, Splash.class);
		startActivity(mainIntent);
		super.finish();
	}

	/**
	 * Rebuilds the section lists from "seccion" elements, keeping only those whose visible text is
	 * "1". Each kept section adds one entry to each of the five lists, so they stay aligned by
	 * index.
	 */
	private void DownloadXMLSecc(String URL) {
		
		try { 
			InputStream in = OpenHttpConnection(URL);
			// An answer other than 200 (no stream) or unreadable XML ends like a failed connection
			if(in==null)
				throw new IOException("HTTP answer not 200");
			Document doc = null;
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

			try {
				DocumentBuilder db = dbf.newDocumentBuilder();
				doc = db.parse(in);
			} catch (ParserConfigurationException e) {
				Log.v("***NOTICIAS HTTPDOWNLOAD EXCEPTION", e.getMessage()+"\n"+e.getCause());
				e.printStackTrace();
			} catch (SAXException e) {
				Log.v("***NOTICIAS HTTPDOWNLOAD EXCEPTION", e.getMessage()+"\n"+e.getCause());
				e.printStackTrace();
			} catch (IOException e) {
				Log.v("***NOTICIAS HTTPDOWNLOAD IOEXCEPTION", e.getMessage()+"\n"+e.getCause());
				e.printStackTrace();
			}
			if(doc==null)
				throw new IOException("Unreadable XML");

			doc.getDocumentElement().normalize();
			
			// Each seccion must contain visible, id, nombre, feedURL, grcidsubc and idopinion
			// elements. A missing element makes item(0) null and the cast throws a
			// NullPointerException.
			NodeList itemNodes = doc.getElementsByTagName("seccion");
			
			Node itemNode = null;
			NodeList VisibleNodes = null;
			NodeList txtVisibleNodes = null;
			NodeList txturlNodes = null;
			NodeList textNodes =null;
			
			Element urlElement = null;
			Element idcatElement = null;
			Element nombreElement = null;
			Element urlFeedElement= null;
			Element VisibleElement = null;
			
			Element itemElement = null;

			NodeList idcatNodes = null;
			NodeList txtidcatNodes = null;
			NodeList nombreNodes = null;
			NodeList texturlFeedNodes = null;
			NodeList urlFeedNodes = null;
			NodeList grcidsubcNodes = null;
			NodeList txtgrcidsubcNodes = null;
			
			String stridcat ="";
			String strNombre = "";
			String strUrlFeed = "";
			String strVisible = "";
			String strURLOpinion = "";
			String strgrcidsubc = "";
			
			Element grcidsubcElement = null;
			
			views = new ArrayList<View>(); 
			idcat = new ArrayList<String>();
			nombre = new ArrayList<String>();
			urlFeed = new ArrayList<String>();
			idopinion = new ArrayList<String>();
			grcidsubc = new ArrayList<String>();

			
			for (int i = 0; i < itemNodes.getLength(); i++) {
				
				itemNode = itemNodes.item(i);

				if (itemNode.getNodeType() == Node.ELEMENT_NODE) 
				{
					itemElement = (Element) itemNode;
					
					//CHECK VISIBILIDAD DE LA SECCION
					VisibleNodes = itemElement.getElementsByTagName("visible");
					VisibleElement = (Element) VisibleNodes.item(0);
					txtVisibleNodes = VisibleElement.getChildNodes();
					
					if(txtVisibleNodes.item(0)==null)
						strVisible = "";
					else
						strVisible = txtVisibleNodes.item(0).getNodeValue();
					//  Si es visible exporto la seccion
					
					if(strVisible.equals("1")){
					//ID Categoria
						idcatNodes = itemElement.getElementsByTagName("id");
						idcatElement = (Element) idcatNodes.item(0);
						txtidcatNodes = idcatElement.getChildNodes();
						
						if(txtidcatNodes.item(0)==null)
							stridcat = "";
						else
							stridcat = txtidcatNodes.item(0).getNodeValue();
						
						//Nombre de la Seccion
						nombreNodes = itemElement.getElementsByTagName("nombre");
						nombreElement = (Element) nombreNodes.item(0);
						textNodes = nombreElement.getChildNodes();

						if(textNodes.item(0)==null)
							strNombre = "";
						else
							strNombre = textNodes.item(0).getNodeValue();
						
						//Obtenemos la URL del Feed
						urlFeedNodes = itemElement.getElementsByTagName("feedURL");
						urlFeedElement = (Element) urlFeedNodes.item(0);
						texturlFeedNodes = urlFeedElement.getChildNodes();
						
						if(texturlFeedNodes.item(0)==null)
							strUrlFeed = "";
						else
							strUrlFeed = texturlFeedNodes.item(0).getNodeValue();
						
						//Obtenemos grcidsubc
						grcidsubcNodes = itemElement.getElementsByTagName("grcidsubc");
						grcidsubcElement = (Element) grcidsubcNodes.item(0);
						txtgrcidsubcNodes = grcidsubcElement.getChildNodes();
						
						if(txtgrcidsubcNodes.item(0)==null)
							strgrcidsubc = "";
						else
							strgrcidsubc = txtgrcidsubcNodes.item(0).getNodeValue();
						
						
						//Obtenemos Id Opinion 
						urlElement = (Element) itemElement.getElementsByTagName("idopinion").item(0);
						txturlNodes = urlElement.getChildNodes();
						
						if(txturlNodes.item(0)==null)
							strURLOpinion = "";
						else
							strURLOpinion = txturlNodes.item(0).getNodeValue();
							
						
						// These five lists are appended in lockstep. EnabledSecc indexes all of
						// them.
						idcat.add(stridcat);
						nombre.add(strNombre);
						urlFeed.add(strUrlFeed);
						idopinion.add(strURLOpinion);
						grcidsubc.add(strgrcidsubc);
						views.add(null);
					}
				}
			}
						
		} catch (IOException e1) {
			// On failure the section lists keep their earlier values. onCreate checks for null
			// afterwards and returns.
			Log.v("***NOTICIAS HTTPDOWNLOAD EXCEPTION", e1.getMessage()+"\n"+e1.getCause());
			e1.printStackTrace();
			Quit();
		}
	}
	
	/**
	 * Rebuilds the row lists for a cartoon feed: one row per "cartonista" element. Its title is
	 * read by Utils.dameValorAtributo with "nombre", and its link by Utils.dameValor on the first
	 * "carton" child with "url".
	 */
	private void DownloadXMLCartoons(String URL) {
		
		try { 
			InputStream in = OpenHttpConnection(URL);
			// An answer other than 200 (no stream) or unreadable XML ends like a failed connection
			if(in==null)
				throw new IOException("HTTP answer not 200");
			Document doc = null;
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

			try {
				DocumentBuilder db = dbf.newDocumentBuilder();
				doc = db.parse(in);
			} catch (ParserConfigurationException e) {
				Log.v("***HTTPDOWNLOAD EXCEPTION", e.getMessage()+"\n"+e.getCause());
			} catch (SAXException e) {
				Log.v("***HTTPDOWNLOAD EXCEPTION", e.getMessage()+"\n"+e.getCause());
			}
			if(doc==null)
				throw new IOException("Unreadable XML");

			doc.getDocumentElement().normalize();
			
			NodeList cartonesNodes = doc.getElementsByTagName("cartonista");
			Node cartonNode = null;
			
			Element itemElement = null;

			NodeList cartonNodes = null;
			String strURL = "";
			String strTitle = "";
			String strResume = "";
			String strImagen = "";
			String strCat = "";
			
			// Only titulo, resumen, imagen, url, categoria, ArticleType and views are replaced
			// here; ArtId, ImageLoaded and idOpi keep their values.
			views = new ArrayList<View>(); 
			titulo = new ArrayList<String>();
			resumen = new ArrayList<String>();
			imagen = new ArrayList<String>();
			url = new ArrayList<String>();
			categoria = new ArrayList<String>();
			ArticleType = new ArrayList<String>();
			

				Log.i("*** urlNodes ",  cartonesNodes.getLength() +"");
				
				for (int j = 0; j < cartonesNodes.getLength(); j++) {
				
					
					cartonNode = cartonesNodes.item(j);
					strTitle = Utils.dameValorAtributo(cartonesNodes.item(j), "nombre");
				
					if (cartonNode.getNodeType() == Node.ELEMENT_NODE) 
					{
						itemElement = (Element)cartonNode;
						
						//Primer carton del cartonista
						cartonNodes = itemElement.getElementsByTagName("carton");
						// Only the first carton of each cartoonist is used. Its URL serves as both
						// the row image and the row link.
						cartonNode = cartonNodes.item(0); 
						strURL = Utils.dameValor(cartonNode, "url");

						Log.i("*** strTitle ", strTitle +"");
						Log.i("*** strURL ", strURL +"");
						if(strTitle.trim().length() > 0)
							Titulos = Titulos + strTitle + "\n" + strResume + "\n\n";
							
							
						// Agregamos los datos a los ArrayLists 

						titulo.add(strTitle);
						resumen.add(strResume);
						// The cartoon URL is also the thumbnail, so the adapter's lazy image
						// loader fetches the cartoon itself.
						strImagen = strURL;
						imagen.add(strImagen);
						url.add(strURL);
						categoria.add(strCat);
						ArticleType.add("cartoon");
						views.add(null);
					} 
				}
						
		} catch (IOException e1) {
			// Any IOException, including a non-200 status or unreadable XML, sends the user to
			// Splash through Quit.
			Log.v("***HTTPDOWNLOAD EXCEPTION", e1.getMessage()+"\n"+e1.getCause());
			Quit();
		}
		
		

	}
	
	/**
	 * Appends, rather than replaces, an editorial block to the current lists. It returns false
	 * with nothing added when there is no stream, no document or no "noticia" element, and true
	 * after appending.
	 */
	private boolean DownloadXMLEditoriales(String URL) {
		
		String typeMainArt = "";
		
		try { 
			InputStream in = OpenHttpConnection(URL);
			Document doc = null;
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			if(in==null)
				return false;
			try {
				DocumentBuilder db = dbf.newDocumentBuilder();
				doc = db.parse(in);
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			}
			if(doc==null)
				return false;

			doc.getDocumentElement().normalize();
			
			NodeList itemNodes = doc.getElementsByTagName("noticia");
			
			if(itemNodes.getLength()==0)
				return false;
			
			Node itemNode = null;
			NodeList catNodes = null;
			NodeList txtcatNodes = null;
			NodeList resumeNodes = null;
			NodeList txtResumeNodes = null;
			NodeList prevurlNodes = null;
			NodeList txtprevurlNodes = null;
			NodeList txturlNodes = null;
			NodeList titleNodes =null;
			NodeList textNodes =null;
			
			Element urlElement = null;
			Element itemElement = null;
			Element titleElement = null;
			Element resumeElement = null;
			Element prevurlElement = null;
			Element catElement = null;
			
			String strURL = "";
			String strCat = "";
			String strTitle = "";
			String strImagen = "";
			String strResume = "";
			
			// Encabezado de editoriales
			resumen.add("pleca_editoriales");
			imagen.add("pleca_editoriales");
			url.add("pleca_editoriales");
			categoria.add("pleca_editoriales");
			ArticleType.add(typeMainArt);
			views.add(null);

			
			// The header row is appended first, then one row per noticia. The type comes from the
			// element's tipo attribute, not from a child element.
			for (int i = 0; i < itemNodes.getLength(); i++) {
				
				itemNode = itemNodes.item(i);
				
				Element TypeElement = (Element) itemNode;
				// getAttribute returns "" when tipo is absent. It is turned into "1" below.
				typeMainArt = TypeElement.getAttribute("tipo");
				
				if (itemNode.getNodeType() == Node.ELEMENT_NODE) 
				{
					itemElement = (Element) itemNode;
					
					//Titulo
					titleNodes = itemElement.getElementsByTagName("titulo");
					titleElement = (Element) titleNodes.item(0);
					textNodes = titleElement.getChildNodes();
					
					if(textNodes.item(0)==null)
						strTitle = "";
					else
						strTitle = textNodes.item(0).getNodeValue();
					
					
					//Resumen
					resumeNodes = itemElement.getElementsByTagName("resumen");
					resumeElement = (Element) resumeNodes.item(0);
					txtResumeNodes = resumeElement.getChildNodes();
					
					if(txtResumeNodes.item(0)==null)
						strResume = "";
					else
						strResume = txtResumeNodes.item(0).getNodeValue();
					
					
					//ImagenPeque
					prevurlNodes = itemElement.getElementsByTagName("prevurl");
					prevurlElement = (Element) prevurlNodes.item(0);
					txtprevurlNodes = prevurlElement.getChildNodes();
					
					if(txtprevurlNodes.item(0)==null)
						strImagen = "";
					else
						strImagen = txtprevurlNodes.item(0).getNodeValue();
					
					
					//URL Noticia
					urlElement = (Element) itemElement.getElementsByTagName("url").item(0);
					txturlNodes = urlElement.getChildNodes();
					
					if(txturlNodes.item(0)==null)
						strURL = "";
					else
						strURL = txturlNodes.item(0).getNodeValue();

					//Cat
					catNodes = itemElement.getElementsByTagName("categoria");
					catElement = (Element) catNodes.item(0);
					txtcatNodes = catElement.getChildNodes();
					
					if(txtcatNodes.item(0)==null)
						strCat = "";
					else
						strCat = txtcatNodes.item(0).getNodeValue();
					
					
					if(strTitle.trim().length() > 0)
						Titulos = Titulos + strTitle + "\n" + strResume + "\n\n";
						
					// Agregamos los datos a los ArrayLists

					titulo.add(strTitle);
					resumen.add(strResume);
					imagen.add(strImagen);
					url.add(strURL);
					categoria.add(strCat);
					ImageLoaded.add("0");
					if(typeMainArt.equals(""))
						typeMainArt="1";
					ArticleType.add(typeMainArt);
					views.add(null);
				}
			}
						
		} catch (IOException e1) {
			e1.printStackTrace();
			return false;
		}
		
		// Reached only after the header row and every noticia row were appended.
		return true;
	}
	
	/**
	 * Background worker whose type string selects the job: "InfoStatsStart", "InfoStats",
	 * "Cartones", or anything else for an article feed. doInBackground runs off the UI thread, and
	 * onPostExecute runs on it afterwards.
	 */
	private class DownloadAsync extends AsyncTask<Integer, Void, Void> {

		private String type;

	    public DownloadAsync(String type) {
	    	this.type = type;
	    }

	    @Override
	    protected void onPostExecute(Void image) {
	    	
	    	// Every type except "InfoStats" rebinds the list, closes the dialog and posts a stats
	    	// hit for the current section. This includes "InfoStatsStart", so the first run
	    	// rebinds too.
	    	if (!type.equals("InfoStats")) {
		    	setAdapter();
		    	final Handler handler = new Handler();
		        handler.post(new Runnable()      
		        {
					public void run()
					{
						try
						{
							
							// Screen size is filled only while unknown (zero or less). In
							// landscape width and height are swapped, so an 800x480 landscape
							// display is stored as height 800 and width 480.
							if(GlobalInfo.screenHeight<=0 || GlobalInfo.screenWidth<=0){
								
							Configuration newConfig = getResources().getConfiguration();
							Display display = getWindow().getWindowManager().getDefaultDisplay();
	
							if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
								GlobalInfo.screenHeight = display.getWidth();
								GlobalInfo.screenWidth = display.getHeight();
							}else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
								GlobalInfo.screenHeight = display.getHeight();
								GlobalInfo.screenWidth = display.getWidth();
							}
							}
							
							// execHttpGet is called on the UI thread here, through a Handler post.
							// Its IOException is only printed.
							InfoStats Info = new InfoStats(GlobalInfo.AndroidDeviceId,getResources().getString(R.string.grcidcom),getResources().getString(R.string.idgrupo), getResources().getString(R.string.grcidelem),getResources().getString(R.string.idcatNoticias),grcidsubc.get(EnabledSecc),getResources().getString(R.string.path_prenoticias) + CatId + ".xml" ,"Noticias-" + nombre.get(EnabledSecc),getResources().getString(R.string.urlInfoStats), getApplicationContext());
							Info.execHttpGet(getApplicationContext());
						}
						catch(IOException e)
						{
							e.printStackTrace();
						}
					}
		        });
	    	}
	    }

	    /**
	     * arg is used only by "InfoStats", where arg[0] is the tapped row whose url is reported.
	     */
	    @Override
	    protected Void doInBackground(Integer... arg) {
	    	
	    	// Reports the opening stats hit for section 0 with the feed path built from CatId.
	    	if (type.equals("InfoStatsStart")) 
			{
				// Modulo de Estadisticas
					try{
							
							if(GlobalInfo.screenHeight<=0 || GlobalInfo.screenWidth<=0){
							
								Configuration newConfig = getResources().getConfiguration();
								Display display = getWindow().getWindowManager().getDefaultDisplay();
		
								if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
									GlobalInfo.screenHeight = display.getWidth();
									GlobalInfo.screenWidth = display.getHeight();
								}else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
									GlobalInfo.screenHeight = display.getHeight();
									GlobalInfo.screenWidth = display.getWidth();
								}
							}
							
							// Any exception here, including an empty section list, is printed and
							// the task still finishes normally.
							InfoStats Info = new InfoStats(GlobalInfo.AndroidDeviceId,getResources().getString(R.string.grcidcom),getResources().getString(R.string.idgrupo), getResources().getString(R.string.grcidelem),getResources().getString(R.string.idcatNoticias),grcidsubc.get(0),getResources().getString(R.string.path_prenoticias) + CatId + ".xml" ,"Noticias-" + nombre.get(0),getResources().getString(R.string.urlInfoStats), getApplicationContext());
							Info.execHttpGet(getApplicationContext());
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
	    	} else if (type.equals("InfoStats")) {
				try{
					
					if(GlobalInfo.screenHeight<=0 || GlobalInfo.screenWidth<=0){
						Configuration newConfig = getResources().getConfiguration();
						Display display = getWindow().getWindowManager().getDefaultDisplay();

						if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
							GlobalInfo.screenHeight = display.getWidth();
							GlobalInfo.screenWidth = display.getHeight();
						}else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
							GlobalInfo.screenHeight = display.getHeight();
							GlobalInfo.screenWidth = display.getWidth();
						}
					}
					// Reports the tapped row's url for the current section. Only IOException is
					// caught here.
					InfoStats Info = new InfoStats(GlobalInfo.AndroidDeviceId,getResources().getString(R.string.grcidcom),getResources().getString(R.string.idgrupo), getResources().getString(R.string.grcidelem),getResources().getString(R.string.idcatNoticias),grcidsubc.get(EnabledSecc), url.get(arg[0]),"Noticias-" + nombre.get(EnabledSecc),getResources().getString(R.string.urlInfoStats), getApplicationContext());
					Info.execHttpGet(getApplicationContext());
				}
				catch(IOException e)
				{
					e.printStackTrace();
				}
	    	} else if (type.equals("Cartones")) {
	    		// A section URL with ".xml" after its first character is used as the cartoon feed.
	    		// Otherwise the path_cartones resource is used, and the chosen URL is kept for the
	    		// Carton screen.
	    		urlFeedCartoons = urlFeed.get(EnabledSecc).trim();
	    		if(urlFeedCartoons.indexOf(".xml")>0)
	    			DownloadXMLCartoons(urlFeedCartoons);
	    		else {
	    			urlFeedCartoons = getResources().getString(R.string.path_cartones);
	    			DownloadXMLCartoons(urlFeedCartoons);
	    		}
			} else {
				// Article feeds reset the ad position from the Ad_Position resource and CatId from
				// the section's id before parsing. Both must be decimal strings, or
				// Integer.parseInt throws.
				Adpos = Integer.parseInt(getResources().getString(R.string.Ad_Position));
				CatId = Integer.parseInt(idcat.get(EnabledSecc));
		    	DownloadXML(urlFeed.get(EnabledSecc));
			}
	    	return null;
	    }
	}
	
		
	/**
	 * Adapter over the activity's lists. Its row count is the size of views, and each built row is
	 * cached back into views so it is built only once per download.
	 */
	public class IconListViewAdapter extends BaseAdapter {
        int mGalleryItemBackground;
        private Context mContext;

  	  public IconListViewAdapter(Context c) {
        mContext = c;
     }
  	  
      public int getCount() {
  		// Zero rows while no download has created views.
  		return views != null ? views.size() : 0;
       }

      public Object getItem(int position) {
  		// Returns the cached row view, which is null until getView has built it.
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
     
      
    /**
     * Builds a row only when its views slot is null and returns the cached view otherwise. Layout
     * is chosen in this order: large first row, ad row, opinion header, normal row.
     */
    @Override
      public View getView(final int position, View convertView, ViewGroup parent) {
    	  View result = null;
    	  try{
        	 ViewHolder holder; 
       		 result = views.get(position);
      			
      			if (result == null) {
						//Noticia Principal (+Grande)
    				if(position==0 && position != Adpos && resumen.get(position) != "pleca_editoriales" && !ArticleType.get(position).equals("cartoon")){  
    				    // Row 0 gets the large iconrowmain layout unless it is the ad, a header or
    				    // a cartoon. A cartoon list therefore starts with a normal row.
    				    result = ((LayoutInflater) Noticias.this
      							.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
      							.inflate(
      									R.layout.iconrowmain,
      									null);
      					views.set(position, result);
  						
      				}else if(position == Adpos){ //Anuncios
      					
      					// Ad row: a WebView with JavaScript enabled and saving of passwords and
      					// form data off. The ad URL is put in the WebView's tag for
      					// WebViewLazyDownload, and the method returns before the holder setup
      					// below.
      					result = ((LayoutInflater) Noticias.this
      							.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
      							.inflate(
      									R.layout.iconrowwebad,
      									null);
      					views.set(position, result);
      					
      					ViewHolder adHolder = new ViewHolder();

      					adHolder.Ad = (WebView)result.findViewById(R.id.webview); 
      					WebSettings webSettings = adHolder.Ad.getSettings();
  						webSettings.setSavePassword(false);
  						webSettings.setSaveFormData(false);
  						webSettings.setJavaScriptEnabled(true);
  						webSettings.setSupportZoom(false);
  						Utils.removeAccents(nombre.get(EnabledSecc));
  						
  						String Ad =url.get(position);
  						Log.i("***Ad", "Ad :: "+Ad);
  						adHolder.Ad.setTag(Ad);
  						
  						new WebViewLazyDownload().execute(adHolder.Ad);
  						return result;
      					
      				} else if (resumen.get(position) == "pleca_editoriales") {
						// Header rows show only the "Opinión - name" title. They are not stored in
						// views, so they are rebuilt each time they are shown.
						result = ((LayoutInflater) Noticias.this
								.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
								.inflate(R.layout.iconroweditorial, null);

						ViewHolder editorialHolder = new ViewHolder();
						editorialHolder.title = (TextView) result.findViewById(R.id.row_title);
						result.setTag(editorialHolder);
						editorialHolder.title.setText(titulo.get(position));
						return result;
				  }else { 
      					 result = ((LayoutInflater) Noticias.this
								.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
      							.inflate(
      									R.layout.iconrowa,
      									null);
      					 
      						views.set(position, result);
      				}
      				
      					// The holder looks up every widget the text and image rows may have. A
      					// layout without one of these ids leaves that field null.
      					holder = new ViewHolder();
      					holder.section =(TextView) result.findViewById(R.id.row_section);
      					holder.title =(TextView)result.findViewById(R.id.row_title);
      					holder.description = (TextView)result.findViewById(R.id.row_description);
      					holder.icon = (ImageView)result.findViewById(R.id.imagearticle);
      					holder.Ad = (WebView)result.findViewById(R.id.webview);
      					result.setTag(holder);
      					
      					// The large first row shows no section label. Other rows show the category
      					// in upper case.
      					if(position==0 && resumen.get(position) != "pleca_editoriales"  && !ArticleType.get(position).equals("cartoon")){
							Log.v("***NOTICAS", " MainROW No Section!!!");
      					} else {
							holder.section.setText(categoria.get(position).toUpperCase());
      					}

						holder.title.setText(titulo.get(position));
						holder.description.setText(resumen.get(position));

						// An empty image URL shows the nothumb drawable and starts no download.
						if(imagen.get(position)==""){
							holder.icon.setImageDrawable(getResources().getDrawable(
									R.drawable.nothumb));
						}else
						{
							// Non-first rows show the noreadythumb placeholder until
							// ImageLazyDownload, given the view with the URL in its tag, runs.
							if(position==0 && !ArticleType.get(position).equals("cartoon")){  
	      					  		Log.v("***NOTICAS", " MainROW No Section!!!");
							} else {
								holder.icon.setImageDrawable(getResources().getDrawable(R.drawable.noreadythumb));
							}
							
							// Row 0 uses the single large image URL from imagengde, and other rows
							// their small image.
							try{
								//ImagenGrande position = 0
								if(position==0 && !ArticleType.get(position).equals("cartoon")){  
		      					  	holder.icon.setTag(imagengde.get(position));
								} else {
									holder.icon.setTag(imagen.get(position));

								}
								// If the executor rejects the task, the exception is ignored and
								// the row keeps its placeholder.
								new ImageLazyDownload().execute(holder.icon);
							}catch(RejectedExecutionException e){
							}
						}

					}else{
      					   // Cached row: returned as built, with no rebinding.
      					   Log.v("*******", "result != null");
      				  }
          	  }catch(Exception e1){
				// Any failure while building a row cancels the dialog, sends the user to Splash
				// through Quit and returns null.
				Log.v("***NOTICIAS DownloadXML() HTTPDOWNLOAD EXCEPTION", e1.getMessage()+"\n"+e1.getCause());
				if(dialog != null){ dialog.cancel(); }
				Quit();
				result=null;
		      }
  		return result;
         }
     
      }
	
	 /**
	  * Widget references stored in a row's tag. Ad is set only for layouts with a webview, and
	  * title only for header rows.
	  */
	 static class ViewHolder{
	
		ImageView icon;
		TextView description;
		TextView title;
		TextView section;
		WebView Ad;

	}
 
}
