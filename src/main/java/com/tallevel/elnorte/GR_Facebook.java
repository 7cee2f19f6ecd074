/*
 * Activity that previews an article passed in its launching Intent and lets the user share it to
 * their Facebook wall. onCreate reads the article extras, renders a small HTML card into a
 * WebView, restores the saved session and wires the login, Post and Cancel buttons. Posting opens
 * the library's stream.publish dialog. JOCDialogListener takes the returned post_id and fetches it
 * through AsyncFacebookRunner, and WallPostRequestListener then shows a toast and closes the
 * activity, whether the request succeeds or fails. The session listeners keep the status label and
 * the Post button's visibility in step with login and logout.
 */
package com.tallevel.elnorte;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tallevel.elnorte.facebook.AsyncFacebookRunner;
import com.tallevel.elnorte.facebook.Facebook;
import com.tallevel.elnorte.facebook.FacebookError;
import com.tallevel.elnorte.facebook.Util;
import com.tallevel.elnorte.grfacebook.BaseDialogListener;
import com.tallevel.elnorte.grfacebook.BaseRequestListener;
import com.tallevel.elnorte.grfacebook.LoginButton;
import com.tallevel.elnorte.grfacebook.SessionEvents;
import com.tallevel.elnorte.grfacebook.SessionStore;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class GR_Facebook extends Activity {

	private static String kApiKey = "";
	private static String kApiSecret = "";
    private static final String kGetSessionProxy = null;
    private static final int PERMISSIONREQUESTCODE=1;
    private static final int MESSAGEPUBLISHED=  2;
    
    /**
     * Read from a string resource in onCreate, and needed before the Facebook object is built from
     * it.
     */
    public String APP_ID;

    /**
     * Article fields filled from the Intent extras in onCreate. CreateArticleHtml and the Post
     * click handler both read them, so they must be set before either runs.
     */
    private String message;
    private String ligalibre;
    private String titulo;
    private String resumen;
    private String imagen;
    
    private WebView WebContent;
    private Button _cancelButton;
    private TextView _label;
    private TextView _Messages;
    private Button _PostButton;
    /**
     * Shown in the status label by onCreate and onAuthSucceed. Nothing shown here assigns it, so
     * those methods handle the null case.
     */
    public String user_name;
    private String iTAG="***** sendtoFaceBook :: ";
    
    private LoginButton mLoginButton;
	  private Facebook mFacebook;
	  /**
	   * Wraps mFacebook, so requests made through it share the same session.
	   */
	  private AsyncFacebookRunner mAsyncRunner;
	  private EditText mAdditionalComment;
	  
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        
        // This must run before mFacebook is constructed on the line that passes APP_ID to it.
        APP_ID = getResources().getString(R.string.FBAppId);

        if(APP_ID == null) {
            Util.showAlert(this, "Warning", "Facebook Applicaton ID must be " + 
                           "specified before running this App!");
        }
        
        setContentView(R.layout.gr_facebook);

        mLoginButton = (LoginButton) findViewById(R.id.login);
        mAdditionalComment = (EditText) findViewById(R.id.AdditionalComment);

        mFacebook = new Facebook(APP_ID);
        mAsyncRunner = new AsyncFacebookRunner(mFacebook);
        // The session is restored before mLoginButton.init and before the isSessionValid checks
        // below. Whatever it loads into mFacebook is therefore reflected in the initial label and
        // Post button state.
        SessionStore.restore(mFacebook, this);
        SessionEvents.addAuthListener(new JOCAuthListener());
        SessionEvents.addLogoutListener(new JOCLogoutListener());
        mLoginButton.init(this, mFacebook);
        
        // Assumes the launching Intent carries extras. Missing keys come back as null from
        // getString.
        Bundle extras = getIntent().getExtras(); 
        ligalibre = extras.getString("ligalibre");
        titulo = extras.getString("titulo");
        resumen = extras.getString("descripcion");
        imagen = extras.getString("mainimage");
        
        // Only imagen is normalised to the empty string. CreateArticleHtml calls imagen.length()
        // and chooses the image or no-image layout by whether it is empty.
        if (imagen==null) imagen="";
        
        WebContent = (WebView)findViewById(R.id.Art_FB);
        // Must follow the WebContent lookup above, because CreateArticleHtml loads its HTML into
        // that view.
        CreateArticleHtml();
        
        _label    = (TextView) findViewById(R.id.label);
        _Messages = (TextView) findViewById(R.id.messages);
        _PostButton = (Button) findViewById(R.id.PostButton);
        
       
        // Three label cases. With no valid session the no-user text is shown. With a valid session
        // and user_name still null, "Conectado" is shown. Otherwise the name itself is shown, and
        // the + "" turns it into a String.
        if (!mFacebook.isSessionValid())
            _label.setText("No hay usuario conectado");
        else if (this.user_name==null)
        	_label.setText("Conectado");
        else
        	_label.setText(this.user_name+ "");

        _PostButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	 try {
            		 // post on user's wall.
                     Bundle parameters = new Bundle();

                     // The comment is trimmed, so "  hola " is sent as "hola". An empty box still
                     // sends an empty message, alongside the article's title, link, description
                     // and picture.
                     message = mAdditionalComment.getText().toString().trim();                        
                     parameters.putString("message", message);
                     parameters.putString("name", titulo);
                     parameters.putString("link", ligalibre);
                     parameters.putString("description", resumen );
                     parameters.putString("picture", imagen);

                     // The dialog's result arrives in JOCDialogListener.onComplete, which decides
                     // whether a post was made.
                     mFacebook.dialog(GR_Facebook.this, "stream.publish", parameters, new JOCDialogListener() );
              
            	 } catch (Exception e) {
                     // The value 1 is Toast.LENGTH_LONG. Any exception thrown while building or
                     // opening the dialog closes the activity after the toast.
                     Toast.makeText(GR_Facebook.this, 
                          "Ha ocurrido un error  en el servicio.\nIntente más tarde...", 1).show();
                      finish();
            	 }
               
            }
        }); 

        
        // Only show the post button while a session is valid
        if (mFacebook.isSessionValid()) {
            // The Post button starts hidden unless a session is valid. JOCAuthListener and
            // JOCLogoutListener update it later.
            _PostButton.setVisibility(mFacebook.isSessionValid() ? View.VISIBLE : View.INVISIBLE);
        } else _PostButton.setVisibility(View.INVISIBLE);
        
        
        _cancelButton = (Button)findViewById(R.id.BtnCancelFB);
        _cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
	    		 GR_Facebook.this.finish();
			}
      
         }); 
      
    }


/**
 * Builds a self-contained HTML card from titulo, imagen and resumen and loads it into WebContent.
 * The CSS part of the card depends on whether an image exists. The placeholders [-TITLE-],
 * [-IMAGE-] and [-CONTENT-] are then replaced with HTML-encoded values.
 */
private void CreateArticleHtml(){
	Calendar c = Calendar.getInstance(); 
	String newBadge="";
	int anio=c.get(Calendar.YEAR);
	String newImagen="";
	String newImageSquare="";
	
	// Si el articulo tiene imagen, colocarla el el objeto adecuado
	if (imagen.length()>0){
		// The [-IMAGE-] placeholder exists only in this branch. When imagen is empty, newImagen
		// stays empty and the template has no img tag at all.
		newImagen="<img id=\"imagen_articulo\" src=\"[-IMAGE-]\" onLoad=\"imageLoaded()\" onError=\"imageOnError(this)\" />";
		// Both branches end newImageSquare with the closing style tag. TemplateHTML opens the
		// style block but never closes it, so that closing tag must stay in each branch.
		newImageSquare="img#imagen_articulo{\tfloat: left;"+
				"width: 106px;"+
				"height: 70px;"+
				"}"+
				
				"div#grupo_imagenes{"+
				"margin: 3px 12px 6px 0px; "+
				
				"background: #e8e8e8; "+
				"float: left;"+
				"\tborder: 1px solid #666666;"+
				"\twidth: 106px;"+
				" height: 70px;"+
				"}</style>";
	}else{
		// With no image, the image box is sized to 0px with no margins, so the title and content
		// start at the left edge.
		newImageSquare="img#imagen_articulo{\tfloat: left;"+
				"width: 0px;"+
				"height: 0px;"+
				"}"+
				
				"div#grupo_imagenes{"+
				"margin: 0px 0px 0px 0px; "+
				
				"background: #e8e8e8; "+
				"float: left;"+
				"\tborder: 1px solid #666666;"+
				"\twidth:0px;"+
				" height: 0px;"+
				"}</style>";
	}
		
	// The CSS is concatenated first, then newImageSquare closes the style block, then the body
	// markup follows. The bracketed placeholders are filled in just below.
	String TemplateHTML="<style type=\"text/css\">body{"+
			"font-family: Arial;"+
			"padding: 0;"+
			"margin:12px 12px 12px 12px;"+
			"-webkit-text-size-adjust: %@;"+
			"}"+
			"h1{"+
			"\tfont-size: 20px;"+
			"font-weight: bold;"+
			"margin: 0px;"+
			"}"+
		 
			
			"\t.highlighter {"+
			"background-color:#FFCC33;"+
			"}"+
			
			"div#titulo{"+
			"font-size: 12px;"+
			"font-family: Helvetica;"+
			"font-weight: bold;"+
			"color: #6980B0;"+
			"}"+
			
			"div#autor_fecha{"+
			"font-size: 12px;"+
			"color: #990000;"+
			"margin: 8px 0px 15px 0px;"+
			"}"+
			
			"\tdiv#contenido{"+
			"font-size: 12px;"+
			"font-family: Helvetica;"+
			"color: #9C9C9C"+
			"}"+
			
			"div#footer{"+
			"color: #4a4a4a;"+
			"border-top-style: solid;"+
			"\tborder-top-width: 1px;"+
			"border-top-color: #999999;"+

			"font-size: 11px;"+
			"margin: 15px 0 0 0;"+
			"padding-top: 5px;"+
			"text-align: center;"+
	
			"\t}"+
			
			
			"div#badge {"+
			"visibility: hidden;"+
			"\t/* para el texto */"+
			"font-family: Helvetica;"+
			"font-weight: bold;"+
			"text-align: center;"+
			"color: white;"+
			"padding: 3px 0;"+
			"-webkit-text-size-adjust: none;"+
			"/* para la imagen */"+
			" width: 29px; height: 29px;"+
			"background: url(http://"+getResources().getString(R.string.website)+
				"/libre/online07/imgmobil/"+newBadge+") no-repeat 0 0;"+
			"/* para el float */"+
			" margin: -17px -10px 0px 0px;"+
			"clear:right;"+
			"\tfloat:right;"+
			"}"+newImageSquare+
			"<body><div id=\"grupo_imagenes\">"+newImagen+"</div><div id=\"titulo\">[-TITLE-]</div><div id=\"contenido\">[-CONTENT-]</div><div id=\"footer\"></div>";	


	 
	// HTML-encoding makes characters such as < and & in the title display as text instead of being
	// parsed as markup.
	TemplateHTML=TemplateHTML.replace("[-TITLE-]", TextUtils.htmlEncode(this.titulo));
	// The URL is encoded before going into the src attribute, so a double quote in it becomes
	// &quot; and cannot end the attribute early.
	TemplateHTML=TemplateHTML.replace("[-IMAGE-]", TextUtils.htmlEncode(this.imagen)).replace("[-IMAGE-]", "");
	TemplateHTML=TemplateHTML.replace("[-CONTENT-]", TextUtils.htmlEncode(this.resumen) );
  
	WebSettings settings = WebContent.getSettings();
	
	settings.setSavePassword(false);		
	settings.setSaveFormData(false);
	// JavaScript is enabled so that inline handlers in the template, such as the img tag's onLoad
	// and onError attributes, can run.
	settings.setJavaScriptEnabled(true);
	settings.setSupportZoom(true);
 
	// The base URL is null, so only absolute URLs in the template resolve. The badge background
	// uses an absolute http URL built from the website resource.
	WebContent.loadDataWithBaseURL(null, TemplateHTML, "text/html", "utf-8", null);

}



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The activity result is forwarded to mFacebook so it can complete the authorization flow
        // started from the login button.
        mFacebook.authorizeCallback(requestCode, resultCode, data);
    }

    public class JOCAuthListener implements SessionEvents.AuthListener {

        /**
         * The second setText overwrites the first immediately, so only the Spanish success text is
         * visible.
         */
        public void onAuthSucceed() {
            _Messages.setText("You have logged in! ");
    _Messages.setText("Conexión Exitosa...");              
        	// The null name is replaced with an empty string, so the label reads "Conectado "
        	// instead of "Conectado null".
        	if (GR_Facebook.this.user_name==null) GR_Facebook.this.user_name="";
            GR_Facebook.this._label.setText("Conectado "+GR_Facebook.this.user_name);
            // Post is shown only if the session actually reports valid after login.
            _PostButton.setVisibility(mFacebook.isSessionValid() ? View.VISIBLE : View.INVISIBLE);
        }

        /**
         * Only the message text changes here. The label and the Post button keep their previous
         * state.
         */
        public void onAuthFail(String error) {
            _Messages.setText("Logging out (onAuthFail)...");
        }
        
    }
    
    public class JOCLogoutListener implements SessionEvents.LogoutListener {
        public void onLogoutBegin() {
            _Messages.setText("Logging out (onLogoutBegin)...");
        }
        
        /**
         * The Post button is hidden after logout, as in onCreate when there is no session.
         */
        public void onLogoutFinish() {
            _Messages.setText("You have logged out! ");
            GR_Facebook.this._label.setText("No hay usuario conectado");
            _PostButton.setVisibility(View.INVISIBLE);
        }
    }
    

    /**
     * Parses the response as JSON and greets the user by its "name" field. The TextView is updated
     * through runOnUiThread because views may only be touched on the main thread. JSON and
     * FacebookError failures are only logged, so the screen stays unchanged.
     */
    public class JOCRequestListener extends BaseRequestListener {
        public void onComplete(final String response, final Object state) {
            try {
                // process the response here: (executed in background thread)
                Log.d("Facebook-Example", "Response: " + response.toString());
                JSONObject json = Util.parseJson(response);
                final String name = json.getString("name");
                GR_Facebook.this.runOnUiThread(new Runnable() {
                    public void run() {
                        _Messages.setText("Hello there, " + name + "!");
                    }
                });
            } catch (JSONException e) {
                Log.w("Facebook-Example", "JSON Error in response");
            } catch (FacebookError e) {
                Log.w("Facebook-Example", "Facebook Error: " + e.getMessage());
            }
        }
    }

    /**
     * Handles the fetch of the post created by the dialog. Every outcome, success or any of the
     * four error callbacks, shows a toast on the UI thread and then finishes the activity.
     */
    public class WallPostRequestListener extends BaseRequestListener {
        public void onComplete(final String response, final Object state) {
            Log.d("Facebook-WallPost", "Got response: " + response); 
			GR_Facebook.this
							.runOnUiThread(new Runnable() {
											public void run() {
												Toast
														.makeText(
																GR_Facebook.this,
																" Mensaje publicado exitosamente!",
																1).show();
												// finish is called inside the same Runnable, so the
												// activity closes only after the toast has been
												// queued.
												GR_Facebook.this.finish();
											}
										});	
  
        }

        @Override
        public void onFacebookError(FacebookError e, final Object state) {
            // Each error handler logs the exception first, then switches to the UI thread, because
            // these callbacks do not run on it.
            Log.e("Facebook", e.getMessage());
            e.printStackTrace();
        	GR_Facebook.this
        			.runOnUiThread(new Runnable() {
        				public void run() {
        					Toast.makeText(GR_Facebook.this,
        							"Ha ocurrido un error  en el servicio.\nIntente más tarde...",
        							1).show();
        					GR_Facebook.this.finish();
        				}
        			});
        }

        @Override
        public void onFileNotFoundException(FileNotFoundException e,
                final Object state) {
            // The handling is the same as in onFacebookError: a log entry, a long toast and
            // finish.
            Log.e("Facebook", e.getMessage());
            e.printStackTrace();
        	GR_Facebook.this
        			.runOnUiThread(new Runnable() {
        				public void run() {
        					Toast.makeText(GR_Facebook.this,
        							"Ha ocurrido un error  en el servicio.\nIntente más tarde...",
        							1).show();
        					GR_Facebook.this.finish();
        				}
        			});

        }

        @Override
        public void onIOException(IOException e, final Object state) {
            // The handling is the same as in onFacebookError: a log entry, a long toast and
            // finish.
            Log.e("Facebook", e.getMessage());
            e.printStackTrace();
        	GR_Facebook.this
        			.runOnUiThread(new Runnable() {
        				public void run() {
        					Toast.makeText(GR_Facebook.this,
        							"Ha ocurrido un error  en el servicio.\nIntente más tarde...",
        							1).show();
        					GR_Facebook.this.finish();
        				}
        			});
 
        }

        @Override
        public void onMalformedURLException(MalformedURLException e,
                final Object state) {
            // The handling is the same as in onFacebookError: a log entry, a long toast and
            // finish.
            Log.e("Facebook", e.getMessage());
            e.printStackTrace();
        	GR_Facebook.this
        			.runOnUiThread(new Runnable() {
        				public void run() {
        					Toast.makeText(GR_Facebook.this,
        							"Ha ocurrido un error  en el servicio.\nIntente más tarde...",
        							1).show();
        					GR_Facebook.this.finish();
        				}
        			});
 
        }
    }
    
	public class JOCDialogListener extends BaseDialogListener {

		public JOCDialogListener() {
			}
		
			
		/**
		 * A post_id in the dialog result means the post was created. That id is then requested
		 * through mAsyncRunner, so WallPostRequestListener can report success and close the
		 * screen. Without a post_id, nothing but a log entry happens and the activity stays open.
		 */
		public void onComplete(Bundle values) {
            final String postId = values.getString("post_id");
            if (postId != null) {
                Log.d("Facebook-DialogListener", "Dialog Success! post_id=" + postId);
                mAsyncRunner.request(postId, new WallPostRequestListener());
            } else {
                Log.d("Facebook-Example", "No wall post made");
            }
            
            
        
        }
    }
	
    /**
     * Reads the "src" field from an upload response and shows it on the UI thread. Parse and
     * FacebookError failures are only logged.
     */
    public class JOCUploadListener extends BaseRequestListener {
        public void onComplete(final String response, final Object state) {
            try {
                // process the response here: (executed in background thread)
                Log.d("Facebook-Example", "Response: " + response.toString());
                JSONObject json = Util.parseJson(response);
                final String src = json.getString("src");
                GR_Facebook.this.runOnUiThread(new Runnable() {
                    public void run() {
                        _Messages.setText("Hello there, photo has been uploaded at \n" + src);
                   }
                });
            } catch (JSONException e) {
                Log.w("Facebook-Example", "JSON Error in response");
            } catch (FacebookError e) {
                Log.w("Facebook-Example", "Facebook Error: " + e.getMessage());
            }
        }
    }
    
    public class WallPostDeleteListener extends BaseRequestListener {
        public void onComplete(final String response, final Object state) {
            // Only the exact response body "true" counts as a deletion. Any other text is logged
            // as a failure, and the screen is left unchanged.
            if (response.equals("true")) {
                Log.d("Facebook-Example", "Successfully deleted wall post");
                GR_Facebook.this.runOnUiThread(new Runnable() {
                    public void run() {
                        _Messages.setText("Deleted Wall Post");
                   }
                });
            } else {
                Log.d("Facebook-Example", "Could not delete wall post");
            }
            

        }
    }

	 


}
