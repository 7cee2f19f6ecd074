/*
 * Opens a share page for Facebook or Twitter inside a WebView. The page is chosen by whether the
 * community extra contains "facebook", which is checked first, or "twitter"; with neither, no page
 * loads. The link comes from the ligalibre extra, and the Twitter page also gets the titulo extra
 * as a status prefix. Both paths give the WebView the same progress and error handling, and the
 * cancel button just finishes the activity.
 */
package com.tallevel.elnorte;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class PostCommunities extends  Activity {
	
	private WebView WebContent;
	private String ligalibre;
	private String titulo;
	private String descripcion;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView or the feature request is rejected; it enables the
		// window progress bar that the Chrome clients drive.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.post_communities);
		WebContent = (WebView) findViewById(R.id.Communities_Post);
		DateFormat df = DateFormat.getDateInstance(DateFormat.LONG);
		Calendar fechaini = Calendar.getInstance();
		Calendar fechadown = Calendar.getInstance();
		Calendar hoy = Calendar.getInstance();
		int añofin = fechaini.get(Calendar.YEAR);
		int mesfin = fechaini.get(Calendar.MONTH);
		int diafin = fechaini.get(Calendar.DATE);
		SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
		SimpleDateFormat sdf2 = new SimpleDateFormat("d MMMM yyyy");
		
    	Bundle extras = getIntent().getExtras();
	    
	    ligalibre = extras.getString("ligalibre");
	    titulo = extras.getString("titulo");
	    descripcion = extras.getString("descripcion");
	    
	    String communities = extras.getString("community");

	    if (communities.indexOf("facebook") >= 0 )
	    	CreateHTMFacebook(titulo, descripcion, ligalibre);
	    else if (communities.indexOf("twitter") >= 0 )
	    	CreateHTMTwitter(titulo, descripcion, ligalibre);		
	    
	    Button BtnCancelPost = (Button) findViewById(R.id.BtnCancelPost);
		BtnCancelPost.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				finish();
			}});
	}
	
	private void CreateHTMFacebook(String titulo, String descripcion, String shareURL)
	{
		setTitle("Publicar en Facebook");
		WebContent.getSettings().setJavaScriptEnabled(true);
		 final Activity communities = this;
		   WebContent.setWebChromeClient(new WebChromeClient() {
		     @Override
		     public void onProgressChanged(WebView view, int progress) {
		       // The WebView reports progress from 0 to 100, while the activity's progress scale
		       // runs from 0 to 10000, so 45 becomes 4500.
		       communities.setProgress(progress * 100);
		     }
		   });
		   WebContent.setWebViewClient(new WebViewClient() {
			   @Override
			   public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				   // A failed load only shows a long toast with the WebView's description; the
				   // page is not retried.
				   Toast.makeText(communities, "Revise su conexión a Internet..." + "\n\n" + description, Toast.LENGTH_LONG).show();
			   }
		 });
		WebContent.loadUrl("http://www.facebook.com/sharer.php?u="+ shareURL );
	}
	
	private void CreateHTMTwitter(String titulo, String descripcion, String shareURL)
	{
		setTitle("Publicar en Twitter");
		WebContent.getSettings().setJavaScriptEnabled(true);
		 final Activity communities = this;
		   WebContent.setWebChromeClient(new WebChromeClient() {
		     @Override
		     public void onProgressChanged(WebView view, int progress) {
		       communities.setProgress(progress * 100);
		     }
		   });
		   WebContent.setWebViewClient(new WebViewClient() {
			   @Override
			   public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				   Toast.makeText(communities, "Revise su conexión a Internet..." + "\n\n" + description, Toast.LENGTH_LONG).show();
			   }
		 });
		
		// The status is the title, a colon and two spaces, then the link, so titulo "Noticia"
		// gives "Noticia:  " followed by the URL.
		WebContent.loadUrl("http://www.twitter.com/home?status="  + titulo + ":  " + shareURL );
	}
	

}
