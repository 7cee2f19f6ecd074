/*
 * Runs the tabbed home screen. It unpacks ad scripts and article lists from the launching Intent,
 * forwards them to five tab activities, and shows a tab ad in a WebView wrapped by AdTemplate.
 * animationShowHide slides that ad in and out once at creation and again 2 seconds after each tab
 * change, sized by the screen height read in onCreate. onResume and onConfigurationChanged fill
 * GlobalInfo's screen size only while it is unset. The options menu shares the store link by email
 * or starts TelefonosEmergencia.
 */
package com.tallevel.elnorte;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;

import java.util.ArrayList;

public class AndroidNoticias extends TabActivity {
    
	private String menuURL1;
	private String menuURL2;
	private String menuURL3;
	private String Ad_AppStart;
	private String Ad_NoticiasEspSecc;
	private String Ad_FotosEspTop;
	private String Ad_VideosEspTop;
	private String Ad_LomasvistoEspTop;
	private String Ad_NoticiasTab;
	private String Ad_FotosTab;
	private String Ad_VideosTab;
	private String Ad_LomasvistoTab;
	private AnimationSet set;
	static TabHost tabs;
	private int Screenwidth;
	private int Screenheight;
	private int Screenorientation;
	private final int AD_DISPLAY_LENGTH = 2000;
	private WebView mWebViewTabAd;
	static TabHost mTabHost;
	static TabSpec tabSpecB;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because requesting a window feature after content is set
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		
		// The launching Intent must carry extras: getExtras returns null without them, and the
		// reads below would then throw. A missing string key reads as null, and a missing Adpos
		// reads as 0.
		Bundle getAds = getIntent().getExtras();
		Ad_NoticiasEspSecc = getAds.getString("Ad_NoticiasEspSecc");
		Ad_FotosEspTop = getAds.getString("Ad_FotosEspTop");
		Ad_VideosEspTop = getAds.getString("Ad_VideosEspTop");
		Ad_LomasvistoEspTop = getAds.getString("Ad_LomasvistoEspTop");
		Ad_NoticiasTab = getAds.getString("Ad_NoticiasTab");
		Ad_FotosTab = getAds.getString("Ad_FotosTab");
		Ad_VideosTab = getAds.getString("Ad_VideosTab");
		Ad_LomasvistoTab = getAds.getString("Ad_LomasvistoTab");
		int Adpos =	getAds.getInt("Adpos");

    	//getting device's screen dimensions
    	Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    	// animationShowHide divides by Screenheight, so this must be set before its first call
    	// below.
    	Screenwidth = display.getWidth();
    	Screenheight = display.getHeight(); 
    	Screenorientation = display.getOrientation();

		mWebViewTabAd = (WebView) findViewById(R.id.webviewTabAd);
    	// WebView Configuration
    	WebSettings webSettings = mWebViewTabAd.getSettings();
    	webSettings.setSavePassword(false);
    	webSettings.setSaveFormData(false);
    	// JavaScript must be on because the wrapped ad is a script element, not markup.
    	webSettings.setJavaScriptEnabled(true);			  	 
    	webSettings.setSupportZoom(false); 
		// Call Ad template wrapper
		AdTemplate adTemplate = new AdTemplate();
		String Ad = adTemplate.AdTemplate(Ad_NoticiasTab);
		// The ad is loaded only here, so tab changes replay the animation but never rerun the
		// script.
		mWebViewTabAd.loadDataWithBaseURL(null, Ad, "text/html", "utf-8", null);

		tabs = getTabHost();

	    // These lists pass unchanged to the Noticias tab and are null where a key is absent.
	    ArrayList<String> idcat = getAds.getStringArrayList("idcat");
	    ArrayList<String> nombre = getAds.getStringArrayList("nombre");
	    ArrayList<String> urlFeed = getAds.getStringArrayList("urlFeed");
	    ArrayList<String> idopinion = getAds.getStringArrayList("idopinion");
	    ArrayList<String> grcidsubc = getAds.getStringArrayList("grcidsubc");
	    ArrayList<String> ArtId = getAds.getStringArrayList("ArtId");
	    ArrayList<String> titulo = getAds.getStringArrayList("titulo");
	    ArrayList<String> resumen = getAds.getStringArrayList("resumen");
	    ArrayList<String> imagen = getAds.getStringArrayList("imagen");
	    ArrayList<String> imagengde = getAds.getStringArrayList("imagengde");
	    ArrayList<String> url = getAds.getStringArrayList("url");
	    ArrayList<String> categoria = getAds.getStringArrayList("categoria");
	    ArrayList<String> ImageLoaded= getAds.getStringArrayList("ImageLoaded");
	    ArrayList<String> ArticleType = getAds.getStringArrayList("ArticleType");
	    
		// Noticias Tab ------------------------------------------------------
		Bundle b = new Bundle();
		b.putString("Ad_NoticiasEspSecc", Ad_NoticiasEspSecc);
		// Only Noticias gets CatId, fixed to "0", and the article lists; the other tabs receive
		// just their own ad key.
		b.putString("CatId", "0");
	    b.putStringArrayList("idcat", idcat);
	    b.putStringArrayList("nombre", nombre);
	    b.putStringArrayList("urlFeed", urlFeed);
	    b.putStringArrayList("idopinion", idopinion);
	    b.putStringArrayList("grcidsubc", grcidsubc);
	    b.putStringArrayList("ArtId", ArtId);
	    b.putStringArrayList("titulo", titulo);
	    b.putStringArrayList("resumen", resumen);
	    b.putStringArrayList("imagen", imagen);
	    b.putStringArrayList("imagengde", imagengde);
	    b.putStringArrayList("url", url);
	    b.putStringArrayList("categoria", categoria);
	    b.putStringArrayList("ImageLoaded", ImageLoaded);
	    b.putStringArrayList("ArticleType", ArticleType);
	    b.putInt("Adpos", Adpos);
		// Each tab starts its activity by explicit package and class name, and the first tab added
		// is shown first.
		TabSpec tab1 = tabs.newTabSpec("tab_Noticias");
		tab1.setContent(new Intent().setClassName("com.tallevel.elnorte", "com.tallevel.elnorte.Noticias").putExtras(b));
		tab1.setIndicator("Noticias", getResources().getDrawable(R.drawable.tabnoticias));
		tabs.addTab(tab1);
	
		// Fotos Tab ------------------------------------------------------
		Bundle b2 = new Bundle();
		b2.putString("Ad_FotosEspTop", Ad_FotosEspTop);
		TabSpec tab2 = tabs.newTabSpec("tab_Fotogalerias");
		tab2.setContent(new Intent().setClassName("com.tallevel.elnorte", "com.tallevel.elnorte.Fotogalerias").putExtras(b2));
		tab2.setIndicator("Fotos", getResources().getDrawable(R.drawable.tabfotos));
		tabs.addTab(tab2);	
	
		// Videos Tab ------------------------------------------------------
		Bundle b3 = new Bundle();
		b3.putString("Ad_VideosEspTop", Ad_VideosEspTop);
		TabSpec tab3 = tabs.newTabSpec("tab_Videogalerias");
		tab3.setContent(new Intent().setClassName("com.tallevel.elnorte", "com.tallevel.elnorte.Videogalerias").putExtras(b3));
		tab3.setIndicator("Videos", getResources().getDrawable(R.drawable.tabvideos));
		tabs.addTab(tab3);	
	
		// La mas visto Tab ------------------------------------------------------
		Bundle b4 = new Bundle();
		b4.putString("Ad_LomasvistoEspTop", Ad_LomasvistoEspTop);
		TabSpec tab4 = tabs.newTabSpec("tab_Lomasvisto");
		tab4.setContent(new Intent().setClassName("com.tallevel.elnorte", "com.tallevel.elnorte.LoMasVisto").putExtras(b4));
		tab4.setIndicator("Lo más visto", getResources().getDrawable(R.drawable.tablomas));
		tabs.addTab(tab4);	
	
		// Busquedas Tab ------------------------------------------------------
		Bundle b6 = new Bundle();
		// Busquedas reuses the Noticias section ad key.
		b6.putString("Ad_NoticiasEspSecc", Ad_NoticiasEspSecc);
		TabSpec tab6 = tabs.newTabSpec("tab_Busquedas");
		tab6.setContent(new Intent().setClassName("com.tallevel.elnorte", "com.tallevel.elnorte.Busquedas").putExtras(b6));
		tab6.setIndicator("Buscar", getResources().getDrawable(R.drawable.tabbuscar));
		tabs.addTab(tab6);
	
		animationShowHide();

		tabs.setOnTabChangedListener(new OnTabChangeListener() {
		   public void onTabChanged(String tabMnemonic){
			   
			   // display is captured from onCreate, so re-reading its size here lets a rotation
			   // since startup change the animation distance.
			   Screenwidth = display.getWidth();
			   Screenheight = display.getHeight(); 
			   
			    // Replay the ad animation shortly after switching tabs
			    Handler handlerAd = new Handler();
			    handlerAd.postDelayed(new Runnable() {
						@Override
						public void run() {
						animationShowHide();
						}
			    }, AD_DISPLAY_LENGTH);
			}
		});
	
	}

	@Override
	protected void onResume() {
		// Stores the size only while either value is unset, so later resumes leave it alone.
		// Landscape swaps the sides, so both branches store portrait-oriented values: an 800x480
		// landscape display stores height 800 and width 480. Other orientations store nothing, so
		// the check repeats on the next resume.
		if ((GlobalInfo.screenHeight <=0) || (GlobalInfo.screenWidth <= 0)) {
			Configuration deviceConfiguration = getResources().getConfiguration();
			Display screen = getWindow().getWindowManager().getDefaultDisplay();
			if (deviceConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				GlobalInfo.screenHeight = screen.getWidth();
				GlobalInfo.screenWidth = screen.getHeight();
			} else if (deviceConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
				GlobalInfo.screenHeight = screen.getHeight();
				GlobalInfo.screenWidth = screen.getWidth();
			}
		}
		super.onResume();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Display screen = getWindow().getWindowManager().getDefaultDisplay();
		// Uses the same fill-once rule as onResume, so once both values are positive, rotations
		// never update GlobalInfo here.
		if ((GlobalInfo.screenHeight <=0) || (GlobalInfo.screenWidth <= 0)) {
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				GlobalInfo.screenHeight = screen.getWidth();
				GlobalInfo.screenWidth = screen.getHeight();
			} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				GlobalInfo.screenHeight = screen.getHeight();
				GlobalInfo.screenWidth = screen.getWidth();
			}
		}
	}

	public void animationShowHide()
	{
		// Sets the upward target as a negative fraction of the parent height: 50 px over the
		// screen height, plus 0.01. With Screenheight 800, 50/800 = 0.0625, and adding 0.01 gives
		// -0.0725.
		float AnimFactor = - (float) ((50/(float) Screenheight) + 0.01);
		// Slides the WebView from one parent height below its laid-out position to slightly above
		// it over 1 second.
		TranslateAnimation trans = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, AnimFactor);
		trans.setDuration(1000);
		trans.setInterpolator(new AccelerateInterpolator());
		// Starts at 3.5 seconds and drops the view one parent height over 1 second. fillAfter
		// keeps it off screen, so the ad is visible roughly from 1 to 3.5 seconds.
		TranslateAnimation transHide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_PARENT, 1);
		transHide.setStartOffset(3500);
		transHide.setDuration(1000);
		transHide.setFillAfter(true);
		
		// A new set is built on each call, and startAnimation replaces any animation still running
		// on the view, so the ad restarts from below.
		set = new AnimationSet(true);
		set.addAnimation(trans);
		set.addAnimation(transHide);
		mWebViewTabAd.startAnimation(set);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Branches on each item's order rather than its id, so the order values in the menu
		// resource decide what each item does. Orders other than 0 and 1 do nothing but are still
		// reported as handled.
		switch (item.getOrder()) {
		case 0:
	        Intent msg = new Intent(Intent.ACTION_SEND);
	        String[] recipients = new String[]{""};
	        String[] carbonCopies = new String[]{""};
	        msg.putExtra(Intent.EXTRA_EMAIL, recipients);
	        msg.putExtra(Intent.EXTRA_CC, carbonCopies);
	        // Builds the store package id from the website string with ".com" removed: a value of
	        // "example.com" yields com.tallevel.example.
	        final String AppLink = "http://market.android.com/details?id=com.tallevel." + getResources().getString(R.string.swebsite).replace(".com", "");
	        // Html.fromHtml turns the markup into styled text, so mail apps can show the link as a
	        // hyperlink.
	        msg.putExtra(Intent.EXTRA_TEXT,Html.fromHtml("<a href="+AppLink+">"+AppLink+"</a>" + "<br><br>" + "Este enlace debe ser abierto desde un dispositivo Android." + "<br><br>" + "Enviado desde Android Noticias Grupo Reforma." + "<br><br>"));
	        msg.putExtra(Intent.EXTRA_SUBJECT,"Android Noticias " + getResources().getString(R.string.app_name));
	        // The message/rfc822 type limits the chooser to apps that handle email.
	        msg.setType("message/rfc822");
	        startActivity(Intent.createChooser(msg, "Email:"));
	        break;
		case 1:
			Intent mainIntentt = new Intent(AndroidNoticias.this, TelefonosEmergencia.class);
			AndroidNoticias.this.startActivity(mainIntentt);
			break;
		default:
		}
		return true;
	}
	
}
