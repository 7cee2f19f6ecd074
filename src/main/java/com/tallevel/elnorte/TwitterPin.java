/*
 * Shows the page at the authUrl extra in a WebView sized to the full display. A "Regresar" button
 * placed inside the WebView finishes the activity. JavaScript may open windows on its own, and the
 * cache is cleared before loading. onDestroy detaches the WebView from its layout before
 * destroying it.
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

public class TwitterPin extends Activity {
	static final String TAG = "********** GR MyTwitter";
	private WebView Webview_logpin;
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
		 	// The display size is read once here and given to the WebView as fixed pixel layout
		 	// sizes.
		 	Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		 	Screenwidth = display.getWidth();
		 	Screenheight=display.getHeight();
		 	Screenorientation = display.getOrientation();
		 	
		 	
	 		Bundle extras = getIntent().getExtras();
	 		authUrl = extras.getString("authUrl");
	 		
	 		Button BtnReturn = new Button(this);
	 		
	 		BtnReturn.setText("Regresar");
	 		
	 		Webview_logpin = new WebView(this);
	 		Webview_logpin.setLayoutParams(new ViewGroup.LayoutParams (Screenwidth, Screenheight));
	 		Webview_logpin.getSettings().setJavaScriptEnabled(true);
	 		Webview_logpin.getSettings().setJavaScriptCanOpenWindowsAutomatically (true);
	 		Webview_logpin.clearCache(true);
	 		//El LinearLayout contiene al WebView; el botón "Regresar" se agrega dentro del WebView
	 		linearLayout = new LinearLayout (this);
	 		linearLayout.setOrientation(LinearLayout.VERTICAL);
	 		linearLayout.addView(Webview_logpin);
	 		Webview_logpin.addView(BtnReturn, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,	Gravity.CENTER_HORIZONTAL));
	 		
	 		setContentView(linearLayout);
	 		
	 		Webview_logpin.loadUrl(authUrl);
	 		BtnReturn.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish(); 
				}}
	 		);

	 	} catch (Exception e) {
	 		// Any failure, such as missing extras, is only logged and leaves the activity as far
	 		// as onCreate got.
	 		Log.e("*** TwitterPin Exception", String.valueOf(e.getMessage()));
	 	}
	}

	@Override
	protected void onDestroy() {
		// The guard covers an onCreate that failed before creating the WebView; it is removed from
		// its parent before being destroyed, and the field is cleared so nothing uses a destroyed
		// WebView afterward.
		if (Webview_logpin != null) {
			if (linearLayout != null) {
				linearLayout.removeView(Webview_logpin);
			}
			Webview_logpin.destroy();
			Webview_logpin = null;
		}
		super.onDestroy();
	}
}
