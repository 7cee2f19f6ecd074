/*
 * Shows one photo full screen in a WebView, loading it from the image content provider base URL
 * plus a file name built from the URLPhoto extra. The name is the hex MD5 of that URL with ".jpg"
 * added, so the same URL always gives the same name. The WebView's zoom controls are pinned to the
 * bottom of the window content, and a double tap closes the activity.
 */
package com.tallevel.elnorte;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PhotoZoom extends Activity {
	
	private WebView photoView;
	private static final FrameLayout.LayoutParams ZOOM_PARAMS = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
	/**
	 * Time in milliseconds of the previous tap, or -1 when no tap is pending; the click listener
	 * compares against it.
	 */
	private long lastTouchTime = -1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.photo_zoom);
	    
	    photoView = (WebView) findViewById(R.id.PhotoZoom); 
	    photoView.setBackgroundColor(0xFF000000);
	    Bundle extras = getIntent().getExtras();
	    String URLPhoto = extras.getString("URLPhoto");
	    
	    // If MD5 were unavailable, JOCmd5 returns an empty string and the name would be just
	    // ".jpg".
	    String fotoname = JOCmd5(URLPhoto) + ".jpg";
	    
	    
    	WebSettings webSettings = photoView.getSettings();
    	webSettings.setSavePassword(false);
    	webSettings.setSaveFormData(false);
    	webSettings.setJavaScriptEnabled(true);
    	webSettings.setSupportZoom(true);
    	photoView.loadUrl(getResources().getString(R.string.ContentProviderImages) + fotoname);

    	
    	FrameLayout mContentView = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);
 
 	    View zoom = photoView.getZoomControls();
		mContentView.addView(zoom, ZOOM_PARAMS);
	    zoom.setVisibility(View.VISIBLE);
	    
	    // Doble toque cierra la actividad
	    photoView.setOnClickListener(new View.OnClickListener() 
    	{			
			@Override
			public void onClick(View v) {
				long thisTime = System.currentTimeMillis();
		        // Taps at 1000 ms and 1250 ms differ by 250, which is under 300, so the activity
		        // finishes; resetting to -1 keeps a third tap from pairing with the second.
		        if (thisTime - lastTouchTime < 300) {
		        	finish(); 
		            lastTouchTime = -1;
		        } else {
		            lastTouchTime = thisTime;
		        }
			}
		});
	    
	}
	
	public String JOCmd5(String qualquer) {
		try {
			// Create MD5 Hash
			MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
			digest.update(qualquer.getBytes());
			byte[] messageDigest = digest.digest();
			
			// Create Hex String
			StringBuffer hexString = new StringBuffer();
			for (int i=0; i<messageDigest.length; i++)
			{
				
				// Masking with 0xFF turns the signed byte into 0 to 255 before conversion, so a
				// byte of -1 becomes "ff" and not "ffffffff".
				hexString.append(Integer.toHexString(0xFF & messageDigest[i]));
			}
			return hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}
	

}
