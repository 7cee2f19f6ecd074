/*
 * Plays one audio or video address passed as "URLMedia" in a VideoView with a media controller,
 * showing a cancelable progress dialog until playback is prepared. The listeners share ErrCode: an
 * error stores its code and closes the dialog, after which completion finishes the activity;
 * otherwise completion rewinds to the start. With no extras nothing is played and only CatId is
 * set to 0.
 */
package com.tallevel.elnorte;

import android.app.Activity;
import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

public class Media extends Activity {

	private String URLMedia;
	private int CatId;
	private ProgressDialog dialog;
	private ProgressBar ProgressBarMedia;
	ArrayList<String> nombre;
	ArrayList<String> idcat;
	ArrayList<String> ImageLoaded;
	ArrayList<String> grcidsubc;
	ArrayList<String> categoria;
	ArrayList<String> url;
	ArrayList<String> imagen;
	ArrayList<String> resumen;
	ArrayList<String> titulo;
	ArrayList<String> mainimagen;
	ArrayList<String> mainresumen;
	ArrayList<String> maintitulo;
	ArrayList<String> urlAd;
	String Titulos="";
	List<View> views = null;
	/**
	 * 0 means no error reported; written by onError and read by onCompletion.
	 */
	private int  ErrCode=0;
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media);

        Bundle extras = getIntent().getExtras(); 
        
        if(extras ==null)
	       CatId= 0;
	    else{
	    	URLMedia= extras.getString("URLMedia");
	    	 
	    	try {
	    		
	    		ProgressBarMedia = (ProgressBar) findViewById(R.id.ProgressBarMedia);
	    		ProgressBarMedia.setVisibility(View.INVISIBLE);

	    		// The dialog text depends on ".mp3" appearing anywhere in the address, e.g.
	    		// ".../clip.mp3?x=1" counts as audio.
	    		if (URLMedia.indexOf(".mp3")>=0)
	    			dialog = ProgressDialog.show(this, getResources().getString(R.string.site),"Cargando Audio...");
	    		else
	    			dialog = ProgressDialog.show(this, getResources().getString(R.string.site),"Cargando Video...");
	    		dialog.setIcon(R.drawable.icon);
	    		dialog.setProgress(500);
	    		dialog.show();
	    		dialog.setCancelable(true);
	    		VideoView vv = (VideoView) findViewById(R.id.MainVideo);
	    		MediaController mc = new MediaController(this);
	    		mc.setEnabled(true);
	    		mc.show(0);
	    		vv.setMediaController(mc);
	    		vv.setVideoURI(Uri.parse(URLMedia));
	    		vv.requestFocus();
	    		vv.showContextMenu();
        	        	
	    		vv.start();
	    		
	    		vv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
	    			@Override
	    			public void onCompletion(MediaPlayer arg0) {					
	    				try {
	    					// A nonzero code means onError ran first; returning false there lets
	    					// MediaPlayer treat the error as unhandled, which leads to this
	    					// completion call.
	    					if (ErrCode!=0)
	    						finish();
	    					else {
	    						Log.e("***MEDIA", "MediaPlayer seek to 0...");
	    						// With no error, reaching the end rewinds to 0 instead of closing
	    						// the screen.
	    						arg0.seekTo(0);
	    					}
	    				}
	    					
	    					catch (Exception ex) {
	    						Log.e("***Exception MEDIA", "MediaPlayer error: "+ex.toString());
	    					}
	    			}
	    		});
        	        	
	    		vv.setOnErrorListener(new MediaPlayer.OnErrorListener() {
	    			public boolean onError(MediaPlayer mp, int what, int extra) {
	    				ErrCode=what;
	    				dialog.dismiss();
	    				return false;
	    				}
	    		});
        	        	
	    		vv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
	    			@Override
	    			public void onPrepared(MediaPlayer mp) {
	    				// Preparing the stream is the point where loading ends, so the dialog is
	    				// cancelled here.
	    				dialog.cancel();
	    			}
	    		});
	    		
	    }
	    	catch (IllegalArgumentException e) {
	    		Log.v("***MEDIA EXCEPTION IllegalArgumentException ::",e.getMessage()+"\n"+e.getCause());
	    		}
	    	catch (IllegalStateException e) {
	    		Log.v("***MEDIA EXCEPTION IllegalStateException ::",e.getMessage()+"\n"+e.getCause());
	    		}
	    } 
	}
}
