/*
 * Downloads ad HTML for a batch of WebViews off the UI thread and shows each ad as soon as it
 * arrives. Each view's tag holds the ad URL. GetAdLinks fetches that URL, stores the raw response
 * in Noticias.Ad_NoticiasEspSecc and wraps it with AdTemplate, and the result is kept in
 * adsByView. publishProgress then hands the view to onProgressUpdate on the UI thread, which looks
 * up that HTML and loads it.
 */
package com.tallevel.elnorte;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.webkit.WebView;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class WebViewLazyDownload extends AsyncTask<WebView, WebView, Object> {
    
	Drawable drawable;
	Context mContext;
    String News_Ad;
    String tag;
    /**
     * Synchronized because the background thread writes it and the UI thread reads it.
     */
    private final Map<WebView, String> adsByView = Collections.synchronizedMap(new HashMap<WebView, String>());
    
	protected Long doInBackground(WebView... AdViewsArg) {      
        try{
        	
        	int count = AdViewsArg.length;
            for (int i = 0; i < count; i++) {
            	// An exception here, such as a view with no tag, ends the loop, so the remaining
            	// views get no ad.
            	adsByView.put(AdViewsArg[i], GetAdLinks(AdViewsArg[i].getTag().toString()));
                publishProgress(AdViewsArg[i]);
             }
        }catch(Exception ex)
        {
        	Log.i("***WebViewLazyDownload doInBackground EXCEPTION:: ", " "  + " :: " + ex.getMessage() + "\n" + ex.getCause());
        }
        	return null;
	}
	
    protected void onProgressUpdate(WebView... AdViews) {
        int count = AdViews.length;
      
        for (int i = 0; i < count; i++) {
        	// Shows the ad that was downloaded for this view.
        	AdViews[i].loadDataWithBaseURL(null, adsByView.get(AdViews[i]), "text/html", "utf-8", null);
        }
    }
    
    protected void onPostExecute(Object result) {
    	Log.i("***StringLazyDownload ASYNCTASK onPostExecute::", "HTML DOWNLOADED :: " + News_Ad);
    }


		/**
		 * Returns the shared News_Ad field. If a step throws, it returns whatever News_Ad held at
		 * that moment: the value from an earlier call, or the raw response if only templating
		 * failed.
		 */
		private String GetAdLinks(String URLAd)
		{
			try{
				HTTPPostGetAd HttpAd = new HTTPPostGetAd();
				Log.i("***StringLazyDownload ", "URLAd :: " + URLAd);
				News_Ad = HttpAd.execHttpGet(URLAd);
				Noticias.Ad_NoticiasEspSecc = News_Ad;
				
				 AdTemplate TemplateAd = new AdTemplate();
				 News_Ad = TemplateAd.AdTemplate(News_Ad);				
				 
				 Log.i("***StringLazyDownload ", "***Ad :: " + News_Ad);
			}
			catch (IOException e) {
				
				Log.e("*****StringLazyDownload GetAdLinks IOException", e.getMessage() + "\n" + e.getCause());
			} catch (Exception e) {	
				Log.e("*****StringLazyDownload GetAdLinks Exception", e.getMessage() + "\n" + e.getCause());
			} 
			
			return News_Ad;
		}	
}
