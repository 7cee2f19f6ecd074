/*
 * Shows the lead item of a remote XML news feed in a home-screen widget and refreshes it on a
 * per-widget alarm. On each update broadcast, a worker thread calls DownloadXML, which fetches and
 * parses the feed into parallel per-item lists (title, summary, preview image URL, link,
 * category). onUpdate then reads entry 0 of those lists to fill a RemoteViews with a preview
 * image, a headline and a tap target that opens the Splash activity. For update broadcasts that do
 * not carry the custom URI scheme, onReceive reads an update rate in seconds for each widget from
 * shared preferences and registers a repeating alarm whose broadcast does carry that scheme;
 * onDeleted cancels that alarm and removes the rate. The lists are instance fields, so each
 * download must finish before onUpdate reads them on the same instance.
 */
package com.tallevel.elnorte;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class GR_WidgetProvider extends AppWidgetProvider {

	private static final String LOG_TAG = "***** TalleVel_WidgetPrefs";
	public static final String URI_SCHEME = "gr_noticias_widget";
	/**
	 * Bitmap decoded from the preview image of the lead item, or null when ImageOperations fails.
	 */
	private BitmapDrawable imagearticle;
	/**
	 * Passed to ImageOperations, which does not read its context parameter.
	 */
	private Context mContext;
	/**
	 * Parallel lists: index k of each one describes the same feed item. DownloadXML replaces them
	 * with new lists and appends one entry to each, so they stay the same length.
	 */
	ArrayList<String> titulo = new ArrayList<String>(0);
	ArrayList<String> resumen = new ArrayList<String>(0);
	ArrayList<String> imagen = new ArrayList<String>(0);
	ArrayList<String> url = new ArrayList<String>(0);
	ArrayList<String> categoria = new ArrayList<String>(0);
	ArrayList<String> maintitulo;
	ArrayList<String> mainresumen;
	ArrayList<String> mainimagen;
	ArrayList<String> ImageLoaded;
	/**
	 * Set to 0 when the first feed item is an ad (type "5"). Before each parse, Adposxml takes the
	 * value Adpos had from the previous parse.
	 */
	public int Adpos = 5;
	public int Adposxml = 5;
	/**
	 * Holds one null per parsed item, so its size matches the text lists.
	 */
	List<View> views = null;
	private int CatId = 0;
	private String typeMainArt;

  /**
   * Runs when the first instance of this widget is placed; it only logs and defers to the base
   * class.
   */
  @Override
  public void onEnabled(Context context) {
	  Log.e(LOG_TAG,"***ENABLED       onEnabled()***");
    super.onEnabled(context);
  }
  
  /**
   * Builds and pushes one RemoteViews per widget id. The captured context and appWidgetIds are
   * read from the worker thread, so they must stay effectively final.
   */
  @Override
  public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
	  Log.d(LOG_TAG,"onUpdate(): ");
	  // The feed and image downloads may not run on the main thread: they run on a worker thread,
	  // and goAsync keeps the broadcast alive until it ends.
	  final PendingResult pendingResult = goAsync();
	  new Thread(new Runnable() {
	  public void run() {
	  try{  
			Resources res;
			res= context.getResources();
			
			// The feed is downloaded and parsed again for every widget id, so N widgets cause N
			// fetches of the same file, whose path is the path_prenoticias string followed by
			// "0.xml".
			for (int widgetId : appWidgetIds) {
				DownloadXML(res.getString(R.string.path_prenoticias) + "0.xml");
				RemoteViews remoteView = new RemoteViews(context.getPackageName(),R.layout.widget);
				// An empty list means that no item was parsed. The placeholder image is shown and
				// the headline keeps whatever text the layout or an earlier update gave it.
				if (titulo.size() > 0){
					// Only the first entry is displayed, which is also the only entry DownloadXML
					// adds.
					int i=0;
					// An empty preview URL, or the "DummyAd" of an ad item, shows the nothumb
					// placeholder instead of downloading an image.
					if(imagen.get(i) != "" && imagen.get(i) != "DummyAd"){
						imagearticle = ImageOperations(mContext, imagen.get(i), "image.jpg");
						// A failed download gives null and shows the placeholder too.
						if(imagearticle != null){
							remoteView.setImageViewBitmap(R.id.wimage, imagearticle.getBitmap());
						}else{
							remoteView.setImageViewResource(R.id.wimage, R.drawable.nothumb);
						}
					}else{
						remoteView.setImageViewResource(R.id.wimage, R.drawable.nothumb);
					}
					// Ad entries hold "DummyAd" in every text list, so the headline is blanked
					// instead of showing that marker.
					if(imagen.get(i) == "DummyAd"){
						 remoteView.setTextViewText(R.id.wheadline, "");
					    }else{
					    	 remoteView.setTextViewText(R.id.wheadline, titulo.get(i));
					    }	 
										
				}else{
					remoteView.setImageViewResource(R.id.wimage, R.drawable.nothumb);
				}
				
				// Tapping the widget opens the Splash activity
				Intent defineIntent = new Intent();
				// Names the activity by explicit package and class, so no intent resolution is
				// needed.
				defineIntent.setClassName("com.tallevel.elnorte", "com.tallevel.elnorte.Splash" ); 
      			// Request code 0 and no flags mean that every widget id reuses one matching
      			// PendingIntent for this intent.
      			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
      			                 defineIntent, 0);
      			// The same intent is attached to the image, the header and the outer layout, so a
      			// tap on any of them opens the app.
      			remoteView.setOnClickPendingIntent(R.id.wimage, pendingIntent);
      			remoteView.setOnClickPendingIntent(R.id.wImageHeader, pendingIntent);
      			remoteView.setOnClickPendingIntent(R.id.wLinearLayout01, pendingIntent);
				// Pushes the finished views to this single widget; widgets already handled keep
				// their update even if a later iteration throws.
				appWidgetManager.updateAppWidget(widgetId, remoteView);
			}
	  }catch(Exception e)
  		{
  			// An exception from any widget ends the loop, so the remaining ids are skipped for
  			// this broadcast.
  			Log.e("***EXCEPTION onUpdate()",e.getMessage() + "\n" + e.getCause());
  		} finally {
  			// Runs on success and on failure alike. Without it, the broadcast stays open until the
  			// system times it out.
  			pendingResult.finish();
  		}
	  }
	  }).start();
}
	
	

	/**
	 * Undoes, for each removed widget, what onReceive set up: the recurring alarm and the stored
	 * update rate.
	 */
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		try
		{
			Log.d(LOG_TAG, "onDelete()");
			for (int widgetId : appWidgetIds) {
				// Same intent as the one the recurring alarm was set with, so it can be cancelled
				Intent intent = new Intent();

				intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
				intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);

				Log.d(LOG_TAG, "onDelete() " + URI_SCHEME + "://widget/id/");

				intent.setData(
						Uri.withAppendedPath(
								Uri.parse(URI_SCHEME + "://widget/id/"),
								String.valueOf(widgetId)));

				// Returns the existing matching PendingIntent or creates an equal one, and either
				// way alarmManager.cancel removes the alarm registered with it.
				PendingIntent pendingIntent = PendingIntent.getBroadcast(
						context, 0, intent,
						PendingIntent.FLAG_UPDATE_CURRENT);

				AlarmManager alarmManager = (AlarmManager) context
						.getSystemService(Context.ALARM_SERVICE);
				alarmManager.cancel(pendingIntent);

				Log.d(LOG_TAG, "Removing preference for id " + widgetId);
				// The key is per widget: id 12 gives "UpdateRate-12". Removing it stops later
				// system updates from rescheduling an alarm for that id.
				SharedPreferences preferences = context
						.getSharedPreferences("TalleVel_WidgetPrefs", Context.MODE_PRIVATE);
				SharedPreferences.Editor preferenceEdit = preferences.edit();
				preferenceEdit.remove(String.format(
						"UpdateRate-%d", widgetId));
				// commit writes to disk synchronously before the next id is handled.
				preferenceEdit.commit();
			}

			super.onDeleted(context, appWidgetIds);
		}catch(Exception e)
		{
			// A failure on one id skips the remaining ids and super.onDeleted.
			Log.e("***EXCEPTION onDeleted()", e.getMessage() + "\n" + e.getCause());
		}
	}
	
	/**
	 * Routes broadcasts by action. Only the update branch schedules alarms, and every branch
	 * except deletion ends in the base dispatch.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			String action = intent.getAction();
			Log.d(LOG_TAG, "OnReceive:Action: " + action);

			if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
				// A missing id extra gives INVALID_APPWIDGET_ID, which the guard below turns into
				// a no-op.
				final int appWidgetId = intent.getExtras().getInt(
						AppWidgetManager.EXTRA_APPWIDGET_ID,
						AppWidgetManager.INVALID_APPWIDGET_ID);
				if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
					// The deleted action is passed straight to onDeleted and not to
					// super.onReceive, so onDeleted runs once per deletion broadcast.
					this.onDeleted(context, new int[] { appWidgetId });
				}
			} else if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) {
				// Updates fired by our own alarm carry the custom scheme and are not rescheduled
				if (!URI_SCHEME.equals(intent.getScheme())) {
					// System update broadcasts list every id to refresh. Each id is looked up on
					// its own because each may have a different rate.
					int[] appWidgetIds = intent.getExtras().getIntArray(
							AppWidgetManager.EXTRA_APPWIDGET_IDS);
					for (int appWidgetId : appWidgetIds) {
						SharedPreferences preferences = context
								.getSharedPreferences("TalleVel_WidgetPrefs",
										Context.MODE_PRIVATE);
						// -1 marks a widget with no stored rate; such a widget gets no alarm and
						// is refreshed only by system updates.
						int updateRateSeconds = preferences.getInt(
								String.format("UpdateRate-%d",
								appWidgetId), -1);
						Log.e("***** TalleVel_WidgetPrefs"
								,"*****Getting time from  SharedPreferences!!! :: " +
								 updateRateSeconds);
						// A rate of 1800 gives an interval of 1,800,000 ms, and the first alarm is
						// due at once because the start time is the current elapsed time.
						if (updateRateSeconds != -1) {
							Log.i(LOG_TAG,"Starting recurring alarm for id "
									+ appWidgetId);
							Intent updateIntent = new Intent();

							updateIntent
									.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
							// The alarm carries the ids extra in array form, which the base
							// dispatch needs in order to call onUpdate for this widget.
							updateIntent
									.putExtra(
											AppWidgetManager.EXTRA_APPWIDGET_IDS,
											new int[] { appWidgetId });

							Log.d(LOG_TAG, "onReceive() " + URI_SCHEME + "://widget/id/");

							updateIntent.setData(Uri.withAppendedPath(
									Uri.parse(URI_SCHEME + "://widget/id/")
									,String.valueOf(appWidgetId)));

							PendingIntent pendingUpdateIntent = PendingIntent
									.getBroadcast(context, 0, updateIntent,
											PendingIntent.FLAG_UPDATE_CURRENT);

							AlarmManager alarmManager = (AlarmManager) context
									.getSystemService(Context.ALARM_SERVICE);

							// ELAPSED_REALTIME does not wake the device; an alarm due during sleep
							// is delivered at the next wake. Registering with an equal
							// PendingIntent replaces the earlier alarm, so repeated system updates
							// do not stack alarms. The interval is an int product, so the rate
							// must stay at or below 2,147,483 seconds to remain positive.
							alarmManager.setRepeating(
									AlarmManager.ELAPSED_REALTIME,
									SystemClock.elapsedRealtime(),
									updateRateSeconds * 1000,
									pendingUpdateIntent);
						}
					}
				}

				// The base class turns this update, whether it came from the system or from an
				// alarm, into a call to onUpdate with the ids in EXTRA_APPWIDGET_IDS.
				super.onReceive(context, intent);
			} else {
				super.onReceive(context, intent);
			}
		}catch(Exception e)
		{
			// Any exception, for example extras being absent, is logged and the broadcast is
			// dropped.
			Log.e("***EXCEPTION onUpdate()", e.getMessage() + "\n" + e.getCause());
		} 
	}
	
	
	/*****************************************************************************
	 * LOAD IMAGE 
	 ******************************************************************************/
	
	private BitmapDrawable ImageOperations(Context ctx, String url, String saveFilename) {
	    	// Decodes the image at url by reading the stream from fetch. saveFilename is not read
	    	// here. It returns null for a malformed URL or an I/O error, and also when
	    	// createFromStream cannot decode the data; onUpdate shows the placeholder in every one
	    	// of these cases.
	    	BitmapDrawable d = null;
	    	try {
	    		d = (BitmapDrawable) BitmapDrawable.createFromStream((InputStream) this.fetch(url), "src");
		    	return d;
	    		} catch (MalformedURLException e) {
		    	Log.v("***NOTICIAS MalformedURLException EXCEPTION MalformedURLException ::", e.getMessage() + "\n" + e.getCause());
		    	return null;
		    	} catch (IOException e) {
		    		Log.v("***NOTICIAS IOException EXCEPTION IOException::", e.getMessage() + "\n" + e.getCause());
		    		return null;
		    	}
	}
	/**
	 * URL.getContent picks a content handler by type. ImageOperations casts the result to
	 * InputStream, so the server must answer with content that the platform returns as a stream.
	 */
	public Object fetch(String address) throws MalformedURLException,IOException {
		    URL url = new URL(address);
		    return url.getContent();
		 }
	/****************************************************************************
	 *DOWNLOAD ITEMS FROM XML FILE AND STORE IN LOCAL ARRAYS FOR PAGES SETUP                                          
	 ****************************************************************************/
	private void DownloadXML(String URL) {
			// Replaces the item lists with the first <nota> of the feed. Its <tipo> text chooses
			// the branch: "5" adds an ad marker entry, "2" takes the link from <videoURL>, "3"
			// reads no link, "4" takes it from <audioURL>, and any other value takes it from
			// <url>. Only IOException is caught here, so a missing element or other runtime error
			// propagates to onUpdate's catch.
			try {
				// A non-200 response gives a null stream here instead of an exception.
				InputStream in = OpenHttpConnection(URL);
				Document doc = null;
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				try {
					dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
					dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (ParserConfigurationException e) {
					// The platform parser does not support these features
				}
				DocumentBuilder db;
					try {
						db = dbf.newDocumentBuilder();
						doc = db.parse(in);
					} catch (ParserConfigurationException e) {
						e.printStackTrace();
					} catch (SAXException e) {
						e.printStackTrace();
					}
					// Merges adjacent text nodes, so reading item(0) of a child list below returns
					// the whole text of each element.
					doc.getDocumentElement().normalize();
					NodeList itemNodes = doc.getElementsByTagName("nota");
					String strAdURL ="";
					String strArtId ="";
					String strTitle ="";
					String strResume ="";
					String strImagen ="";
					String strURL ="";
					String strCat ="";
					String txtcatNodes ="";
					 
					// Keeps the position from the previous parse, because the ad branch below may
					// overwrite Adpos.
					Adposxml = Adpos;
					views = new ArrayList<View>();
					// New lists are created before any item is read. If a read below throws, the
					// lists are left empty rather than holding entries from an earlier parse.
					titulo = new ArrayList<String>();
					resumen = new ArrayList<String>();
					imagen = new ArrayList<String>();
					url = new ArrayList<String>();
					categoria = new ArrayList<String>();
					ImageLoaded = new ArrayList<String>();
					
					// Only the first item of the feed is read
					int i = 0;
					// The feed must contain at least one <nota> with a <tipo> child that has text;
					// otherwise the dereferences below throw.
					Node itemNode = itemNodes.item(i);
					Element itemTypeElement = (Element) itemNode;
					NodeList typeNodes = itemTypeElement.getElementsByTagName("tipo");
					Element typeElement = (Element) typeNodes.item(0);
					NodeList typeANodes = typeElement.getChildNodes();
					// This local hides the field of the same name, which stays unchanged.
					String typeMainArt = typeANodes.item(0).getNodeValue();
					
					if (typeMainArt.equals("5")) {
						// i is 0 here, so an ad in the lead slot sets Adpos to 0.
						Adpos = i;
						if (itemNode.getNodeType() == Node.ELEMENT_NODE) {
							
							Element itemElement = (Element) itemNode;
							
							NodeList ArtNodes = itemElement.getElementsByTagName("url");
							Element ArtIdElement = (Element) ArtNodes.item(0);
							NodeList ArtIdNodes = ArtIdElement.getChildNodes();
							// An empty <url> element gives an empty ad link.
							if(ArtIdNodes.item(0) == (null)){
								strAdURL = "";
							}else{
								strAdURL = ArtIdNodes.item(0).getNodeValue();
							}
				 
							// <urlclick> must exist or the next lines throw. Its text is read but
							// not stored.
							NodeList titleNodes = itemElement.getElementsByTagName("urlclick");
							Element titleElement = (Element) titleNodes.item(0);
							NodeList textNodes = titleElement.getChildNodes();
							if(textNodes.item(0) != (null)){
								textNodes.item(0).getNodeValue();
							}
							
							// "DummyAd" goes into every text list as a marker; onUpdate checks
							// imagen for it to blank the headline and skip the image download.
							titulo.add("DummyAd");
							resumen.add("DummyAd");
							imagen.add("DummyAd");
							// Rewrites the ad link literally, so ".../adstream_nx.cgi/x" becomes
							// ".../adstream_jx.cgi/x"; links without that text pass through
							// unchanged.
							strAdURL = strAdURL.replace("adstream_nx.cgi", "adstream_jx.cgi");
							url.add(strAdURL);
							categoria.add("DummyAd");
							ImageLoaded.add("0");
							views.add(null);
						}
					}else{
						// Type "2" items take their link from <videoURL>, and their category goes
						// into strCat.
						if (typeMainArt.equals("2")) {
							if (itemNode.getNodeType() == Node.ELEMENT_NODE) {
								
								Element itemElement = (Element) itemNode;
				 
								NodeList ArtNodes = itemElement.getElementsByTagName("id");
								Element ArtIdElement = (Element) ArtNodes.item(0);
								NodeList ArtIdNodes = ArtIdElement.getChildNodes();
								if(ArtIdNodes.item(0) == (null)){
									strArtId = "";
								}else{
									strArtId = ArtIdNodes.item(0).getNodeValue();
								}
				 
								// Each element read in this branch (id, categoria, titulo,
								// resumen, prevURL, prevGdeURL, videoURL, seccOpinion) must exist;
								// only its text child may be absent, which gives "".
								NodeList catNodes = itemElement.getElementsByTagName("categoria");
								Element catElement = (Element) catNodes.item(0);
								NodeList txtcat = catElement.getChildNodes();
								if(txtcat.item(0) == (null)){
									strCat = "";
								}else{
									strCat = txtcat.item(0).getNodeValue();
								}
				 
								NodeList titleNodes = itemElement.getElementsByTagName("titulo");
								Element titleElement = (Element) titleNodes.item(0);
								NodeList textNodes = titleElement.getChildNodes();
								if(textNodes.item(0) == (null)){
									strTitle = "";
								}else{
									strTitle = textNodes.item(0).getNodeValue();
								}
								
								NodeList resumeNodes = itemElement.getElementsByTagName("resumen");
								Element resumeElement = (Element) resumeNodes.item(0);
								NodeList txtResume = resumeElement.getChildNodes();
								if(txtResume.item(0) == (null)){
									strResume = "";
								}else{
									strResume = txtResume.item(0).getNodeValue();
								}
								
								NodeList prevurlNodes = itemElement.getElementsByTagName("prevURL");
								Element prevurlElement = (Element) prevurlNodes.item(0);							
								NodeList txtprevurl = prevurlElement.getChildNodes();
								if(txtprevurl.item(0) == (null)){
									strImagen = "";
								}else{
									strImagen = txtprevurl.item(0).getNodeValue();
								}
								
								// i is 0 here, so <prevGdeURL> is always required; its text is
								// read but not kept.
								if(i == 0){
									NodeList prevurlgdeNodes = itemElement.getElementsByTagName("prevGdeURL");
									Element prevurlgdeElement = (Element) prevurlgdeNodes.item(0);							
									NodeList txtprevurlgde = prevurlgdeElement.getChildNodes();
									if(txtprevurlgde.item(0) != (null)){
										txtprevurlgde.item(0).getNodeValue();
									}
								}
								
								Element urlElement = (Element) itemElement.getElementsByTagName("videoURL").item(0);
								NodeList txturl = urlElement.getChildNodes();
								if(txturl.item(0) == (null)){
									strURL = "";
								}else{
									strURL = txturl.item(0).getNodeValue();
								}
								
								// <seccOpinion> must exist; its text is discarded.
								NodeList opinionNodes = itemElement.getElementsByTagName("seccOpinion");
								Element opinionElement = (Element) opinionNodes.item(0);							
								NodeList txtopinion = opinionElement.getChildNodes();
								if(txtopinion.item(0) != (null)){
									txtopinion.item(0).getNodeValue();
								}
								
								// Adds one entry to every list, keeping the lists aligned by
								// index.
								titulo.add(strTitle);
								resumen.add(strResume);
								imagen.add(strImagen);
								url.add(strURL);
								categoria.add(strCat);
								ImageLoaded.add("0");
								Log.v("*** Downloading Article :: ",
										typeMainArt + "::" + strArtId + " " + strTitle);		
								views.add(null);
							
							}
						}else{
							// Type "3" items read no link element, so url gets strURL's initial
							// "", and the category goes into txtcatNodes.
							if (typeMainArt.equals("3")) {
								if (itemNode.getNodeType() == Node.ELEMENT_NODE) {
									
									Element itemElement = (Element) itemNode;
					 
									NodeList ArtNodes = itemElement.getElementsByTagName("id");
									Element ArtIdElement = (Element) ArtNodes.item(0);
									NodeList ArtIdNodes = ArtIdElement.getChildNodes();
									if(ArtIdNodes.item(0) == (null)){
										strArtId = "";
									}else{
										strArtId = ArtIdNodes.item(0).getNodeValue();
									}
					 
									NodeList catNodes = itemElement.getElementsByTagName("categoria");
									Element catElement = (Element) catNodes.item(0);
									NodeList txtcat = catElement.getChildNodes();
									if(txtcat.item(0) == (null)){
										txtcatNodes = "";
									}else{
										txtcatNodes = txtcat.item(0).getNodeValue();
									}
					 
									NodeList titleNodes = itemElement.getElementsByTagName("titulo");
									Element titleElement = (Element) titleNodes.item(0);
									NodeList textNodes = titleElement.getChildNodes();
									if(textNodes.item(0) == (null)){
										strTitle = "";
									}else{
										strTitle = textNodes.item(0).getNodeValue();
									}
									
									NodeList resumeNodes = itemElement.getElementsByTagName("resumen");
									Element resumeElement = (Element) resumeNodes.item(0);
									NodeList txtResume = resumeElement.getChildNodes();
									if(txtResume.item(0) == (null)){
										strResume = "";
									}else{
										strResume = txtResume.item(0).getNodeValue();
									}
									
									NodeList prevurlNodes = itemElement.getElementsByTagName("prevURL");
									Element prevurlElement = (Element) prevurlNodes.item(0);							
									NodeList txtprevurl = prevurlElement.getChildNodes();
									if(txtprevurl.item(0) == (null)){
										strImagen = "";
									}else{
										strImagen = txtprevurl.item(0).getNodeValue();
									}
									
									if(i == 0){
										NodeList prevurlgdeNodes = itemElement.getElementsByTagName("prevGdeURL");
										Element prevurlgdeElement = (Element) prevurlgdeNodes.item(0);							
										NodeList txtprevurlgde = prevurlgdeElement.getChildNodes();
										if(txtprevurlgde.item(0) != (null)){
											txtprevurlgde.item(0).getNodeValue();
										}
									}
									
									NodeList opinionNodes = itemElement.getElementsByTagName("seccOpinion");
									Element opinionElement = (Element) opinionNodes.item(0);							
									NodeList txtopinion = opinionElement.getChildNodes();
									if(txtopinion.item(0) != (null)){
										txtopinion.item(0).getNodeValue();
									}
									
									titulo.add(strTitle);
									resumen.add(strResume);
									imagen.add(strImagen);
									url.add(strURL);
									categoria.add(txtcatNodes);
									ImageLoaded.add("0");
									if(typeMainArt.equals("")){
										typeMainArt = "1";
									}
									Log.v("*** Downloading Article :: ",typeMainArt + "::" + strArtId + " " + strTitle);		
									views.add(null);
							 
								}
							}else{
								// Type "4" items take their link from <audioURL>.
								if (typeMainArt.equals("4")) {
									if (itemNode.getNodeType() == Node.ELEMENT_NODE) {
										
										Element itemElement = (Element) itemNode;
						 
										NodeList ArtNodes = itemElement.getElementsByTagName("id");
										Element ArtIdElement = (Element) ArtNodes.item(0);
										NodeList ArtIdNodes = ArtIdElement.getChildNodes();
										if(ArtIdNodes.item(0) == (null)){
											strArtId = "";
										}else{
											strArtId = ArtIdNodes.item(0).getNodeValue();
										}
						 
										NodeList catNodes = itemElement.getElementsByTagName("categoria");
										Element catElement = (Element) catNodes.item(0);
										NodeList txtcat = catElement.getChildNodes();
										if(txtcat.item(0) == (null)){
											txtcatNodes = "";
										}else{
											txtcatNodes = txtcat.item(0).getNodeValue();
										}
						 
										NodeList titleNodes = itemElement.getElementsByTagName("titulo");
										Element titleElement = (Element) titleNodes.item(0);
										NodeList textNodes = titleElement.getChildNodes();
										if(textNodes.item(0) == (null)){
											strTitle = "";
										}else{
											strTitle = textNodes.item(0).getNodeValue();
										}
										
										NodeList resumeNodes = itemElement.getElementsByTagName("resumen");
										Element resumeElement = (Element) resumeNodes.item(0);
										NodeList txtResume = resumeElement.getChildNodes();
										if(txtResume.item(0) == (null)){
											strResume = "";
										}else{
											strResume = txtResume.item(0).getNodeValue();
										}
										
										NodeList prevurlNodes = itemElement.getElementsByTagName("prevURL");
										Element prevurlElement = (Element) prevurlNodes.item(0);							
										NodeList txtprevurl = prevurlElement.getChildNodes();
										if(txtprevurl.item(0) == (null)){
											strImagen = "";
										}else{
											strImagen = txtprevurl.item(0).getNodeValue();
										}
										
										if(i == 0){
											NodeList prevurlgdeNodes = itemElement.getElementsByTagName("prevGdeURL");
											Element prevurlgdeElement = (Element) prevurlgdeNodes.item(0);							
											NodeList txtprevurlgde = prevurlgdeElement.getChildNodes();
											if(txtprevurlgde.item(0) != (null)){
												txtprevurlgde.item(0).getNodeValue();
											}
										}
										
										// item(0) is null when <audioURL> is absent, and the next
										// line then throws.
										Element urlElement = (Element) itemElement.getElementsByTagName("audioURL").item(0);
										NodeList txturl = urlElement.getChildNodes();
										if(txturl.item(0) == (null)){
											strURL = "";
										}else{
											strURL = txturl.item(0).getNodeValue();
										}
										
										NodeList opinionNodes = itemElement.getElementsByTagName("seccOpinion");
										Element opinionElement = (Element) opinionNodes.item(0);							
										NodeList txtopinion = opinionElement.getChildNodes();
										if(txtopinion.item(0) != (null)){
											txtopinion.item(0).getNodeValue();
										}
										
										titulo.add(strTitle);
										resumen.add(strResume);
										imagen.add(strImagen);
										url.add(strURL);
										categoria.add(txtcatNodes);
										ImageLoaded.add("0");
										if(typeMainArt.equals("")){
											typeMainArt = "1";
										}
										Log.v("*** Downloading Article :: ",typeMainArt + "::" + strArtId + " " + strTitle);		
										views.add(null);
								 
									}
								}else{
									// Any other type, including unexpected codes, takes its link
									// from <url> and is stored like an article.
									if (itemNode.getNodeType() == Node.ELEMENT_NODE) {
										
										Element itemElement = (Element) itemNode;
						 
										NodeList ArtNodes = itemElement.getElementsByTagName("id");
										Element ArtIdElement = (Element) ArtNodes.item(0);
										NodeList ArtIdNodes = ArtIdElement.getChildNodes();
										if(ArtIdNodes.item(0) == (null)){
											strArtId = "";
										}else{
											strArtId = ArtIdNodes.item(0).getNodeValue();
										}
						 
										NodeList catNodes = itemElement.getElementsByTagName("categoria");
										Element catElement = (Element) catNodes.item(0);
										NodeList txtcat = catElement.getChildNodes();
										if(txtcat.item(0) == (null)){
											txtcatNodes = "";
										}else{
											txtcatNodes = txtcat.item(0).getNodeValue();
										}
						 
										NodeList titleNodes = itemElement.getElementsByTagName("titulo");
										Element titleElement = (Element) titleNodes.item(0);
										NodeList textNodes = titleElement.getChildNodes();
										if(textNodes.item(0) == (null)){
											strTitle = "";
										}else{
											strTitle = textNodes.item(0).getNodeValue();
										}
										
										NodeList resumeNodes = itemElement.getElementsByTagName("resumen");
										Element resumeElement = (Element) resumeNodes.item(0);
										NodeList txtResume = resumeElement.getChildNodes();
										if(txtResume.item(0) == (null)){
											strResume = "";
										}else{
											strResume = txtResume.item(0).getNodeValue();
										}
										
										NodeList prevurlNodes = itemElement.getElementsByTagName("prevURL");
										Element prevurlElement = (Element) prevurlNodes.item(0);							
										NodeList txtprevurl = prevurlElement.getChildNodes();
										if(txtprevurl.item(0) == (null)){
											strImagen = "";
										}else{
											strImagen = txtprevurl.item(0).getNodeValue();
										}
										
										if(i == 0){
											NodeList prevurlgdeNodes = itemElement.getElementsByTagName("prevGdeURL");
											Element prevurlgdeElement = (Element) prevurlgdeNodes.item(0);							
											NodeList txtprevurlgde = prevurlgdeElement.getChildNodes();
											if(txtprevurlgde.item(0) != (null)){
												txtprevurlgde.item(0).getNodeValue();
											}
										}
										
										// The link element is required here as well; an item
										// without <url> ends the parse with an exception.
										Element urlElement = (Element) itemElement.getElementsByTagName("url").item(0);
										NodeList txturl = urlElement.getChildNodes();
										if(txturl.item(0) == (null)){
											strURL = "";
										}else{
											strURL = txturl.item(0).getNodeValue();
										}
										
										NodeList opinionNodes = itemElement.getElementsByTagName("seccOpinion");
										Element opinionElement = (Element) opinionNodes.item(0);							
										NodeList txtopinion = opinionElement.getChildNodes();
										if(txtopinion.item(0) != (null)){
											txtopinion.item(0).getNodeValue();
										}
										
										titulo.add(strTitle);
										resumen.add(strResume);
										imagen.add(strImagen);
										url.add(strURL);
										categoria.add(txtcatNodes);
										ImageLoaded.add("0");
										if(typeMainArt.equals("")){
											typeMainArt = "1";
										}
										Log.v("*** Downloading Article :: ",typeMainArt + "::" + strArtId + " " + strTitle);		
										views.add(null);
								 
									}
								}
							}
						}
					}
					
								
			}catch (IOException e1) 
			{
				// An I/O failure during connect or parse happens before the lists are replaced, so
				// they keep their earlier contents; on a newly created receiver these are the
				// initial empty lists.
				Log.v("***NOTICIAS DownloadXML() HTTPDOWNLOAD EXCEPTION", e1.getMessage() + "\n" + e1.getCause());
			} 
		}
	/*****************************************************************************
	 *OPEN CONNECTION FOR INTERNET XML FILES                                           
	 ******************************************************************************/
	 private InputStream OpenHttpConnection(String urlString) throws IOException
	 {
		 // Returns the body stream only for HTTP 200 and null for any other status. A URL that
		 // does not open an HTTP connection, such as file:, is rejected before any request is
		 // made.
		 InputStream in = null;
		 int response = -1;
		 URL url = new URL(urlString);
		 URLConnection conn = url.openConnection();
		 if (!(conn instanceof HttpURLConnection))
			 throw new IOException("NOTICIAS Exception Not an HTTP connection");
		 try
		 {
			 HttpURLConnection httpConn = (HttpURLConnection) conn;
			 // Forbids interactive prompts, such as authentication dialogs, for this background
			 // request.
			 httpConn.setAllowUserInteraction(false);
			 // Redirects are followed only within the same protocol, so an http-to-https redirect
			 // returns the redirect status, which then yields null.
			 httpConn.setInstanceFollowRedirects(true);
			 httpConn.setRequestMethod("GET");
			 httpConn.connect();
			 response = httpConn.getResponseCode();
			 if (response == HttpURLConnection.HTTP_OK)
			 {
				 in = httpConn.getInputStream();
			 }
		 }
		 catch (Exception ex)
		 {
			 Log.v("***NOTICIAS HTTPDOWNLOAD EXCEPTION", ex.getMessage() + "\n" + ex.getCause());
			 // Every failure while connecting is reported as the same IOException, so callers see
			 // "Error connecting" and the cause appears only in the log above.
			 throw new IOException("Error connecting");
		 }
		 return in;
	 }
}
