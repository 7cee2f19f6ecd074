/*
 * Lets a user post a title and summary, plus a link, to Twitter through OAuth-signed HTTP
 * requests. onCreate builds one shared Apache HttpClient, reads the intent extras and fills the
 * text field. It also wires the checkbox either to start GR_TwitterOAuth or to clear the saved
 * access token. onResume reads the access token and secret that GR_TwitterOAuth stores in the same
 * preferences, puts them on mConsumer, and runs GetCredentialsTask to verify them and enable
 * posting. The post button leads to UpdateTwitter and then PostTask, which signs a form POST and
 * closes the activity whatever the outcome.
 */
package com.tallevel.elnorte;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.List;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;

import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

/********************************************************************************************************************
 * Clase para integrar el 'login' de Twitter con OAuth.									
 * Es necesario una parte opaca para Twitter. En ella,cuando se autentican, se obtiene  un token del usuario y un
 * secreto a la cual debera ser pedido cada vez que necesites usar la información del usuario.
 *	*******************************************************************************************************************/

public class GR_Twitter extends Activity {
	static final String TAG = "********** GR Twitter";
	
	/**
	 * Same store name as GR_TwitterOAuth.PREFS, so this activity reads the user_token and
	 * user_secret keys that the OAuth activity writes and clears.
	 */
	static final String PREFS_NAME = "GR_TWitter";
	
	/**
	 * Filled in onResume from preferences, and copied into mConsumer only when both values are
	 * non-null.
	 */
	public String mToken;
	public String mSecret;
	
	TextView lblsite;
	TextView txtuser;
	TextView txtpassword;
	EditText textStatus;
	Button buttonPrefs;
	Button buttonUpdate,buttonCancelUpdate;
	private Button BtnGetPin;
	private EditText TwitterPin;

	private TextView mUser;
	private CheckBox mCB;
	
	private OAuthProvider provider;
	private OAuthConsumer consumer;
	private String resumen;    
	private String titulo;
	private String totalDesc;
	private String ligalibre;  
	SharedPreferences prefs;
	private int TwitterAttempts = 0;
	ProgressDialog postDialog=null;

	/**
	 * One client is shared by both AsyncTasks' worker threads, and its connection manager is shut
	 * down in onDestroy.
	 */
	HttpClient mClient;
	/*
	 * OAuth
	 */
    private OAuthConsumer mConsumer = null;
    SharedPreferences mSettings;
    
	/**
	 * Urls de acceso a Twitter ...
	 */
	public static final String TWITTER_REQUEST_TOKEN_URL = "https://twitter.com/oauth/request_token";
	public static final String TWITTER_ACCESS_TOKEN_URL = "https://twitter.com/oauth/access_token";
	public static final String TWITTER_AUTHORIZE_URL = "https://twitter.com/oauth/authorize";

	/**
	 * PostTask POSTs here, GetCredentialsTask GETs VERIFY_URL_STRING, and HOME_TIMELINE_URL_STRING
	 * is only handed to a TimelineSelector.
	 */
	public static final String STATUSES_URL_STRING="https://twitter.com/statuses/update.json"; 
	public static final String USER_TIMELINE_URL_STRING="https://twitter.com/statuses/user_timeline.json";
	public static final String PUBLIC_TIMELINE_URL_STRING= "https://twitter.com/statuses/public_timeline.json";
	public static final String HOME_TIMELINE_URL_STRING= "https://api.twitter.com/1/statuses/home_timeline.json";
	public static final String FRIENDS_TIMELINE_URL_STRING= "https://api.twitter.com/1/statuses/friends_timeline.json";
	public static final String VERIFY_URL_STRING= "https://twitter.com/account/verify_credentials.json";

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gr_twitter);
		// Client defaults are HTTP/1.1, no Expect: 100-continue (so a POST body goes out with its
		// headers instead of waiting for a 100 reply), TCP_NODELAY and an 8192-byte socket buffer.
		HttpParams httpParams = new BasicHttpParams();
		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(httpParams, HTTP.DEFAULT_CONTENT_CHARSET);
		HttpProtocolParams.setUseExpectContinue(httpParams, false);
		HttpConnectionParams.setTcpNoDelay(httpParams, true);
		HttpConnectionParams.setSocketBufferSize(httpParams, 8192);    	
		// Registers http on port 80 and https on port 443; every URL this class requests is https,
		// so they use the SSL socket factory.
		SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(
				new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			schemeRegistry.register(
				new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
			// A thread-safe manager lets the client be used from AsyncTask background threads as
			// well as set up on the UI thread.
			ClientConnectionManager manager =
				new ThreadSafeClientConnManager(httpParams, schemeRegistry);
			mClient = new DefaultHttpClient(manager, httpParams);
        
        /***Interfaz para el check USER*/
        mCB = (CheckBox) findViewById(R.id.enable);
        // Starts unchecked; only GetCredentialsTask.onPostExecute checks it, after a successful
        // verify.
        mCB.setChecked(false);
        mUser = (TextView) findViewById(R.id.user);
        
        // Shared preferences holding the OAuth tokens
        mSettings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Create a new consumer
        mConsumer = new CommonsHttpOAuthConsumer(getApplicationContext().getString(R.string.TwitterConsumerKey), getApplicationContext().getString(R.string.TwitterConsumerSecretKey));
		buttonUpdate = (Button) findViewById(R.id.buttonUpdate);
		buttonCancelUpdate = (Button) findViewById(R.id.BtnCancelTW); //cancelar_btn
		textStatus = (EditText) findViewById(R.id.textStatus);
			
		lblsite = (TextView) findViewById(R.id.lblsite);
			lblsite.setTextColor(getResources().getColor(R.color.websiteColor));
			lblsite.setText(getResources().getString(R.string.website) + "..");
		
		// Expects the launching intent to carry ligalibre, titulo and descripcion extras.
		Bundle extras = getIntent().getExtras();
				ligalibre = extras.getString("ligalibre");
				titulo = extras.getString("titulo");
				resumen = extras.getString("descripcion");
		
			// String.valueOf turns a null titulo into the text "null". Example: titulo "Lluvia"
			// and resumen "Tormenta fuerte" give "Lluvia : Tormenta fuerte".
			this.totalDesc = new StringBuilder(String.valueOf(this.titulo)).append(" : ").append(this.resumen).toString();
		
				// Si es mayor a 118 se cortara
			if (this.totalDesc.length() > 118) {
				this.totalDesc = this.totalDesc.substring(0, 117);
				this.totalDesc = new StringBuilder(String.valueOf(this.totalDesc)).append("..").toString();
				Log.e(TAG, "El mensaje a publicar no debe exceder 140 caracteres, total > 117 se cortara! "+ this.totalDesc);
				Log.e(TAG, "El mensaje cortado!"+ this.totalDesc.length());
			}
					
			textStatus.setText(this.totalDesc);
			// Checking starts the OAuth flow; unchecking wipes the stored access token and
			// disables posting. Either way the box is reset to unchecked, and only the credential
			// check on the next resume can check it again.
			mCB.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(mCB.isChecked()){
						Intent i = new Intent(getApplicationContext(), GR_TwitterOAuth.class);
						startActivity(i);
					}else{
						// Passing null for both values removes the USER_TOKEN and USER_SECRET
						// keys. mConsumer keeps its old pair until onResume resets it.
						GR_TwitterOAuth.saveAuthInformation(mSettings, null, null);
						buttonUpdate.setEnabled(false);
						textStatus.setEnabled(false);
						mCB.setChecked(false);
						mUser.setText("");	
					}
					mCB.setChecked(false);
				}
			});

			// Trims the text, rejects more than 120 characters or an empty result, and otherwise
			// appends a newline and the link before calling UpdateTwitter.
			buttonUpdate.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String status = textStatus.getText().toString();
					status = status.trim();
					if (status.length() > 120) //140
					{
						Toast.makeText(GR_Twitter.this, "El mensaje a publicar no debe exceder 140 caracteres.", Toast.LENGTH_LONG).show();
						Log.e(TAG, "El mensaje a publicar no debe exceder 140 caracteres, "+ status.length());
					} else if (status == null || status.length() == 0) {
						Toast.makeText(GR_Twitter.this, " Texto inv\u00e1lido", Toast.LENGTH_LONG).show();
					} else {
						try {
							// Validacion max
							if (status.length() > 120) {
								Log.i("*** ANDROID TWITTER","El mensaje a publicar no debe exceder 140 caracteres :: " + status.length());
								Toast.makeText(GR_Twitter.this, "El mensaje a publicar no debe exceder 140 caracteres",Toast.LENGTH_LONG).show();
							}
							else {
								Log.i("*** ANDROID TWITTER","twitter.updateStatus(status) "+ status + "\n" + ligalibre);
								status += "\n" + ligalibre;
								UpdateTwitter(status);
							}
						} catch (Exception e) {
							Toast.makeText(GR_Twitter.this,"Ha ocurrido un error de conexi\u00f3n "+" al enviar su mensaje.\nIntente m\u00e1s tarde...",Toast.LENGTH_LONG).show();
							Log.v("***EXCEPTION MyTwitter", "Message::"+ e.getMessage() + "\nCause::" + e.getCause());
							finish();
						}
					}
				}
			});
				
			SharedPreferences prefs = getSharedPreferences(PREFS_NAME,MODE_PRIVATE);
			String twitterUsername = prefs.getString(
					"grtwitter_username", "");
			String twitterPassword = prefs.getString(
					"grtwitter_password", "");
					
			this.textStatus.addTextChangedListener(new TextWatcher() {
				public void afterTextChanged(Editable s) {
					int i = textStatus.getText().length() + 21;
				}
					public void beforeTextChanged(CharSequence s, int start,
							   int count, int after) {
					}

					public void onTextChanged(CharSequence s, int start,
									 int before, int count) {
					}
			});
			
			// Closes the activity without posting.
			buttonCancelUpdate.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
	}
	
    @Override
    public void onResume() {
      super.onResume();

      Log.d(TAG, "We look for saved user keys... ");
      
    	// Clears any token pair from an earlier resume, so a token removed from preferences is not
    	// used to sign the verify request.
    	mConsumer.setTokenWithSecret(null, null);
    	// Both keys must exist and hold non-null values; otherwise the verify request carries only
    	// the consumer credentials.
    	if(mSettings.contains(GR_TwitterOAuth.USER_TOKEN) && mSettings.contains(GR_TwitterOAuth.USER_SECRET)){
			mToken = mSettings.getString(GR_TwitterOAuth.USER_TOKEN, null);
	    	mSecret = mSettings.getString(GR_TwitterOAuth.USER_SECRET, null);
	    	
	    	if (mToken != null && mSecret != null)
			{
				Log.d(TAG,"* USER_TOKEN found");
				Log.d(TAG,"* USER_SECRET found");
				
	    		mConsumer.setTokenWithSecret(mToken, mSecret);	
			}
		}
	    // Runs on every resume, including when GR_TwitterOAuth starts this activity again after
	    // storing a new access token.
	    new GetCredentialsTask().execute();      
    }

	/**
	 * Releases the pooled connections of mClient; after this the client cannot send requests.
	 */
	protected void onFinish() {
		mClient.getConnectionManager().shutdown();
	}	

	@Override
	protected void onDestroy() {
		onFinish();
		super.onDestroy();
	}

	/**
	 * optString returns the fallback text when "text" is absent or null.
	 */
	private String getCurrentTweet(JSONObject entry)
	{
		return entry.optString("text", "Twitter : mal valor");
	}

	private String getUserName(JSONObject user)
	{
		return user.optString("name", "Twitter : mal valor");
	}
	
	/**
	 * Reads the nested "status" object's text; a missing "status" raises JSONException and yields
	 * the error string instead.
	 */
	private String getLastTweet(JSONObject jso)
	{
		JSONObject status;
		String sTweet = null;
		try {
			status = jso.getJSONObject("status");
			sTweet = getCurrentTweet(status);
		} catch (JSONException e) {
			sTweet = "Twitter : Ocurrio algun problema!";
			e.printStackTrace();
		}
		return sTweet;
	}
	
	/**
	 * A fresh parameter set that only disables Expect: 100-continue; PostTask sets it on its POST
	 * request.
	 */
	public HttpParams getNoExpectContinueParams()
	{    	
	    	HttpParams params = new BasicHttpParams();
	    	HttpProtocolParams.setUseExpectContinue(params, false);	
	    	return params;    
	}
	
	/**
	 * Stores the text of txtuser and txtpassword under the same grtwitter_username and
	 * grtwitter_password keys that onCreate reads.
	 */
	private void SaveUser() {
		SharedPreferences settings = getSharedPreferences(PREFS_NAME,MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		editor.putString("grtwitter_username", txtuser.getText().toString());
		editor.putString("grtwitter_password", txtpassword.getText()
				.toString());

		editor.commit();
	}
	
	public void UpdateTwitter(String status){
		// The posted string is rebuilt here from the field's current, untrimmed text plus a
		// newline and ligalibre, not taken from the status argument.
		String cadenaAPostear = textStatus.getText().toString() + "\n" + ligalibre;

		if (cadenaAPostear.length() == 0) {
			Toast toast = Toast.makeText(this, "Escriba algo",Toast.LENGTH_SHORT);
			toast.show();
			return;
		} else {

			// Passes a one-element array; PostTask.doInBackground reads only message[0].
			PostTask postTask = new PostTask();
			postTask.execute(new String[] { cadenaAPostear });
		}
	}
	
	//Private class
    private class GetCredentialsTask extends AsyncTask<Void, Void, JSONObject>
    {
    	ProgressDialog authDialog; //progress dialog

    	@Override
		protected void onPreExecute() {
			// The last argument makes the dialog cancelable, so Back can dismiss it while the
			// verify request keeps running.
			authDialog = ProgressDialog.show(GR_Twitter.this, "Autenticando...", "Buscando la informaci\u00f3n de tu perfil", true, true);
		}
    			
        @Override
        protected JSONObject doInBackground(Void... params)
        {
            JSONObject jso = null;

            HttpGet get = new HttpGet(VERIFY_URL_STRING);
            
            Log.d("JSONObject doInBackground()","VERIFY_URL_STRING: "+get.getURI());
            // BasicResponseHandler throws HttpResponseException, a ClientProtocolException, for
            // any status of 300 or more, so rejected credentials end in that catch with jso still
            // null.
            try
            {
                // Sign the request
                mConsumer.sign(get);
                // Send the request
                String authenticatedQuery = mClient.execute(get, new BasicResponseHandler());
                jso =  new JSONObject(authenticatedQuery);
                // Debug 
                Log.d("JSONObject doInBackground()","authenticatedQuery: "+jso.toString(2));
            }
            catch (OAuthMessageSignerException e)
            {
           	 Log.d("JSONObject doInBackground()","***OAuthMessageSignerException "+e.getCause()+"\n"+e.getMessage());
            }
            catch (OAuthExpectationFailedException e)
            {
              Log.d("JSONObject doInBackground()","***OAuthExpectationFailedException "+e.getCause()+"\n"+e.getMessage());
            }
            catch (OAuthCommunicationException e)
            {
              Log.d("JSONObject doInBackground()","***OAuthCommunicationException "+e.getCause()+"\n"+e.getMessage());
            }
	  		catch (JSONException e) 
	  		{
	  		  Log.d("JSONObject doInBackground()","***JSONException "+e.getCause()+"\n"+e.getMessage());
	  		} 
            catch (ClientProtocolException e) 
            {
              Log.d("JSONObject doInBackground()","***ClientProtocolException "+e.getCause()+"\n"+e.getMessage());
            } 
            catch (IOException e) 
            {
              Log.d("JSONObject doInBackground()","***IOException "+e.getCause()+"\n"+e.getMessage());
            }
            // Null stands for any failure; onPostExecute treats it as not connected.
            return jso;
        }

        protected void onPostExecute(JSONObject jso)
        {
        	authDialog.dismiss();
        	
        	// Checkbox, post button and user label all follow one test: whether the verify
        	// response parsed as JSON.
        	mCB.setChecked(jso != null);
        	buttonUpdate.setEnabled(jso != null);
          
            mUser.setText(jso != null ? getUserName(jso) : "Presione el boton para conectarse.");

            if (jso!=null)
            {
              new TimelineSelector(HOME_TIMELINE_URL_STRING);
            }					
        }
    }
        
    private class PostTask extends AsyncTask<String, Void, JSONObject> {
    	ProgressDialog postDialog; //progress dialog
    			
    	@Override
		protected void onPreExecute() {
			// Not cancelable, so the user cannot dismiss it while the post is in progress.
			postDialog = ProgressDialog.show(GR_Twitter.this, "Autenticando ...", "Buscando la informaci\u00f3n de tu perfil.", true, false);
		}
    	
    	 @Override
        protected JSONObject doInBackground(String... message)
        {
             JSONObject jso = null;
             try
             {
                 HttpPost post = new HttpPost(STATUSES_URL_STRING);
                 List <NameValuePair> outgoing = new LinkedList <NameValuePair>();
                 // The status travels as a single UTF-8, url-encoded form field.
                 outgoing .add(new BasicNameValuePair("status", message[0]));
                 post.setEntity(new UrlEncodedFormEntity(outgoing, HTTP.UTF_8));
                 post.setParams(getNoExpectContinueParams());
                 
                 // Sign the request
                 mConsumer.sign(post);
                 // Signing comes after setEntity because OAuth 1.0 signatures cover form-encoded
                 // body parameters; changing the body after signing would invalidate the
                 // signature.
                 String yno = mClient.execute(post,new BasicResponseHandler());
                 jso = new JSONObject(yno);
             }
             catch (UnsupportedEncodingException e1)
             {
                 e1.printStackTrace();
             }
             catch (OAuthMessageSignerException e)
             {
                 e.printStackTrace();
             }
             catch (OAuthExpectationFailedException e)
             {
                 e.printStackTrace();
             }
             catch (OAuthCommunicationException e)
             {
                 e.printStackTrace();
             }
             catch (ClientProtocolException e)
             {
                 e.printStackTrace();
             }
             catch (IOException e)
             {
                 e.printStackTrace();
             }
	  		catch (JSONException e) 
	  		{
	  		  e.printStackTrace();
	  		} 
             // Null means an exception occurred; any non-2xx reply also ends here as a
             // ClientProtocolException.
             return jso;
         }
    	 
    	/**
    	 * Success means only that the reply parsed as a JSON object; the activity finishes in both
    	 * branches.
    	 */
    	protected void onPostExecute(JSONObject jso)
    	    {
    		postDialog.dismiss();
    			if (jso != null){
    					Toast.makeText(GR_Twitter.this, " Mensaje publicado exitosamente!", Toast.LENGTH_LONG).show();
    					finish();   				
    			}else{
    				Toast.makeText(GR_Twitter.this,
    						"No permitido por el momento.\nIntente m\u00e1s tarde...",
    						Toast.LENGTH_LONG).show();
    				finish();
    			}
    	    }
    	
    }
    
    /**
     * Holds a timeline URL with optional paging bounds; a null field means that bound is not set.
     */
    private class TimelineSelector
    {
        public String url;

        public Long since_id;

        public Long max_id;

        public Integer page;

        public Integer count;

        public TimelineSelector(String u)
        {
            this.url = u;
            this.since_id = this.max_id = null;
            this.page = this.count = null;
        }

        /**
         * Argument order is since, max, count, then page, which differs from the field order.
         */
        public TimelineSelector(String u, Long since, Long max, Integer cnt, Integer pg) 
        {
            this.url = u;
            this.since_id = since;
            this.max_id = max;
            this.count = cnt;
            this.page = pg;
        }   
    }	
		
		
 // Create the menu based on the XML defintion

 @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getMenuInflater();
    // Fills the options menu from the menu_twitter resource.
    inflater.inflate(R.menu.menu_twitter, menu);
    return true;
  }

  // Reaction to the menu selection

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Only menuPrefs is handled, by opening TwitterPrefs; every item, handled or not, returns
    // true.
    switch (item.getItemId()) {
        case R.id.menuPrefs:
          Intent i = new Intent(this, TwitterPrefs.class);
          startActivity(i);
          break;
    }
    return true;
  }
		
}
