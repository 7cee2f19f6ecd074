/*
 * Startup screen that shows the date and a start-up ad, then loads the remote configuration, the
 * section list and the front-page feed, and passes all of it to the main news activity as Intent
 * extras. onCreate queues three named DownloadTask jobs. The background work fills shared fields:
 * eight ad snippet strings, the start-up image, and a set of parallel lists with one row per feed
 * entry or header. StartApp then packs those fields into a Bundle. Exceptions that escape a job,
 * and several download failures, set SplashException, which switches the screen to a retry
 * message. Version rules from the server can show blocking alerts or a system notification, and
 * install or update events are reported through InfoStats.
 */
package com.tallevel.elnorte;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Work is split across two threads. Lifecycle callbacks, dialogs and onPostExecute run on the main
 * thread. LoadStartupData, DownloadAd, MyMainProcesses and everything they call run inside
 * DownloadTask.doInBackground. The fields below are how the two sides hand data to each other.
 */
public class Splash extends Activity  {
	/**
	 * Parallel lists filled by DownloadXMLSecc, one entry per visible seccion at the same index in
	 * each: category id, name, feed URL, and (declared further down) idopinion and grcidsubc.
	 * getColumnName finds a column name by looking up idopinion and reading nombre at the same
	 * index, so these lists must stay aligned.
	 */
	private ArrayList<String> idcat;
    private ArrayList<String> nombre;
	private ArrayList<String> urlFeed;

	/**
	 * Parallel lists rebuilt by DownloadXML with one entry per feed row, where a row is an
	 * article, an opinion header or an ad placeholder. titulo, resumen, imagen, url, categoria,
	 * ArticleType, ImageLoaded, ArtId, idOpi and views all grow together, so index k describes the
	 * same row in each. imagengde is the exception: it gets at most one entry, taken from the
	 * first nota.
	 */
	private ArrayList<String> titulo;
	private ArrayList<String> resumen;
	private ArrayList<String> imagen;
	private ArrayList<String> imagengde;
	private ArrayList<String> url;
	private ArrayList<String> categoria;
    private ArrayList<String> ArticleType;
    private ArrayList<String> ImageLoaded;
	private ArrayList<String> idopinion;
	private ArrayList<String> grcidsubc;
    /**
     * Row index of the ad placeholder in the DownloadXML lists, or -1 when the feed has no tipo 5
     * nota; with several ads it ends at the last one. It is forwarded to the next activity as the
     * Adpos extra.
     */
    public int Adpos;    
    /**
     * Copy of Adpos taken at the start of DownloadXML, before Adpos is reset to -1. It therefore
     * holds the previous parse's value, which is 0 on the first call (the int field default).
     */
    public int Adposxml;
    private  ArrayList<String> ArtId;
    
    private  ArrayList<String> idOpi;
    
     /**
      * Ad snippets fetched by GetAdLinks, one per slot, stored as "" when the server returns
      * nothing; StartApp and the retry button forward them in a Bundle. Ad_AppStart is different:
      * it holds the start-up image URL built in LoadStartupData and is not forwarded.
      */
     private String Ad_AppStart;
     private String Ad_NoticiasEspSecc;
     private String Ad_FotosEspTop;
     private String Ad_VideosEspTop;
     private String Ad_LomasvistoEspTop;
     private String Ad_NoticiasTab;
     private String Ad_FotosTab;
     private String Ad_VideosTab;
     private String Ad_LomasvistoTab;
     /**
      * URL of the gallery background image; it is built only when the cached file does not exist
      * yet.
      */
     private String Ad_FotoGaleriasBack;
     /**
      * Start-up ad image produced by LoadStartupData. It stays null until that download finishes,
      * or for good if the download fails. Every DownloadTask returns it, so onPostExecute can set
      * the image once it exists.
      */
     private Drawable mainAdimg;
     /**
      * Downsampled bitmap that DownloadAd also saves as imagead.jpg. It stays null when the cached
      * file already existed or the download failed.
      */
     private Bitmap imagead;
     /**
      * Store page opened by the update notification. MyMainProcesses builds it before Notification
      * can run.
      */
     private String app_link;

     /**
      * Local and remote version strings. MyMainProcesses rewrites both into a one-dot form so that
      * Float.parseFloat can compare them.
      */
     private String app_versionStr;
     private  String  Conf_app_versionStr;
     protected boolean _active = true;
     private final int SPLASH_DISPLAY_LENGTH = 5000;
     private final int Ad_DISPLAY_LENGTH = 1000; 
     /**
      * Set by background code when a download or parse fails. onCreate, StartApp and onPostExecute
      * check it, and show the retry screen instead of opening the main activity.
      */
     private boolean SplashException;
     
     /**
      * Created in onCreate on the main thread, so Runnables posted from DownloadXMLMainAd run
      * there and can build dialogs.
      */
     private Handler handler;
     /**
      * Written by the alert buttons on the main thread and polled by the worker in
      * DownloadXMLMainAd; volatile makes the write visible to the polling thread. The worker
      * resets it to false after each wait so the next alert blocks again.
      */
     private volatile boolean dialogClosed;
     /**
      * Preferences file holding the two install markers that CheckFirstInstall reads and writes.
      */
     static final String PREFS_NAMEInstall = "GR_InstallNoticias";
     /**
      * Element id and title sent by InitialInfoStats. Its switch sets them for codes 0 and 1 and
      * leaves them unchanged for any other code, so they stay null if no earlier call set them.
      */
     private String grcidelem=null;
     private String grctit=null;
     /**
      * Fixed notification id, so a repeated update notice replaces the earlier one instead of
      * stacking up.
      */
     private static final int HELLO_ID = 1;
     public static final String PREFS_NAME = "TalleVel_WidgetPrefs";
     public static final String PREFS_UPDATE_RATE_FIELD_PATTERN = "UpdateRate-%d";
     private static final int PREFS_UPDATE_RATE_DEFAULT =  10;
     private int appWidgetId = 0;
     /**
      * One null slot per row added by DownloadXML, which keeps this list aligned with the other
      * row lists. StartApp does not forward it.
      */
     private List<View> views = null;
     /**
      * Collects "title, newline, summary, blank line" text for each row with a non-blank title.
      * This class only appends to it and never clears it.
      */
     String Titulos = "";
     /**
      * newColumnName is the opinion column of the current nota; currColumnName is the column of
      * the last header inserted. Comparing the two lets DownloadXML add one header per run of
      * consecutive notas from the same column.
      */
     private String newColumnName;
     private String currColumnName = "";
     
/**
 * Sets up the splash layout and records the screen size, then queues the background jobs in order:
 * start-up image, gallery ad, then the main process.
 */
@Override
public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Both window features must be requested before setContentView, which follows.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    requestWindowFeature(Window.FEATURE_RIGHT_ICON);
	setContentView(R.layout.splashscreen);    
	// The Handler binds to the main thread's looper here. It must exist before the queued jobs
	// reach DownloadXMLMainAd, which posts its dialogs through it.
	handler = new Handler();
	Display display = getWindow().getWindowManager().getDefaultDisplay();
	Configuration config = getResources().getConfiguration();
	// The size is stored in GlobalInfo as if the screen were in portrait: in landscape the display
	// width, the longer side, goes to screenHeight. Example: an 800x480 landscape display gives
	// screenHeight 800 and screenWidth 480.
	if(config.orientation == Configuration.ORIENTATION_LANDSCAPE){
		GlobalInfo.screenHeight = display.getWidth();
	    GlobalInfo.screenWidth = display.getHeight();
	}else if(config.orientation == Configuration.ORIENTATION_PORTRAIT){
		GlobalInfo.screenHeight = display.getHeight();
	    GlobalInfo.screenWidth = display.getWidth();
	}
	
	// permitAll lifts every StrictMode thread check for the main thread, including the one against
	// network access.
	StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	StrictMode.setThreadPolicy(policy);
	// AsyncTask.execute queues each job by name, and DownloadTask.doInBackground dispatches on the
	// string. With the default serial executor, LoadStartupData finishes before DownloadAd starts,
	// and MyMainProcesses runs last.
	new DownloadTask().execute("LoadStartupData");
	new DownloadTask().execute("DownloadAd"); //AsyncTask method.
    // These checks read SplashException right after the jobs are queued. Failures that happen
    // later reach the retry screen through onPostExecute instead.
    if(SplashException){
    	if(ShowSplashException()){}
    }
	if(SplashException ==false){
		// Draws the date and whatever start-up image is already loaded. mainAdimg may still be
		// null at this point; onPostExecute sets it later.
		LoadInitialAd();
	}

    if(SplashException ==false){
      // The main job downloads the configuration and feeds and ends by calling StartApp, which
      // leaves this screen.
      new DownloadTask().execute("MyMainProcesses"); //AsyncTask method.
    }
    if(SplashException){
    	ShowSplashException();
    }
}


/**
 * Back ends the whole process through closeApp, so the super call is only reached for other keys.
 */
@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
	if (keyCode == KeyEvent.KEYCODE_BACK) {
		closeApp();
	}
    return super.onKeyDown(keyCode, event);
}

/**
 * Runs pending finalizers and ends the process with status 0. The tipo 2 version alert in
 * DownloadXMLMainAd also calls it.
 */
private void closeApp(){
	System.runFinalization();
	System.exit(0);	
}


/**
 * Turns the splash layout into an offline message: shows a retry button and hides the progress
 * bar. The button restarts this activity with the ad strings as extras and finishes the current
 * one, so every download runs again from onCreate. It can run more than once, from onCreate and
 * from each failing task's onPostExecute; each call resets the same views. Returns SplashException
 * unchanged.
 */
private boolean ShowSplashException(){
         TextView ini_day         =  (TextView)findViewById(R.id.ini_day);
         TextView ini_date        =  (TextView)findViewById(R.id.ini_date);
         TextView appversion      =  (TextView)findViewById(R.id.appversion);
         Button btn_connect       =  (Button)findViewById(R.id.btn_connect);
         ProgressBar ProgressBarSplash       =  (ProgressBar)findViewById(R.id.ProgressBarSplash);
      
         ini_day.setTextSize(19);
         ini_date.setTextSize(14);
         ini_date.setPadding(10, 0, 10, 0);
         appversion.setText("");
         ini_day.setText("No se pudo contactar el servidor");
         ini_date.setText("Asegúrese de contar con una conexión a internet válida  y que su configuración de red sea correcta.");
         btn_connect.setVisibility(View.VISIBLE);
         btn_connect.setOnClickListener(new View.OnClickListener() {
		   public void onClick(View v) {
			   Bundle bundle = new Bundle();  
			   bundle.putString("Ad_NoticiasEspSecc",Ad_NoticiasEspSecc);
			   bundle.putString("Ad_FotosEspTop",Ad_FotosEspTop); 
			   bundle.putString("Ad_VideosEspTop",Ad_VideosEspTop);
			   bundle.putString("Ad_LomasvistoEspTop",Ad_LomasvistoEspTop);
			   bundle.putString("Ad_NoticiasTab",Ad_NoticiasTab);
			   bundle.putString("Ad_FotosTab",Ad_FotosTab);
			   bundle.putString("Ad_VideosTab",Ad_VideosTab);
			   bundle.putString("Ad_LomasvistoTab",Ad_LomasvistoTab);
			   // Restarting Splash itself, rather than the main activity, repeats the whole
			   // startup sequence, including the version checks.
			   Intent mainIntent = new Intent(Splash.this,Splash.class);
			   mainIntent.putExtras(bundle); 
			   Splash.this.startActivity(mainIntent);
			   Splash.this.finish();
		   };
		 });
         ProgressBarSplash.setVisibility(View.INVISIBLE);
    return SplashException;
}

/**
 * Fills in the day name and the date and shows the start-up image. Both strings are formatted in
 * the default locale and passed through Utils to get the Spanish words.
 */
private void LoadInitialAd(){
         ImageView MainAd         = (ImageView)findViewById(R.id.initialad);
         TextView ini_day         =  (TextView)findViewById(R.id.ini_day);
         TextView ini_date        =  (TextView)findViewById(R.id.ini_date);
         Calendar InitialDate = Calendar.getInstance();
         InitialDate.get(Calendar.YEAR);
         InitialDate.get(Calendar.MONTH);
         InitialDate.get(Calendar.DAY_OF_MONTH);
         
         // The day name is lower-cased and the "d MMMM yyyy" date upper-cased before they reach
         // Utils.getSpanishDay and Utils.getSpanishMonth, so those helpers receive text in those
         // cases.
         SimpleDateFormat sdfDay = new SimpleDateFormat("EEEE");
         ini_day.setText(Utils.getSpanishDay( sdfDay.format(InitialDate.getTime()).toLowerCase()));
         
         SimpleDateFormat sdfDate = new SimpleDateFormat("d MMMM yyyy");
         sdfDate.format(InitialDate.getTime()).toUpperCase();
         String fecha = Utils.getSpanishMonth(sdfDate.format(InitialDate.getTime()).toUpperCase());
         int mydatelenght = fecha.length();
         // The bold span covers the whole string, from 0 to its length. append keeps any text
         // already in ini_date rather than replacing it.
         SpannableString s1 = new SpannableString(fecha);
         s1.setSpan(new StyleSpan(Typeface.BOLD), 0, mydatelenght, 0);
         ini_date.append(s1); 
         MainAd.setImageDrawable(mainAdimg);
}

/**
 * Main startup job, run on the DownloadTask worker. The order matters. The config fetch may block
 * on version alerts before anything else. DownloadXMLSecc must fill urlFeed before DownloadXML
 * reads its first entry. StartApp comes last so the Bundle holds the parsed lists and the ad
 * links.
 */
private void MyMainProcesses(){
        getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
   	  	// Reads the app_version tag of the remote configuration; the same call may show version
   	  	// alerts and wait for them. It returns "" when the document cannot be parsed.
   	  	Conf_app_versionStr = DownloadXMLMainAd(getResources().getString(R.string.pathConfig),"app_version");
   	  	app_versionStr             = getResources().getString(R.string.app_version);
   	  	// Store link built from the package prefix and the site resource, with its domain suffix
   	  	// removed.
   	  	app_link                   = "http://market.android.com/details?id=com.tallevel."+getResources().getString(R.string.swebsite).replace(".com","");
   	  	DownloadXMLSecc(getResources().getString(R.string.path_secciones));
   	  	// The first visible section's feed becomes the front page. If the section download failed,
   	  	// urlFeed is null or empty, and the resulting exception leaves this method and reaches
   	  	// DownloadTask, which sets SplashException.
   	  	DownloadXML(urlFeed.get(0));
   	  	 // Collapses a dotted version into a decimal with a single dot: the first part keeps its
   	  	 // dot and the remaining parts are joined. Example: "2.1.5" becomes "2.15" and "3" becomes
   	  	 // "3."; an empty string becomes "." because split returns one empty part.
   	  	 String[] arrversion = Conf_app_versionStr.split("\\.") ;
   		 if (arrversion.length>0){
   			Conf_app_versionStr = "";
   			for (int i = 0; i < arrversion.length; i++) {  
			    if (i==0){
			    	 Conf_app_versionStr = arrversion[i]+"."; 
			    }else{
				    Conf_app_versionStr = Conf_app_versionStr+arrversion[i];  
			    }
   			}  
   		 }
   		
   		 // Same rewrite for the local version. Float.parseFloat then compares the two as decimals;
   		 // for example, remote "1.5" (1.5) beats local "1.4.2" (1.42).
   		 String[] arrappversion = app_versionStr.split("\\.") ;
        		if (arrappversion.length>0){
        			app_versionStr = "";
        			for (int i = 0; i < arrappversion.length; i++) {  
					    if (i==0){
					    	app_versionStr = arrappversion[i]+"."; 
					    }else{
					    	app_versionStr = app_versionStr+arrappversion[i];  
					    }
        			}
        	    }
        if (Conf_app_versionStr !=""){
	   	  // A config value reduced to "." has no digits, so it maps to 0 and never exceeds the
	   	  // local version.
	   	  float Conf_app_version = Conf_app_versionStr.replace(".", "").length() > 0 ? Float.parseFloat(Conf_app_versionStr) : 0;
	   	  float app_version = Float.parseFloat(app_versionStr);
	   	// Runs before the version comparison, so a first launch on an outdated build reports both
	   	// the install and the update.
	   	CheckFirstInstall();
	   	// When the remote build is newer, the update notice is posted and the update reported
	   	// first. Both branches end in LoadInitialInteface and then StartApp, so the app opens
	   	// either way.
	   	if(Conf_app_version > app_version){
	   		Notification();
	   		InitialInfoStats(1);
	   		LoadInitialInteface();
	   		StartApp();
	   	}else{
	   		LoadInitialInteface();
	   		StartApp();
	    }
	 }
}
     
/**
 * Packs the ad strings, the section lists, the feed row lists and Adpos into one Bundle, opens
 * AndroidNoticias, and then finishes the splash so Back does not return to it. It does nothing
 * while SplashException is set, leaving the retry screen in place.
 */
private void StartApp(){
	if(SplashException ==false){ 
		 
		   Bundle bundle = new Bundle();  
		   bundle.putString("Ad_NoticiasEspSecc",Ad_NoticiasEspSecc);
		   bundle.putString("Ad_FotosEspTop",Ad_FotosEspTop); 
		   bundle.putString("Ad_VideosEspTop",Ad_VideosEspTop);
		   bundle.putString("Ad_LomasvistoEspTop",Ad_LomasvistoEspTop);
		   bundle.putString("Ad_NoticiasTab",Ad_NoticiasTab);
		   bundle.putString("Ad_FotosTab",Ad_FotosTab);
		   bundle.putString("Ad_VideosTab",Ad_VideosTab);
		   bundle.putString("Ad_LomasvistoTab",Ad_LomasvistoTab);
		   // The section lists from DownloadXMLSecc go first, then the per-row feed lists from
		   // DownloadXML. idOpi and views are not included.
		   bundle.putStringArrayList("idcat",idcat);
		   bundle.putStringArrayList("nombre",nombre);
		   bundle.putStringArrayList("urlFeed",urlFeed); 
		   bundle.putStringArrayList("idopinion",idopinion); 
		   bundle.putStringArrayList("grcidsubc",grcidsubc); 
		   bundle.putStringArrayList("ArtId",ArtId);  
		   bundle.putStringArrayList("titulo",titulo); 
		   bundle.putStringArrayList("resumen",resumen);  
		   bundle.putStringArrayList("imagen",imagen); 
		   bundle.putStringArrayList("imagengde",imagengde); 
		   bundle.putStringArrayList("url",url); 
		   bundle.putStringArrayList("categoria",categoria); 
		   bundle.putStringArrayList("ImageLoaded",ImageLoaded); 
		   bundle.putStringArrayList("ArticleType",ArticleType); 
		   // Adpos is -1 when the front-page feed had no ad.
		   bundle.putInt("Adpos",Adpos); 
  	       Intent mainIntent = new Intent(Splash.this,AndroidNoticias.class);
           mainIntent.putExtras(bundle);
           Splash.this.startActivity(mainIntent);
           Splash.this.finish();
        }
}


/**
 * Fetches eight ad snippets with one GET each. Each URL is Ad_Url + site + app type + slot suffix;
 * the first slot also inserts "/portada". A null response is stored as "". An exception stops the
 * sequence: slots fetched before it keep their new text, later slots keep their previous value
 * (null on the first run), and StartApp forwards whatever is there.
 */
private void GetAdLinks(){
      try {
          HTTPPostGetAd HttpAd = new HTTPPostGetAd();
          String URLData="";
          
		  URLData = getResources().getString(R.string.Ad_Url)
		  + getResources().getString(R.string.swebsite)
		  + getResources().getString(R.string.Ad_AppType)  + "/portada"
		  + getResources().getString(R.string.Ad_NoticiasEspSecc);
		  String Ad_NoticiasEspSecc = HttpAd.execHttpGet(URLData);
		  if (Ad_NoticiasEspSecc==null){
			   Ad_NoticiasEspSecc = "";
		  }
		  this.Ad_NoticiasEspSecc = Ad_NoticiasEspSecc;
		  
		  URLData = getResources().getString(R.string.Ad_Url)
		  + getResources().getString(R.string.swebsite)
		  + getResources().getString(R.string.Ad_AppType)  
		  + getResources().getString(R.string.Ad_FotosEspTop);
		  String Ad_FotosEspTop = HttpAd.execHttpGet(URLData);
		  if (Ad_FotosEspTop==null){
			   Ad_FotosEspTop = "";
		  }
		  this.Ad_FotosEspTop = Ad_FotosEspTop;
		  
		  URLData = getResources().getString(R.string.Ad_Url)
		  + getResources().getString(R.string.swebsite)
		  + getResources().getString(R.string.Ad_AppType)  
		  + getResources().getString(R.string.Ad_VideosEspTop);
		  String Ad_VideosEspTop = HttpAd.execHttpGet(URLData);
		  if (Ad_VideosEspTop==null){
			   Ad_VideosEspTop = "";
		  }
		  this.Ad_VideosEspTop = Ad_VideosEspTop;

		  URLData = getResources().getString(R.string.Ad_Url)
		  + getResources().getString(R.string.swebsite)
		  + getResources().getString(R.string.Ad_AppType)  
		  + getResources().getString(R.string.Ad_LomasvistoEspTop);
		  String Ad_LomasvistoEspTop = HttpAd.execHttpGet(URLData);
		  if (Ad_LomasvistoEspTop==null){
			   Ad_LomasvistoEspTop = "";
		  }
		  this.Ad_LomasvistoEspTop = Ad_LomasvistoEspTop;
		  
		  URLData = getResources().getString(R.string.Ad_Url)
		  + getResources().getString(R.string.swebsite)
		  + getResources().getString(R.string.Ad_AppType)  
		  + getResources().getString(R.string.Ad_NoticiasTab);
		  String Ad_NoticiasTab = HttpAd.execHttpGet(URLData);
		  if (Ad_NoticiasTab==null){
			   Ad_NoticiasTab = "";
		  }
		  this.Ad_NoticiasTab  = Ad_NoticiasTab;

		  URLData = getResources().getString(R.string.Ad_Url)
		  + getResources().getString(R.string.swebsite)
		  + getResources().getString(R.string.Ad_AppType)  
		  + getResources().getString(R.string.Ad_FotosTab);
		  String Ad_FotosTab = HttpAd.execHttpGet(URLData);
		  if (Ad_FotosTab==null){
			   Ad_FotosTab = "";
		  }
		  this.Ad_FotosTab  = Ad_FotosTab;

		  URLData = getResources().getString(R.string.Ad_Url)
		  + getResources().getString(R.string.swebsite)
		  + getResources().getString(R.string.Ad_AppType)  
		  + getResources().getString(R.string.Ad_VideosTab);
		  String Ad_VideosTab = HttpAd.execHttpGet(URLData);
		  if (Ad_VideosTab==null){
			   Ad_VideosTab = "";
		  }
		  // The tab video and most-viewed slots have their JavaScript document.write wrapper
		  // removed, leaving the inner markup. Example: "document.write ('<b>x</b>');" becomes
		  // "<b>x</b>".
		  this.Ad_VideosTab  = Ad_VideosTab.replace("document.write ('", "").replace("');", "");
		  
		  URLData = getResources().getString(R.string.Ad_Url)
		  + getResources().getString(R.string.swebsite)
		  + getResources().getString(R.string.Ad_AppType)  
		  + getResources().getString(R.string.Ad_LomasvistoTab);
		  String Ad_LomasvistoTab = HttpAd.execHttpGet(URLData);
		  if (Ad_LomasvistoTab==null){
			   Ad_LomasvistoTab = "";
		  }
		  this.Ad_LomasvistoTab  = Ad_LomasvistoTab.replace("document.write ('", "").replace("');", "");
		  
          } catch (IOException e) {
         	   Log.e("*****GetAdLinks IOException",e.getMessage()+"\n"+e.getCause());
				    } catch (Exception e){
				   	 Log.e("*****GetAdLinks Exception" ,e.getMessage()+"\n"+e.getCause());
		}
}
       
/**
 * Reports an install (code 0, element id "-1") or an update (code 1, element id "-7") to the stats
 * endpoint. It identifies the device by the telephony device id and falls back to the Settings
 * ANDROID_ID when that id is null.
 */
public  void InitialInfoStats (int codeI){
    	switch (codeI){
	 	case 0: grcidelem = "-1";//Instalación
	 	        grctit="Instalacion";
	 	        break;
	 	case 1: grcidelem = "-7";// Actualizacion
	 	        grctit="Actualizacion";
	 	        break;
	 	default:
	 	    break;
    	}

    	 	TelephonyManager mTelephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        	//Device unique ID to send for device stats
        	if (mTelephony.getDeviceId() != null){
        		GlobalInfo.AndroidDeviceId = mTelephony.getDeviceId();
        	}else{
        		GlobalInfo.AndroidDeviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID); 
        	}
        	try{
        		// Recomputes the screen size only when a dimension is still zero or negative,
        		// using the same portrait-style swap as onCreate.
        		if((GlobalInfo.screenHeight <= 0) || (GlobalInfo.screenWidth <= 0)){
        			Configuration config = getResources().getConfiguration();
        			Display display = getWindow().getWindowManager().getDefaultDisplay();
        			if(config.orientation == Configuration.ORIENTATION_LANDSCAPE){
        				GlobalInfo.screenHeight = display.getWidth();
        				GlobalInfo.screenWidth = display.getHeight();
        			}else if(config.orientation == Configuration.ORIENTATION_PORTRAIT){
        				GlobalInfo.screenHeight = display.getHeight();
        				GlobalInfo.screenWidth = display.getWidth();
        			}
        		}
        	    // InfoStats receives the device id, the grcidcom and idgrupo resources, the
        	    // element id and title, and the stats URL. An IOException from its GET is only
        	    // logged, so startup continues.
        	    InfoStats Info = new InfoStats(GlobalInfo.AndroidDeviceId, getResources().getString(R.string.grcidcom), getResources().getString(R.string.idgrupo), grcidelem, "0","0", "",grctit,getResources().getString(R.string.urlInfoStats),getApplicationContext());
          	    Info.execHttpGet(getApplicationContext());
    	    } catch (IOException e) {
			Log.e("*****IOException",e.getMessage()+"\n"+e.getCause());
		    }
}
       
/**
 * Treats the app as newly installed until both keys in PREFS_NAMEInstall contain their fixed
 * marker values. On that first run it reports code 0 and writes the markers with commit, so later
 * launches skip the report; clearing app data makes it report again. Any exception is logged and
 * startup goes on.
 */
private void CheckFirstInstall(){
          try { 
        	  SharedPreferences settings = getSharedPreferences(PREFS_NAMEInstall,0);
	          String username = settings.getString("grinstallation_username", "");
	          String password = settings.getString("grinstallation_password", "");
	          // indexOf below 0 means the marker is absent; if either key lacks its marker, the
	          // install is treated as new.
	          if (username.indexOf("androidgreforma")<0 || password.indexOf("androidgreforma12")<0){
	        	  InitialInfoStats(0);
	        	  SharedPreferences.Editor editor = settings.edit();
	        	  editor.putString("grinstallation_username", "androidgreforma");
	        	  editor.putString("grinstallation_password", "androidgreforma12");
	        	  editor.commit();
	          }     	  
       }catch (Exception ex){
          Log.e("******WIDGET NOTICIAS EXCEPTION",ex.getMessage()+"\n"+ex.getCause());
       }
	}
        /**
         * Builds the start-up image URL from the image base, site, app type and slot resources,
         * then downloads it as a Drawable into mainAdimg. A failed download leaves mainAdimg null
         * and the splash shows no ad.
         */
        private void LoadStartupData(){
             Ad_AppStart =
             getResources().getString(R.string.Ad_ImgUrl)
             + getResources().getString(R.string.swebsite)
             + getResources().getString(R.string.Ad_AppType)  
             +	getResources().getString(R.string.Ad_AppStart);
             Log.e("********SPLASH Ad_AppStart",Ad_AppStart);
             mainAdimg = ImageOperations(this, Ad_AppStart,"imagenStartAdv.png");
      }      
      
      /**
       * Caches the gallery background ad as imagead.jpg and downloads it only when that file is
       * missing. An empty or tiny file left by a failed save counts as present until
       * DeleteTempFiles, which runs in the main job, removes files under 10000 bytes.
       */
      public void DownloadAd(){
    	  try { 
               Log.e("********SPLASH","*** DonwloadAd()");
               // createDirectory throws when the folder cannot be created, which ends this method
               // before any download.
               createDirectory("/grTemp/");
          	   File imageFileAd = new File("/sdcard/grTemp/imagead.jpg");
               if(!imageFileAd.exists()){
            	Ad_FotoGaleriasBack =
                getResources().getString(R.string.Ad_ImgUrl)
                + getResources().getString(R.string.swebsite)
                + getResources().getString(R.string.Ad_AppType)  
                +	getResources().getString(R.string.Ad_FotoGaleriasBack) ;
                imagead = ImageOperationsSaveFile(getApplicationContext(),Ad_FotoGaleriasBack, "imagead.jpg");
               }
    	  }catch (IOException e) {
	  			Log.v("******EXCEPTION ", "Failed to create directory  /grTemp/ for an unknown reason."+e.getMessage());
	  	 }
      }
      
      
      
      /**
       * Clears stale cache files, then fetches the ad snippets. Anything they throw is logged, so
       * StartApp still runs afterwards.
       */
      private void LoadInitialInteface(){
    		try { 
    			DeleteTempFiles();
    			GetAdLinks();
           } catch (Exception e1) {
          	Log.v("***HTTPDOWNLOAD SPLASH EXCEPTION",e1.getMessage()+"\n"+e1.getCause());
          }
      }
       
       /**
        * Only delegates to the superclass; the GlobalInfo screen sizes stay as they were computed
        * at startup.
        */
       @Override
       public void onConfigurationChanged(Configuration newConfig) {
    	   super.onConfigurationChanged(newConfig);
       }
 
      
    
      /**
       * Runs one named splash job on a background thread. An exception from the job is logged and
       * sets SplashException instead of crashing. The result is mainAdimg whatever job ran, and
       * onPostExecute then shows either the retry screen or the start-up image.
       */
      private class DownloadTask extends AsyncTask<String, Void, Object> {
		         @Override
		        protected  Drawable  doInBackground(String... args) {
	                try {
	                    String WhatProcess = args[0].toString();
	                    if(WhatProcess.equals("LoadStartupData")){
	                    	  Splash.this.LoadStartupData();
	                    }
	                    else if(WhatProcess.equals("DownloadAd")){
	                    	  Splash.this.DownloadAd();
	                    }else if(WhatProcess.equals("MyMainProcesses")){
	                    	  Splash.this.MyMainProcesses();
	                    } else if(WhatProcess.equals("StartApp")){
         	                  Splash.this.StartApp();
		                }
	                } catch (Exception ex) {
	                	Log.e("***DownloadTask EXCEPTION doInBackground EXCEPTION:: " ,"  :: " + ex.getMessage()+"\n"+ex.getCause());
	                 if (ex != null){
			                     SplashException = true;  
			             }
	                }
	                return mainAdimg; 
		        }

		         /**
		          * Runs on the main thread after each job, so the retry screen and the image
		          * update happen there. Because every job returns mainAdimg, the image is set
		          * again after each later job once the start-up download has succeeded.
		          */
		         @Override
		         protected void onPostExecute(Object result) {
		        	 if(SplashException){
		        		  ShowSplashException();
		        	  }
		        	 if (result !=null){
		        		  ImageView MainAd = (ImageView) findViewById(R.id.initialad);
		        	      MainAd.setImageDrawable(mainAdimg);
		        	 }
		         }
      		}
      
      
      
      
    /**
     * Posts an update notice whose tap opens app_link with an ACTION_VIEW Intent wrapped in a
     * PendingIntent. It is built with the legacy Notification constructor and setLatestEventInfo.
     * Any exception is logged with an empty message and startup continues.
     */
    private void Notification(){
    	int icon = R.drawable.icon;
        try{
		    CharSequence tickerText = "Noticias  " + getResources().getString(R.string.site);
		    long when = System.currentTimeMillis();
		    Context context = getApplicationContext();
		    CharSequence contentTitle = getResources().getString(R.string.site)+" Noticias actualización.";
		    CharSequence contentText = "Instala la nueva versión!";
		    Log.e("*****Notification intent Link ",app_link);
		    Intent notificationIntent = new Intent("android.intent.action.VIEW", Uri.parse(app_link));
		    PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
		    @SuppressWarnings("deprecation")
			Notification notification = new Notification(icon, tickerText, when);	
		    notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent); 
		    String ns = Context.NOTIFICATION_SERVICE;
		    NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
		    mNotificationManager.notify(HELLO_ID, notification);
        }catch(Exception e){
        	Log.e("*****NotificationEXception","");
        }
    }
      
 /**
  * Prunes the grTemp cache: a file is deleted if it was last modified before midnight today or if
  * it is under 10000 bytes. Example: a 50 KB file from yesterday and a 4 KB file from this morning
  * are both removed, while a 50 KB file from this morning stays. When the folder is missing it
  * creates /grTemp/grTemp/, and mkdirs builds grTemp along the way.
  */
 private void DeleteTempFiles(){
        	 String Tempfilepath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/grTemp/";
        	 Calendar InitialDate = Calendar.getInstance();
        	 // Zeroing the time fields turns the calendar into the start of today in the default
        	 // time zone, which is the cutoff for stale files.
        	 InitialDate.set(Calendar.HOUR_OF_DAY, 0);
        	 InitialDate.set(Calendar.MINUTE, 0);
        	 InitialDate.set(Calendar.SECOND, 0);
        	 InitialDate.set(Calendar.MILLISECOND, 0);
        	 DateFormat fmtDate = DateFormat.getDateInstance(DateFormat.SHORT);
        	  try {
        		      File grTempFiles = new File(Tempfilepath);
	                  if (grTempFiles.exists()){
			                  if (grTempFiles.isDirectory()){
			                        Log.i("***EXIST Ad!!! "," /sdcard/grTemp/");
			                 }
			                  
			                 String[] child = grTempFiles.list();
	                         int NumofFiles = child.length;
			                  for (int i = 0; i < NumofFiles; i++) {
	                              File Filechk = new File ( Tempfilepath + child[i]);
	                              Date LastModdate = new Date(Filechk.lastModified());
	                              Date ActualDate = InitialDate.getTime();
	                                  if(LastModdate.compareTo(ActualDate) == -1){
	                                	   Filechk.delete(); 
	                                  }
	                           // This size check also runs for a file the date check just deleted;
	                           // a deleted file reports length 0, so delete is simply called
	                           // again.
	                           if (Filechk.length() <  10000){
         	                	  Filechk.delete();
         	                  }
	                         }
	                  } else{
	                	      createDirectory("/grTemp/grTemp/");
	                  }
       	 }catch (IOException e) {
       		 Log.v("******SPLASH EXCEPTION ", "Failed to create directory  /grTemp/ for an unknown reason.");
       	   }
       }
    
    
         /**
          * Resolves the path under the external storage root and creates it along with any missing
          * parents. It returns the File whether it was just created or already existed, and throws
          * IOException only when the path was missing and mkdirs failed. Being static, it uses no
          * activity state.
          */
         public static File createDirectory(String directoryPath) throws IOException {
	             String s = Environment.getExternalStorageDirectory().getAbsolutePath() + directoryPath;
	             File dir = new File(s);
	             if (!dir.exists() && !dir.mkdirs()) {
	              throw new IOException("Failed to create directory '" + s + "' for an unknown reason.");
	             }
	             return dir;
      }
    
    /**
     * Downloads url and decodes it with Drawable.createFromStream. It returns null on a malformed
     * URL or an I/O error, and callers treat null as "no image".
     */
    private Drawable ImageOperations(Context ctx, String url, String saveFilename) {
            Drawable drawable  = null; 
		try {                          
			    drawable  = Drawable.createFromStream((InputStream)this.fetch(url), "src");
		    } catch (MalformedURLException e) {
			   	Log.v("***NOTICIAS EXCEPTION MalformedURLException ::", e.getMessage()+"\n"+e.getCause());
			} catch (IOException e) {
				Log.v("***NOTICIAS EXCEPTION IOException::", e.getMessage()+"\n"+e.getCause());
		   }
            return drawable;
     }
    
     /**
      * Returns URL.getContent(). Callers cast the result to InputStream, so the URL's content
      * handler must yield a stream.
      */
     public Object fetch(String address) throws MalformedURLException,IOException {
    	 URL url = new URL(address);
    	 return url.getContent();
     }
	      
	    
	 /**
	  * Downloads an image, decodes it at reduced size, writes it as a quality-60 JPEG to
	  * grTemp/saveFilename and returns the decoded bitmap. The output file is created and opened
	  * before the fetch, so a failed fetch or decode leaves an empty file behind. The nested
	  * finally closes the input first and then always closes the output. It returns null on any
	  * failure.
	  */
	 private Bitmap ImageOperationsSaveFile(Context ctx, String url, String saveFilename) {
             Bitmap bitmap;
		    try {                           
		    	 String filepath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/grTemp/";
	    	 	File cacheFile = new File(filepath + saveFilename);
	    	 	cacheFile.deleteOnExit();
				cacheFile.createNewFile();
				FileOutputStream fos = new FileOutputStream(cacheFile);
				InputStream is = null;
				try {
					is = (InputStream)this.fetch(url);
					BitmapFactory.Options options = new BitmapFactory.Options();
					// A sample size of 8 keeps one pixel in eight on each axis. Example: a 640x480
					// source decodes to 80x60, one sixty-fourth of the pixels.
					options.inSampleSize = 8;
					bitmap = BitmapFactory.decodeStream(is, null, options);
					if (bitmap == null){
						return null;
					}
					bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
					fos.flush();
				} finally {
					try {
						if (is != null){
							is.close();
						}
					} finally {
						fos.close();
					}
				}
		 		return bitmap;
			} catch (MalformedURLException e) {
				Log.v("***EXCEPTION MalformedURLException ::", e.getMessage()+"\n"+e.getCause()); 		      
		 	} catch (IOException e) {
		 		Log.v("***EXCEPTION IOException::", e.getMessage()+"\n"+e.getCause());
		    }
			
		   return null;
	    }
	      
	     
	     /**
	      * Loads the section list. For each seccion whose visible text is exactly "1", it appends
	      * the id, nombre, feedURL, grcidsubc and idopinion texts to the five section lists, using
	      * "" for an empty tag. The lists are created only after a successful parse, so a failed
	      * parse leaves them as they were and sets SplashException. Every seccion needs a visible
	      * element, and every visible one needs all five tags; a missing tag throws out of this
	      * method.
	      */
	     private void DownloadXMLSecc(String URL){
    		   try {  
		      	     HttpConnection httpconn = new  HttpConnection();
		      	     InputStream in = httpconn.OpenHttpConnection(URL); 
		             Document doc = null;
		             DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		             DocumentBuilder db;
		             try  {            
		             db = dbf.newDocumentBuilder();
		             doc = db.parse(in);
		             }catch (ParserConfigurationException e) {
		            	 Log.v("***NOTICIAS HTTPDOWNLOAD EXCEPTION",e.getMessage()+"\n"+e.getCause());
		                 e.printStackTrace();
		             }catch (SAXException e) {
		            	 Log.v("***NOTICIAS HTTPDOWNLOAD EXCEPTION",e.getMessage()+"\n"+e.getCause());
		                 e.printStackTrace();
		             }catch (IOException e) {
		            	 Log.v("***NOTICIAS HTTPDOWNLOAD IOEXCEPTION",e.getMessage()+"\n"+e.getCause());
		                 e.printStackTrace();
		             }  
		         if (doc == null){
		             SplashException = true;
		             return;
		         }
		         // normalize merges adjacent text nodes, so item(0) of each tag's children holds
		         // the tag's whole text.
		         doc.getDocumentElement().normalize();
		         // Obtenemos configuración.
		         NodeList itemNodes = doc.getElementsByTagName("seccion");	
		         idcat = new ArrayList<String>();
		         nombre = new ArrayList<String>();
		         urlFeed = new ArrayList<String>();
		         idopinion = new ArrayList<String>();	
		         grcidsubc = new ArrayList<String>();	
		         for(int i=0;i<itemNodes.getLength();i++){	
		             Node itemNode = itemNodes.item(i);
		             if (itemNode.getNodeType() == Node.ELEMENT_NODE){
			                 Element itemElement = (Element)itemNode;
			                 NodeList VisibleNodes = itemElement.getElementsByTagName("visible");
			                 Element VisibleElement = (Element) VisibleNodes.item(0);
			                 NodeList txtVisibleNodes = VisibleElement.getChildNodes(); 
			                 String strVisible;
			                 // Only the first child node counts as the text. An empty element has
			                 // no child and reads as "", which hides the section.
			                 if ( txtVisibleNodes.item(0) == null){
			                	      strVisible = "";
			                 }else{
			                	      strVisible = txtVisibleNodes.item(0).getNodeValue();
			                 }
			                 if (strVisible.equals("1")){
				                 NodeList idcatNodes = itemElement.getElementsByTagName("id");
				                 Element idcatElement = (Element) idcatNodes.item(0);
				                 NodeList txtidcatNodes = idcatElement.getChildNodes(); 
				                 String stridcat;
				              
					               if ( txtidcatNodes.item(0) == null){
					            	   stridcat = "";
					               }else{
					            	   stridcat = txtidcatNodes.item(0).getNodeValue();
					               }
					               
				                  NodeList nombreNodes = itemElement.getElementsByTagName("nombre");
				                  Element nombreElement = (Element) nombreNodes.item(0);
				                  NodeList textNodes = nombreElement.getChildNodes(); 
				                  String strNombre;
				               
				                  if ( textNodes.item(0) == null){
				               	    strNombre = "";
				                  }else{
				               	    strNombre = textNodes.item(0).getNodeValue();
				                  }
				               
				                  NodeList urlFeedNodes = itemElement.getElementsByTagName("feedURL");
				                  Element urlFeedElement = (Element) urlFeedNodes.item(0);
				                  NodeList texturlFeedNodes = urlFeedElement.getChildNodes(); 
				                  String strUrlFeed;
				                
				                  if ( texturlFeedNodes.item(0) == null){
				               	     strUrlFeed = "";
				                  }else{
				               	     strUrlFeed = texturlFeedNodes.item(0).getNodeValue();
				                  }
				                  
				                  NodeList grcidsubcNodes = itemElement.getElementsByTagName("grcidsubc");
				                  Element grcidsubcElement = (Element) grcidsubcNodes.item(0);
				                  NodeList txtgrcidsubcNodes = grcidsubcElement.getChildNodes(); 
				                  String strgrcidsubc;
				               
				                  if ( txtgrcidsubcNodes.item(0) == null){
				            	      strgrcidsubc = "";
				                  }else{
				            	      strgrcidsubc = txtgrcidsubcNodes.item(0).getNodeValue();
				                  }
				                  
					              Element urlOpinionElement = (Element) itemElement.getElementsByTagName("idopinion").item(0);
					              NodeList txturlOpinionNodes = urlOpinionElement.getChildNodes(); 
					              String stridopinion;
					             
					              if ( txturlOpinionNodes.item(0) == null){
					            	     stridopinion = "";
					              }else{
					            	     stridopinion = txturlOpinionNodes.item(0).getNodeValue();
					              }
				                  
				                idcat.add(stridcat);
				                nombre.add(strNombre);
				                // The five adds happen together, which keeps the section lists the
				                // same length.
				                urlFeed.add(strUrlFeed); 	
				                idopinion.add(stridopinion);                          
				                grcidsubc.add(strgrcidsubc);	                   
		            }
			     }
		     }       
		   } catch (IOException e) {
			  Log.v("***NOTICIAS HTTPDOWNLOAD EXCEPTION",e.getMessage()+"\n"+e.getCause());
		 	 e.printStackTrace();
			  SplashException = true;
		   }
         }   
	     
	    /**
	     * Maps an opinion column id to the section name at the same index in idopinion and nombre.
	     * The first match wins, and "" means no match. DownloadXMLSecc must have filled both lists
	     * first.
	     */
	    private String getColumnName(String idColumn){
		   String ColumnName = "";
		   	for (int i = 0, len = idopinion.size(); i < len; i++) {
		   	    if (idopinion.get(i).equals(idColumn)){ 
		   	    	ColumnName = nombre.get(i); 
		   	        break;
		   	    }
		   	}  
		return ColumnName;
	    }
	    
        /**
         * Parses a feed and rebuilds every row list from scratch, routing each nota by its tipo
         * text. "5" adds an ad placeholder and records its row in Adpos. "2" (video) reads its
         * link from videoURL and "4" (audio) from audioURL. "3" (photo) reads no link element. Any
         * other value, including an empty tipo stored as "1", reads url. A parse failure sets
         * SplashException; an IOException from opening the connection or from parse is only
         * logged.
         */
        private void DownloadXML(String URL){
        	   try {  
        	      	     HttpConnection httpconn = new  HttpConnection();
        	      	     InputStream in = httpconn.OpenHttpConnection(URL); 
        	             Document doc = null;
        	             DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        	             DocumentBuilder db;
        	             try  {          
        	             db = dbf.newDocumentBuilder();
        	             doc = db.parse(in);
        	             }catch (ParserConfigurationException e) {
        	                 e.printStackTrace();
        	             }catch (SAXException e) {
        	                 e.printStackTrace();
        	             }  
        	         if (doc == null){
        	             SplashException = true;
        	             return;
        	         }
        	         doc.getDocumentElement().normalize();
        	         // Obtenemos configuración.
		             NodeList itemNodes = doc.getElementsByTagName("nota");
		             int i;      
		             String strTitle ="";
		             String strResume ="";
		             String strImagen ="";
		             String strArtId ="";
		             String strCat ="";
		             String strURL ="";
		             String strImagengde ="";
		             String stridOpinion ="";
		             i = 0;
		             // Keeps the previous ad position before Adpos is reset.
		             Adposxml = Adpos;
		             // No ad row (-1) unless the feed has an ad
		             Adpos = -1;
		             // New lists on each call, so rows from an earlier feed never mix in.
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
		             // Reset for each feed so the first opinion nota always gets a header.
		             currColumnName="";
		             for(i=0;i<itemNodes.getLength();i++){
		            	 
		            	 Node itemNode = itemNodes.item(i);
		            	 Element itemTypeElement = (Element)itemNode;
		            	
		                 NodeList typeNodes = itemTypeElement.getElementsByTagName("tipo");
		                 Element typeElement = (Element) typeNodes.item(0);
		                 NodeList typeANodes = typeElement.getChildNodes(); 
		                 // Every nota must have a tipo element; an empty one reads as "".
		                 String typeMainArt = typeANodes.item(0) == null ? "" : typeANodes.item(0).getNodeValue();
		           
		            	 if (typeMainArt.equals("5")){ //Specific for AD
		            		 // The ad's row in the lists, which hold opinion headers beside the notas
		            		 Adpos = ArtId.size();
				                 if (itemNode.getNodeType() == Node.ELEMENT_NODE){
				                        Element itemElement = (Element)itemNode;
				                        NodeList ArtNodes = itemElement.getElementsByTagName("url");
				                        Element ArtIdElement = (Element) ArtNodes.item(0);
				                        NodeList ArtIdNodes = ArtIdElement.getChildNodes(); 
				                        String strAdURL;
				                        if ( ArtIdNodes.item(0) == null){
				                        	      strAdURL = "";
				                        }else{
				                        	      strAdURL = ArtIdNodes.item(0).getNodeValue();
				                        }
        
				                    	NodeList titleNodes = itemElement.getElementsByTagName("urlclick");
				                        Element titleElement = (Element) titleNodes.item(0);
				                        NodeList textNodes = titleElement.getChildNodes(); 
				                        if ( textNodes.item(0) != null){
				                        	textNodes.item(0).getNodeValue();
				                        }
				                            // Placeholder row, so the ad holds one slot in every
				                            // list; imagengde gets nothing for it.
				                            ArtId.add("DummyAd");       
										    titulo.add("DummyAd");
										    resumen.add("DummyAd");
										    imagen.add("DummyAd");
										    // The ad URL is switched from the adstream_nx.cgi
										    // endpoint to adstream_jx.cgi. Every other column of
										    // this row holds "DummyAd", "0" or null.
										    strAdURL = strAdURL.replace("adstream_nx.cgi", "adstream_jx.cgi");
										    url.add(strAdURL);
										    categoria.add("DummyAd");
										    ImageLoaded.add("0");
										    ArticleType.add(typeMainArt);
										    idOpi.add(stridOpinion);
										    views.add(null);
				                  }
             
		            	 }else{
				             	// Video notas never get an opinion header, even when seccOpinion
				             	// is set.
				             	if (typeMainArt.equals("2")){    //Specific for Videos
							             if (itemNode.getNodeType() == Node.ELEMENT_NODE){
							            	    Element itemElement = (Element)itemNode;
								                NodeList ArtNodes = itemElement.getElementsByTagName("id");
								                Element ArtIdElement = (Element) ArtNodes.item(0);
								                NodeList ArtIdNodes = ArtIdElement.getChildNodes(); 
								              
								                if ( ArtIdNodes.item(0) == null){
								                	      strArtId = "";
								                }else{
								                	      strArtId = ArtIdNodes.item(0).getNodeValue();
								                }
								                
								                NodeList catNodes = itemElement.getElementsByTagName("categoria");
								                Element catElement = (Element) catNodes.item(0);
								                NodeList txtcatNodes = catElement.getChildNodes(); 
								               
								                if ( txtcatNodes.item(0) == null){
								                	strCat = "";
								                }else{
								                	strCat = txtcatNodes.item(0).getNodeValue();
								                }
								                
								                NodeList titleNodes = itemElement.getElementsByTagName("titulo");
								                Element titleElement = (Element) titleNodes.item(0);
								                NodeList textNodes = titleElement.getChildNodes(); 
								              
								                if ( textNodes.item(0) == null){
								                	strTitle = "";
								                }else{
								                	strTitle = textNodes.item(0).getNodeValue();
								                }
								                
								                NodeList resumeNodes = itemElement.getElementsByTagName("resumen");
								                Element resumeElement = (Element) resumeNodes.item(0);
								                NodeList txtResumeNodes = resumeElement.getChildNodes(); 
								              
								                if ( txtResumeNodes.item(0) == null){
								                    strResume = "";
								                }else{
								                    strResume = txtResumeNodes.item(0).getNodeValue();
								                }
								               
								                NodeList prevurlNodes = itemElement.getElementsByTagName("prevURL");
								                Element prevurlElement = (Element) prevurlNodes.item(0);
								                NodeList txtprevurlNodes = prevurlElement.getChildNodes(); 

								                if ( txtprevurlNodes.item(0) == null){ 
								            	    	strImagen = "";
								                }else{
								                	    strImagen = txtprevurlNodes.item(0).getNodeValue();
								                }
								               
								                // The large preview is read only for the first nota
								                // (i counts notas, not rows), so imagengde holds at
								                // most one URL, and none when the first nota is an
								                // ad.
								                if (i == 0){
								                	NodeList prevurlgdeNodes = itemElement.getElementsByTagName("prevGdeURL");
										            Element prevurlgdeElement = (Element) prevurlgdeNodes.item(0);
										            NodeList txtprevurlgdeNodes = prevurlgdeElement.getChildNodes(); 

										            if ( txtprevurlgdeNodes.item(0) == null){ 
										            	    strImagengde="";
										            }else{
										            	    strImagengde = txtprevurlgdeNodes.item(0).getNodeValue();
										            }
								                }
								             
								                Element urlElement = (Element) itemElement.getElementsByTagName("videoURL").item(0);
								                NodeList txturlNodes = urlElement.getChildNodes(); 
							
								                if ( txturlNodes.item(0) == null){
								                  	 strURL = "";
								                }else{
								                	    strURL = txturlNodes.item(0).getNodeValue();
								                }
								                
								                NodeList opinionNodes = itemElement.getElementsByTagName("seccOpinion");
								                Element opinionElement = (Element) opinionNodes.item(0);
								                NodeList txtopinionNodes = opinionElement.getChildNodes(); 
								               
								                if ( txtopinionNodes.item(0) == null){
								                	  stridOpinion = "";
								                }else{
								                	  stridOpinion = txtopinionNodes.item(0).getNodeValue();
								                }
								                
								                // Only notas with a non-blank title add to the
								                // Titulos text.
								                if (strTitle.trim().length() > 0){
								                      Titulos= Titulos+strTitle+ "\n"+strResume+"\n\n";
								                }
								                
												titulo.add(strTitle);
							                    ArtId.add(strArtId); 
					 
											    resumen.add(strResume);
												imagen.add(strImagen);
												if (i == 0){
										             imagengde.add(strImagengde);
										        }
												                                                    				
												url.add(strURL);   
											    categoria.add(strCat);
											    ImageLoaded.add("0");
											    if (typeMainArt.equals("")){
											    	 typeMainArt = "1";
											    }
											    ArticleType.add(typeMainArt);
											   
											    Log.v("*** Downloading Article :: ",typeMainArt+"::"+strArtId+" "+strTitle);	  
										        idOpi.add(stridOpinion);
											    views.add(null);
							            }
						              
						       
						          }else{
								              // Photo notas read id, categoria, titulo, resumen,
								              // prevURL and seccOpinion, and may be preceded by an
								              // opinion header row.
								              if (typeMainArt.equals("3")){   //Specific for Fotos
								            	 if (itemNode.getNodeType() == Node.ELEMENT_NODE){
								            	    Element itemElement = (Element)itemNode;
									                NodeList ArtNodes = itemElement.getElementsByTagName("id");
									                Element ArtIdElement = (Element) ArtNodes.item(0);
									                NodeList ArtIdNodes = ArtIdElement.getChildNodes(); 
									              
									                if ( ArtIdNodes.item(0) == null){
									                	      strArtId = "";
									                }else{
									                	      strArtId = ArtIdNodes.item(0).getNodeValue();
									                }
									                
									                NodeList catNodes = itemElement.getElementsByTagName("categoria");
									                Element catElement = (Element) catNodes.item(0);
									                NodeList txtcatNodes = catElement.getChildNodes(); 
									               
									                if ( txtcatNodes.item(0) == null){
									                	strCat = "";
									                }else{
									                	strCat = txtcatNodes.item(0).getNodeValue();
									                }
									                
									                NodeList titleNodes = itemElement.getElementsByTagName("titulo");
									                Element titleElement = (Element) titleNodes.item(0);
									                NodeList textNodes = titleElement.getChildNodes(); 
									              
									                if ( textNodes.item(0) == null){
									                	strTitle = "";
									                }else{
									                	strTitle = textNodes.item(0).getNodeValue();
									                }
									                
									                NodeList resumeNodes = itemElement.getElementsByTagName("resumen");
									                Element resumeElement = (Element) resumeNodes.item(0);
									                NodeList txtResumeNodes = resumeElement.getChildNodes(); 
									              
									                if ( txtResumeNodes.item(0) == null){
									                    strResume = "";
									                }else{
									                    strResume = txtResumeNodes.item(0).getNodeValue();
									                }
									                NodeList prevurlNodes = itemElement.getElementsByTagName("prevURL");
									                Element prevurlElement = (Element) prevurlNodes.item(0);
									                NodeList txtprevurlNodes = prevurlElement.getChildNodes(); 

									                if ( txtprevurlNodes.item(0) == null){ 
										            	  strImagen = "";
									                }else{
										                	   strImagen = txtprevurlNodes.item(0).getNodeValue();
									                }
									               
									                if (i == 0){
									                	NodeList prevurlgdeNodes = itemElement.getElementsByTagName("prevGdeURL");
											            Element prevurlgdeElement = (Element) prevurlgdeNodes.item(0);
											            NodeList txtprevurlgdeNodes = prevurlgdeElement.getChildNodes(); 

											            if ( txtprevurlgdeNodes.item(0) == null){ 
											            	    strImagengde="";
											            }else{
											            	    strImagengde = txtprevurlgdeNodes.item(0).getNodeValue();
											            }
									                }
									             		                
									                NodeList opinionNodes = itemElement.getElementsByTagName("seccOpinion");
									                Element opinionElement = (Element) opinionNodes.item(0);
									                NodeList txtopinionNodes = opinionElement.getChildNodes(); 
									               
									                if ( txtopinionNodes.item(0) == null){
									                	  stridOpinion = "";
									                }else{
									                	  stridOpinion = txtopinionNodes.item(0).getNodeValue();
									                }
									                
											         // An opinion id other than "0" or "" starts a header
											         // check. Example: notas with ids 7, 7, 9 mapped to
											         // columns A, A, B give the rows header A, nota,
											         // nota, header B, nota. Ids 7, 0, 7 give a single
											         // header, because a non-opinion nota does not reset
											         // currColumnName.
											         if (!"0".equals(stridOpinion) && !"".equals(stridOpinion)){
											        	 newColumnName = getColumnName(stridOpinion);
											        	 Log.v("***newColumnName",newColumnName +" :: "+stridOpinion);
														 if (currColumnName.equals(newColumnName)==false){
														    // An id missing from idopinion maps to "" and adds
														    // no header.
														    if (!newColumnName.equals("")){
														    	currColumnName = newColumnName ;
														    	titulo.add("Opinión - "+newColumnName);
														    	// Header rows put the marker pleca_editoriales in
														    	// the text columns and take the nota's ArticleType
														    	// and idOpi. Because the header is added before the
														    	// nota's own row, row indexes run ahead of nota
														    	// indexes from here on.
														    	ArtId.add("pleca_editoriales");       
														    	resumen.add("pleca_editoriales");
														    	imagen.add("pleca_editoriales");
														       	url.add("pleca_editoriales");
														    	categoria.add("pleca_editoriales");
														    	ImageLoaded.add("0");
														    	idOpi.add(stridOpinion);
														    	
														    	if (typeMainArt.equals("")){
												    	             typeMainArt = "1";
											                    }
														    	ArticleType.add(typeMainArt);										
														        views.add(null);	
														    }
													   }
									                }	
											         	    
													                
												                if (strTitle.trim().length() == 0){
												                	
												                }else{
												                	Titulos= Titulos+strTitle+ "\n"+strResume+"\n\n";
												                }
															    // The nota's own row follows any header just added.
															    titulo.add(strTitle); 
											                    ArtId.add(strArtId);  //ID				                          
																resumen.add(strResume);  //Resumen
																imagen.add(strImagen); //Imagen Thumbnail
																if (i == 0){
														             imagengde.add(strImagengde);         
												                }
																url.add(strURL);
																categoria.add(strCat); //Categoria
																       // Filter for checking if the article have its imageloaded
																ImageLoaded.add("0");
																if (typeMainArt.equals("")){
															    	 typeMainArt = "1";
														        }
														        ArticleType.add(typeMainArt);
																Log.v("*** Downloading Article :: ",typeMainArt+"::"+strArtId+" "+strTitle );													                                                    				
															    idOpi.add(stridOpinion);   
											        	        views.add(null);
								                
								            	 }
								            	
								              }else{
										              // Audio notas mirror the photo branch, including the
										              // opinion header step, but take their link from
										              // audioURL.
										              if (typeMainArt.equals("4")){    //Specific for Audio
										                  if (itemNode.getNodeType() == Node.ELEMENT_NODE){
									                                Element itemElement = (Element)itemNode;
										                            NodeList ArtNodes = itemElement.getElementsByTagName("id");
										                            Element ArtIdElement = (Element) ArtNodes.item(0);
										                            NodeList ArtIdNodes = ArtIdElement.getChildNodes(); 
										              
												                    if ( ArtIdNodes.item(0) == null){
												                	    strArtId = "";
												                    }else{
												                	    strArtId = ArtIdNodes.item(0).getNodeValue();
												                    }
												                                
												                    NodeList catNodes = itemElement.getElementsByTagName("categoria");
												                    Element catElement = (Element) catNodes.item(0);
												                    NodeList txtcatNodes = catElement.getChildNodes(); 
												               
												                    if ( txtcatNodes.item(0) == null){
												                	    strCat = "";
												                    }else{
												                	    strCat = txtcatNodes.item(0).getNodeValue();
												                    }
												                                
												                    NodeList titleNodes = itemElement.getElementsByTagName("titulo");
												                    Element titleElement = (Element) titleNodes.item(0);
												                    NodeList textNodes = titleElement.getChildNodes(); 
												              
												                    if ( textNodes.item(0) == null){
												                	   strTitle = "";
												                    }else{
												                	   strTitle = textNodes.item(0).getNodeValue();
												                    }
												                                	                                
												                   NodeList resumeNodes = itemElement.getElementsByTagName("resumen");
												                   Element resumeElement = (Element) resumeNodes.item(0);
												                   NodeList txtResumeNodes = resumeElement.getChildNodes(); 
												              
												                   if ( txtResumeNodes.item(0) == null){
												                	    strResume = "";
												                   }else{
												                 	    strResume = txtResumeNodes.item(0).getNodeValue();
												                   }
												               
												                  NodeList prevurlNodes = itemElement.getElementsByTagName("prevURL");
												                  Element prevurlElement = (Element) prevurlNodes.item(0);
												                  NodeList txtprevurlNodes = prevurlElement.getChildNodes(); 
												                                
												                  if ( txtprevurlNodes.item(0) == null){ 
								            	    	                  strImagen ="";
												                  }else{
								            	    	                  strImagen = txtprevurlNodes.item(0).getNodeValue();
												                  }
								                                
												                 if (i == 0){
												                       NodeList prevurlgdeNodes = itemElement.getElementsByTagName("prevGdeURL");
												                       Element prevurlgdeElement = (Element) prevurlgdeNodes.item(0);
												                       NodeList txtprevurlgdeNodes = prevurlgdeElement.getChildNodes(); 
												                                
												                       if ( txtprevurlgdeNodes.item(0) == null){ 
						   												            strImagengde = "";
						   												        }else{
						   												            strImagengde = txtprevurlgdeNodes.item(0).getNodeValue();
						   												        }	                                
												                 }
									             
												                  
												                 Element urlElement = (Element) itemElement.getElementsByTagName("audioURL").item(0);
												                 NodeList txturlNodes = urlElement.getChildNodes(); 
												                
												                 if ( txturlNodes.item(0) == null){
												                	   strURL = "";
												                 }else{
												                	   strURL = txturlNodes.item(0).getNodeValue();
												                 }
												                   
										                          NodeList opinionNodes = itemElement.getElementsByTagName("seccOpinion");
										                          Element opinionElement = (Element) opinionNodes.item(0);
										                          NodeList txtopinionNodes = opinionElement.getChildNodes(); 
										               
										                           if ( txtopinionNodes.item(0) == null){
										                        	     stridOpinion = "";
										                           }else{
										                        	     stridOpinion = txtopinionNodes.item(0).getNodeValue();
												                   }
										                                
										                           if (!"0".equals(stridOpinion) && !"".equals(stridOpinion)){
										                        	     newColumnName = getColumnName(stridOpinion);
																         Log.v("***newColumnName",newColumnName +" :: "+stridOpinion);
																		 if (currColumnName.equals(newColumnName)==false){
																			 if (!newColumnName.equals("")){
																				 currColumnName = newColumnName ;
																				 titulo.add("Opinión - "+newColumnName);
																		    	 ArtId.add("pleca_editoriales");       
																		    	 resumen.add("pleca_editoriales");
																		    	 imagen.add("pleca_editoriales");
																		       	 url.add("pleca_editoriales");
																		    	 categoria.add("pleca_editoriales");
																		    	 ImageLoaded.add("0");
																		    	 idOpi.add(stridOpinion);
																		    	 if (typeMainArt.equals("")){
																		    	     typeMainArt = "1";
																	             }
																		    	 ArticleType.add(typeMainArt);
																		         views.add(null);	
																			}
																	    }
											                        }	
									                    						                    
														    	if (strTitle.trim().length() == 0){
														    	}else{
												                	Titulos= Titulos+strTitle+ "\n"+strResume+"\n\n";
														    	}
																titulo.add(strTitle);
											                    ArtId.add(strArtId);
																resumen.add(strResume);  //Resumen
																imagen.add(strImagen); //Imagen Thumbnail
																if (i == 0){
														             imagengde.add(strImagengde);         
												                }
																url.add(strURL);   //url (link to audio)
																categoria.add(strCat); //Categoria
																ImageLoaded.add("0");
																if (typeMainArt.equals("")){
															    	 typeMainArt = "1";
														        }
																ArticleType.add(typeMainArt);
																Log.v("*** Downloading Article :: ",typeMainArt+"::"+strArtId+" "+strTitle);													                                                    				
															    idOpi.add(stridOpinion);  
											        	        views.add(null);
								            	 
								                  }
								                
								          }else{
								            	 
									                  // Handles tipo "1", an empty tipo and any value not
									                  // listed above; the link comes from the url element.
									                  if (itemNode.getNodeType() == Node.ELEMENT_NODE){
									                             Element itemElement = (Element)itemNode;
										                         NodeList ArtNodes = itemElement.getElementsByTagName("id");
										                         Element ArtIdElement = (Element) ArtNodes.item(0);
										                         NodeList ArtIdNodes = ArtIdElement.getChildNodes(); 
										              
											                     if ( ArtIdNodes.item(0) == null){
											                	     strArtId = "";
											                     }else{
											                	     strArtId = ArtIdNodes.item(0).getNodeValue();
											                     }
											                                
											                     NodeList catNodes = itemElement.getElementsByTagName("categoria");
											                     Element catElement = (Element) catNodes.item(0);
											                     NodeList txtcatNodes = catElement.getChildNodes(); 
											               
											                     if ( txtcatNodes.item(0) == null){
											                	     strCat = "";
											                     }else{
											                	     strCat = txtcatNodes.item(0).getNodeValue();
											                     }
											                                
											                     NodeList titleNodes = itemElement.getElementsByTagName("titulo");
											                     Element titleElement = (Element) titleNodes.item(0);
											                     NodeList textNodes = titleElement.getChildNodes(); 
											              
											                     if ( textNodes.item(0) == null){
											                	    strTitle = "";
											                     }else{
											                	    strTitle = textNodes.item(0).getNodeValue();
											                     }
											                                	                                
								                                 NodeList resumeNodes = itemElement.getElementsByTagName("resumen");
								                                 Element resumeElement = (Element) resumeNodes.item(0);
								                                 NodeList txtResumeNodes = resumeElement.getChildNodes(); 
								              
											                     if ( txtResumeNodes.item(0) == null){
											                	     strResume = "";
											                     }else{
											                	     strResume = txtResumeNodes.item(0).getNodeValue();
											                     }
											               
											                     NodeList prevurlNodes = itemElement.getElementsByTagName("prevURL");
											                     Element prevurlElement = (Element) prevurlNodes.item(0);
											                     NodeList txtprevurlNodes = prevurlElement.getChildNodes(); 
											                                
											                     if ( txtprevurlNodes.item(0) == null){ 
								            	    	               strImagen ="";
											                     }else{
								            	    	               strImagen = txtprevurlNodes.item(0).getNodeValue();
											                     }
								                                
											                     if (i == 0){
											                            NodeList prevurlgdeNodes = itemElement.getElementsByTagName("prevGdeURL");
											                            Element prevurlgdeElement = (Element) prevurlgdeNodes.item(0);
											                            NodeList txtprevurlgdeNodes = prevurlgdeElement.getChildNodes(); 
											                                
											                            if ( txtprevurlgdeNodes.item(0) == null){ 
					   												            strImagengde = "";
					   												        }else{
					   												            strImagengde = txtprevurlgdeNodes.item(0).getNodeValue();
					   												        }	                                
											                      }
									                             
											                      Element urlElement = (Element) itemElement.getElementsByTagName("url").item(0);
											                      NodeList txturlNodes = urlElement.getChildNodes(); 
											                
											                      if ( txturlNodes.item(0) == null){
											                	    strURL = "";
											                      }else{
											                	    strURL = txturlNodes.item(0).getNodeValue();
											                      }
											                   
										                          NodeList opinionNodes = itemElement.getElementsByTagName("seccOpinion");
										                          Element opinionElement = (Element) opinionNodes.item(0);
										                          NodeList txtopinionNodes = opinionElement.getChildNodes(); 
										               
										                           if ( txtopinionNodes.item(0) == null){
										                        	      stridOpinion = "";
										                           }else{
										                        	      stridOpinion = txtopinionNodes.item(0).getNodeValue();
										                           }
												                           
										                           if (!"0".equals(stridOpinion) && !"".equals(stridOpinion)){
										                        	     newColumnName = getColumnName(stridOpinion);
																         Log.v("***newColumnName",newColumnName +" :: "+stridOpinion);
																		 if (currColumnName.equals(newColumnName)==false){
																			 if (!newColumnName.equals("")){
																				 currColumnName = newColumnName ;
																				 titulo.add("Opinión - "+newColumnName);
																		    	 ArtId.add("pleca_editoriales");       
																		    	 resumen.add("pleca_editoriales");
																		    	 imagen.add("pleca_editoriales");
																		       	 url.add("pleca_editoriales");
																		    	 categoria.add("pleca_editoriales");
																		    	 ImageLoaded.add("0");
																		    	 idOpi.add(stridOpinion);
																		    	 if (typeMainArt.equals("")){
																		    	     typeMainArt = "1";
																	             }
																		    	 ArticleType.add(typeMainArt);
																		         views.add(null);	
																			}
																	    }
											                        }	
									                    						                    
														    	if (strTitle.trim().length() == 0){
														    	}else{
												                	Titulos= Titulos+strTitle+ "\n"+strResume+"\n\n";
														    	}
																titulo.add(strTitle);
											                    ArtId.add(strArtId); 					                          
																resumen.add(strResume);  //Resumen
																imagen.add(strImagen); //Imagen Thumbnail
																if (i == 0){
														            imagengde.add(strImagengde);         
								                                }
																url.add(strURL);   
																categoria.add(strCat); //Categoria
																ImageLoaded.add("0");
																// An empty tipo is recorded as "1"; the header row
																// above applies the same default.
																if (typeMainArt.equals("")){
															    	 typeMainArt = "1";
														        }
																ArticleType.add(typeMainArt);
																Log.v("*** Downloading Article :: ",typeMainArt+"::"+strArtId+" "+strTitle );													                                                    				
															    idOpi.add(stridOpinion);
											        	        views.add(null);
								                
								                    }
							            }
							      }
							 }
				      }   	         
		             }
        	   } catch (IOException e1) {
        	      Log.v("***SPLASH NOTICIAS DownloadXML() HTTPDOWNLOAD EXCEPTION",e1.getMessage()+"\n"+e1.getCause());
        	 }
    }
        
	  /**
	   * Parses the document at URL, reads the text of the first menu element nested inside each
	   * menu element, and returns the last value read. Returns "" and sets SplashException when
	   * the document cannot be parsed or fetched.
	   */
	  private String DownloadConfig(String URL){  //Menu
		   String strAd = "";
		   try {  
	      	     HttpConnection httpconn = new  HttpConnection();
	      	     InputStream in = httpconn.OpenHttpConnection(URL); 
	             Document doc = null;
	             DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	             DocumentBuilder db;
	             try  {          
	              db = factory.newDocumentBuilder();
	              doc = db.parse(in);
	             }catch (ParserConfigurationException e) {
	            	Log.v("***SPLASH HTTPDOWNLOAD EXCEPTION",e.getMessage()+"\n"+e.getCause());
	             }catch (SAXException e) {
	            	 Log.v("***SPLASH HTTPDOWNLOAD EXCEPTION",e.getMessage()+"\n"+e.getCause());
	             }  
	         if (doc == null){
	             SplashException = true;
	             return strAd;
	         }
	         doc.getDocumentElement().normalize();
	         NodeList itemNodes = doc.getElementsByTagName("menu"); 	         
	         for(int i=0;i<itemNodes.getLength();i++){		              
	              Node itemNode = itemNodes.item(i);
	              if (itemNode.getNodeType() == Node.ELEMENT_NODE){
	                 Element itemElement = (Element)itemNode;		           
 		         	
	                        NodeList prevurlNodes = itemElement.getElementsByTagName("menu");
			                Element prevurlElement = (Element) prevurlNodes.item(0);
			                NodeList txtprevurlNodes = prevurlElement.getChildNodes(); 

			                if ( txtprevurlNodes.item(0) == null){ 
			            	    	strAd ="";
			                }else{
				                	strAd = txtprevurlNodes.item(0).getNodeValue();
			                }
	             }
	         } 
		  }  catch (IOException e1) {
		           Log.v("***SPLASH  HTTPDOWNLOAD EXCEPTION",e1.getMessage()+"\n"+e1.getCause());	     
	              SplashException = true;
		  }    
		           
	   return strAd;
	}
             
   /**
    * Reads the configuration document. For each root element, the text of the first AdvTAG element
    * becomes the return value. It then checks every version element whose num attribute equals the
    * local app_version resource, ignoring case; that element's tipo attribute picks the alert and
    * its first child text is the message. This must run off the main thread: it posts dialogs
    * through handler and then sleeps until they are answered, which could never happen if the main
    * thread were the one sleeping. A failed parse returns "" without setting SplashException.
    */
   private String DownloadXMLMainAd(String URL, String AdvTAG){
 		   String strAd = "";
     	   try {  
       	      	 HttpConnection httpconn = new  HttpConnection();
       	      	 InputStream in = httpconn.OpenHttpConnection(URL); 
	             Document doc = null;
	             DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	             DocumentBuilder db;
	             try  {          
	              db = factory.newDocumentBuilder();
	              doc = db.parse(in);
	             } catch (ParserConfigurationException e) {
	            	 Log.v("***SPLASH HTTPDOWNLOAD EXCEPTION",e.getMessage()+"\n"+e.getCause());
	             } catch (SAXException e) {
	            	 Log.v("***SPLASH HTTPDOWNLOAD EXCEPTION",e.getMessage()+"\n"+e.getCause());
	             }  
	         if (doc == null){
	             return strAd;
	         }
	         doc.getDocumentElement().normalize();
	         // Obtenemos Ad.
	         NodeList itemNodes = doc.getElementsByTagName("root");
	         for(int i=0;i<itemNodes.getLength();i++){		              
	              Node itemNode = itemNodes.item(i);
	              if (itemNode.getNodeType() == Node.ELEMENT_NODE){
	                 Element itemElement = (Element)itemNode;		           
	                 // AdvTAG is the one tag the caller chooses; MyMainProcesses passes
	                 // app_version.
	                 NodeList prevurlNodes = itemElement.getElementsByTagName(AdvTAG);
	                 Element prevurlElement = (Element) prevurlNodes.item(0);
	                 NodeList txtprevurlNodes = prevurlElement.getChildNodes(); 
		                 if (txtprevurlNodes.item(0) == null){
		                	      strAd ="";
		                 }else{
		                	      strAd = txtprevurlNodes.item(0).getNodeValue();
		                 }
		                 
		                 NodeList versionNodes = itemElement.getElementsByTagName("version");
		                 if (versionNodes !=null){
		                	 if(versionNodes.getLength()>0){
		                		 for (int d=0; d < versionNodes.getLength(); d++){
					            	Node versionElement = versionNodes.item(d);
					            	NamedNodeMap attr = versionElement.getAttributes();
					            	Node num = attr.getNamedItem("num");
					                String version = num.getNodeValue();
					                if (version.equalsIgnoreCase(getResources().getString(R.string.app_version))){
					                	Node tipo = attr.getNamedItem("tipo");
					                	// tipo must parse as an integer; values other than 1, 2
					                	// and 3 show nothing.
					                	int tipoV = Integer.parseInt(tipo.getNodeValue());
					                	Node mensaje = versionElement.getChildNodes().item(0);
					                	final String msj = mensaje.getNodeValue();
					                	switch(tipoV){
					                		// Informational alert: Aceptar or a cancel sets
					                		// dialogClosed, and the worker continues startup once
					                		// it sees the flag.
					                		case 1: handler.post(new Runnable(){
					                    			public void run() {
					                    				new AlertDialog.Builder(Splash.this)       
														.setMessage(msj)
														.setOnCancelListener(new DialogInterface.OnCancelListener() {
															public void onCancel(DialogInterface dialog) {
																dialogClosed = true;
															}
														})
														.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
													         public void onClick(DialogInterface dialog, int id) {
													         dialogClosed = true;
											        }
													
														}).show();
					                    			}
					                    		});
					                    		// Block this worker thread until the dialog is dismissed
					                    		try {
					                    			// Polls in 500 ms sleeps rather than waiting on a
					                    			// lock. An interrupt ends the wait but leaves
					                    			// dialogClosed as it was.
					                    			while (!dialogClosed) {
					                    				Thread.sleep(500);
					                    			}
					                    			dialogClosed = false;
					                    		} catch (InterruptedException e) {
					                    			e.printStackTrace();
					                    		}
					                    		break;
					                    		// Blocking alert: the way forward is Aceptar, which
					                    		// exits through closeApp, and the worker keeps
					                    		// polling until then.
					                    		case 2: 
					                    			handler.post(new Runnable(){
					                    			public void run() {
					                    				new AlertDialog.Builder(Splash.this)       
														.setMessage(msj)
														.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
												         public void onClick(DialogInterface dialog, int id) {
												         closeApp();
								                   }
					
					                   		}).show();
					                    			}
					                    		});
					                    			try {
					                    				while (!dialogClosed) {
					                    					Thread.sleep(500);
					                    				}
					                    				dialogClosed = false;
					                    			} catch (InterruptedException e) {
					                    				e.printStackTrace();
					                    			}
			break;
					                    			// Show-once alert: the key version + message is
					                    			// saved in the Alertas preferences after the user
					                    			// answers, and the alert is skipped while the saved
					                    			// key matches. Example: version "2.1" with message
					                    			// "Hola" is stored as "2.1Hola", so the alert
					                    			// appears again only when the message or the version
					                    			// changes.
					                    			case 3:
					                    				SharedPreferences settings = getSharedPreferences("Alertas", MODE_PRIVATE);
					                    				String msgSaved = settings.getString("alerta_unica", "");
					                    				if(!msgSaved.equalsIgnoreCase(version+msj)){
					                    					handler.post(new Runnable(){
							                    				public void run() {
							                    					new AlertDialog.Builder(Splash.this)       
							                   			   		    .setMessage(msj)
							                   			   		    .setOnCancelListener(new DialogInterface.OnCancelListener() {
							                   			   		    			public void onCancel(DialogInterface dialog) {
							                   			   		    				dialogClosed = true;
							                   			   		    			}
							                   			   		    })
							                   			   		    .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
							                   			   		    			public void onClick(DialogInterface dialog, int id) {
							                   			   		    				dialogClosed = true;
							                   			   		    			}
							           	                   				}).show();
							                    				}     				
					                    					});
					                    					try {
							                    				while (!dialogClosed) {
																Thread.sleep(500);
															}
															dialogClosed = false;
							                    			} catch (InterruptedException e) {
																e.printStackTrace();
														}
				                    						
				                    						// The key is saved only after the wait, so an alert
				                    						// the process never got past is shown again on the
				                    						// next launch.
				                    						SharedPreferences.Editor editor = settings.edit();
				                    						editor.putString("alerta_unica", version+msj);
				                    						editor.commit();
				                    					}	                    					
				                    				break;
					                	}
					                }
					            } 
		                 }
		                 }
	             	}         	
	          } 
	     }  catch (IOException e1) {
	    	   Log.v("***SPLASH  HTTPDOWNLOAD EXCEPTION",e1.getMessage()+"\n"+e1.getCause());	     
               SplashException = true;
	     }    
	           
	   // With several root elements, the value from the last one is returned.
	   return strAd;
      }

}
