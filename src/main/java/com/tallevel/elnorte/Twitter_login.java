/*
 * Shows the page at the authUrl extra in a WebView sized to the full display, with a "Regresar"
 * button inside the WebView that finishes the activity. The WebView's state is saved in
 * onSaveInstanceState and restored in onCreate. A recreated activity, for example after rotation,
 * therefore stays on the same page and does not start over at authUrl.
 */
package com.tallevel.elnorte;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class Twitter_login extends Activity {
	static final String TAG = "********** GR MyTwitter";
	private WebView Webview_OAuth;
	private String authUrl;
	private int Screenwidth;
	private int Screenheight;
	private int Screenorientation;
	private LinearLayout linearLayout;
	private Button BtnReturn;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	 	try {
		 	Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		 	Screenwidth = display.getWidth();
		 	Screenheight=display.getHeight();
		 	Screenorientation = display.getOrientation();
		 	
		 	
	 		Bundle extras = getIntent().getExtras();
	 		authUrl = extras.getString("authUrl");
	 		
	 		Button BtnReturn = new Button(this);
	 		
	 		BtnReturn.setText("Regresar");
	 		
	 		Webview_OAuth = new WebView(this);	  
	 		Webview_OAuth.setLayoutParams(new ViewGroup.LayoutParams (Screenwidth, Screenheight));
	 		Webview_OAuth.getSettings().setJavaScriptEnabled(true);
	 		Webview_OAuth.getSettings().setJavaScriptCanOpenWindowsAutomatically (true);
	 		Webview_OAuth.clearCache(true);
	 		//El LinearLayout contiene al WebView; el botón "Regresar" se agrega dentro del WebView
	 		linearLayout = new LinearLayout (this);
	 		linearLayout.setOrientation(LinearLayout.VERTICAL);
	 		linearLayout.addView(Webview_OAuth);

	 		Webview_OAuth.addView(BtnReturn, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,	Gravity.CENTER_HORIZONTAL));
	 		
	 		setContentView(linearLayout);
	 		
	 		// On first launch savedInstanceState is null, so authUrl loads; on recreation the
	 		// saved state is used, and authUrl loads only if restoreState returns null because
	 		// nothing could be restored.
	 		if (savedInstanceState == null || Webview_OAuth.restoreState(savedInstanceState) == null)
	 			Webview_OAuth.loadUrl(authUrl);
	 		BtnReturn.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish(); 
				}}
	 		);

	 	} catch (Exception e) {
	 		// Failures are only logged; the activity stays as far as onCreate got.
	 		Log.e("*** TwitterPin Exception", String.valueOf(e.getMessage()));
	 	}
	}
	
	
	 @Override
	 protected void onSaveInstanceState(Bundle outState) {
	     super.onSaveInstanceState(outState);
	     // Writes the WebView's page and history into the bundle that onCreate later passes to
	     // restoreState.
	     Webview_OAuth.saveState(outState);
	 }
	
	@Override
	protected void onDestroy()
    { 
      super.onDestroy();  
      
      
      Webview_OAuth.destroy();
    }
	
	
}
