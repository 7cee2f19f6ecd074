package com.tallevel.elnorte;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import junit.framework.Assert;
import junit.framework.AssertionFailedError;

import oauth.signpost.OAuth;
import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthProvider;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;
import oauth.signpost.exception.OAuthNotAuthorizedException;

/********************************************************************************************************************
 * Clase para integrar el 'login' de Twitter con oAuth.									
 * Es necesario una parte opaca para Twitter. En ella,cuando se autentican se obtiene  un token del usuario y un
 * secreto a la cual debera ser pedido cada vez que necesites usar la informacion del usuario.
 *	*******************************************************************************************************************/

public class GR_TwitterOAuth extends Activity {

  /**
   * Two-phase OAuth 1.0a flow. A launch without data gets a request token and opens the login
   * page. A launch with the callback URI exchanges the token for the user's access token.
   */
  private static String TAG = "*** Twitter OAUTH Pedro";
  /**
   * onResume accepts a launch URI only when its scheme equals this one's. The host is not
   * compared.
   */
  private static final Uri CALLBACK_URI = Uri.parse("grnoticias-reforma://twitt");

  public static final String TWITTER_REQUEST_TOKEN_URL = "https://twitter.com/oauth/request_token"; 
  public static final String TWITTER_ACCESS_TOKEN_URL = "https://twitter.com/oauth/access_token";
  public static final String TWITTER_AUTHORIZE_URL = "https://twitter.com/oauth/authorize";

  /**Manejo de prefencias de usuario (Shared Preferences)*/

  public static final String REQUEST_TOKEN = "request_token";
  public static final String REQUEST_SECRET = "request_secret";

  /**
   * Must equal GR_Twitter.PREFS_NAME so both screens share one preferences file.
   */
  public static final String PREFS = "GR_TWitter";
  public static final String USER_TOKEN = "user_token";
  public static final String USER_SECRET = "user_secret";

  /*
	 * OAuth
	 */
  private OAuthProvider mProvider;
  private OAuthConsumer mConsumer;
  SharedPreferences mSettings;
  
  private int Screenwidth;
  private int Screenheight;
  private int Screenorientation;
  private WebView Webview_OAuth;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.gr_twitteroauth);
    
    Log.d(TAG, "Keys.TWITTER_CONSUMER_KEY / Keys.TWITTER_CONSUMER_SECRET loaded");
	mConsumer = new CommonsHttpOAuthConsumer(
			getApplicationContext().getString(R.string.TwitterConsumerKey),
			getApplicationContext().getString(R.string.TwitterConsumerSecretKey));

		mProvider = new CommonsHttpOAuthProvider(TWITTER_REQUEST_TOKEN_URL,
				TWITTER_ACCESS_TOKEN_URL,
				TWITTER_AUTHORIZE_URL);

	// With 1.0a the access-token step needs the oauth_verifier taken from the callback URI.
	mProvider.setOAuth10a(true);

	mSettings = getSharedPreferences("GR_TWitter", MODE_PRIVATE);

    Intent i = getIntent();

    if (i.getData() == null) {
      try {
    	  // This call leaves the request token and secret in mConsumer. They are persisted next
    	  // because the callback arrives in an instance whose consumer has no token.
    	  String authUrl = mProvider.retrieveRequestToken(mConsumer, CALLBACK_URI.toString());
    	  Log.i(TAG, "*** authUrl: " + authUrl);
    	  
      saveRequestInformation(mSettings, mConsumer.getToken(), mConsumer.getTokenSecret());
      // We send the user to the authUrl page
      
      Bundle bundle = new Bundle();
	  bundle.putString("authUrl", authUrl);

	  Intent newIntent = new Intent(getApplicationContext(), Twitter_login.class);
	  newIntent.putExtras(bundle);
      startActivity(newIntent);

      } catch (OAuthMessageSignerException e) {
        Log.e(TAG, "  OAuthMessageSignerException: " + e.getMessage()+"\n"+e.getCause());
        e.printStackTrace();
        finish();
      } catch (OAuthNotAuthorizedException e) {
        Log.e(TAG, "  OAuthNotAuthorizedException: " + e.getMessage()+"\n"+e.getCause());
        e.printStackTrace();
        finish();
      } catch (OAuthExpectationFailedException e) {
        Log.e(TAG, "  OAuthExpectationFailedException: " + e.getMessage()+"\n"+e.getCause());
        e.printStackTrace();
        finish();
      } catch (OAuthCommunicationException e) {
        Log.e(TAG, "  OAuthCommunicationException: " + e.getMessage()+"\n"+e.getCause());
        e.printStackTrace();
        finish();
      }
    }
  }

  @Override
  protected void onResume() {
    super.onResume();

    Uri uri = getIntent().getData();
    //logs
    Log.d(TAG, "uri = " + uri);
    Log.d(TAG, "CALLBACK_URI.getScheme() = " + CALLBACK_URI.getScheme());
    
    
    if (uri != null && CALLBACK_URI.getScheme().equals(uri.getScheme())) {
      String oauth_token = mSettings.getString(REQUEST_TOKEN, null);
      String oauth_token_secret = mSettings.getString(REQUEST_SECRET, null);
      // name of the activity to call
      Intent i = new Intent(this, GR_Twitter.class);
      
      try {
        // The saved request token must be restored before the exchange. Without it the token check
        // below fails.
        if (oauth_token != null && oauth_token_secret != null) {
          	mConsumer.setTokenWithSecret(oauth_token, oauth_token_secret);
        }

        String otoken = uri.getQueryParameter(OAuth.OAUTH_TOKEN);
        String verifier = uri.getQueryParameter(OAuth.OAUTH_VERIFIER);

        // If the callback token differs from the stored request token, AssertionFailedError is
        // thrown. It is caught below, and the finally block still starts GR_Twitter.
        Assert.assertEquals(otoken,mConsumer.getToken());

        // this will populate token and token_secret in consumer
        mProvider.retrieveAccessToken(mConsumer, verifier);

        // Token Strings
        oauth_token = mConsumer.getToken();
        oauth_token_secret = mConsumer.getTokenSecret();
        // Only the events are logged, never the token values.
        Log.i(TAG, "*** Request token received");
        Log.i(TAG, "*** Token secret received");
        
        // Store the access credentials
        saveAuthInformation(mSettings, oauth_token, oauth_token_secret);
        // We clear the request data so we don't use them again
        saveRequestInformation(mSettings, null, null);
        
        i.putExtra(USER_TOKEN, oauth_token);
        i.putExtra(USER_SECRET, oauth_token_secret);

      } catch (OAuthMessageSignerException e) {
        e.printStackTrace();
      } catch (OAuthNotAuthorizedException e) {
        e.printStackTrace();
      } catch (OAuthExpectationFailedException e) {
        e.printStackTrace();
      } catch (OAuthCommunicationException e) {
        e.printStackTrace();
      } catch (AssertionFailedError e) {
        e.printStackTrace();
      } finally {
          // This runs on success and on failure, so GR_Twitter always reopens. The token extras
          // are present only after a successful exchange.
          startActivity(i);
          finish();        
         }
    }
  }
  /**
   * We put the request OAuth's token and token secret in the Shared Preferences store so we can make calls to
   * Twitter.
   **/
  public static void saveRequestInformation(SharedPreferences settings, String token, String secret) {
    // null means to clear the old values
    SharedPreferences.Editor editor = settings.edit();
    // A null argument removes the key instead of storing null, so contains() reports it as absent.
    if (token == null) {
      editor.remove(REQUEST_TOKEN);
      Log.d(TAG, "Clearing Request Token");
    } else {
      editor.putString(REQUEST_TOKEN, token);
      Log.d(TAG, "Saving Request Token");
    }
    if (secret == null) {
      editor.remove(REQUEST_SECRET);
      Log.d(TAG, "Clearing Request Secret");
    } else {
      editor.putString(REQUEST_SECRET, secret);
      Log.d(TAG, "Saving Request Secret");
    }
    editor.commit();
  }
  /**
   * We put the user's OAuth token and token secret in the Shared Preferences store so we can make calls to Twitter.
   */
  public static void saveAuthInformation(SharedPreferences settings, String token, String secret) {
    SharedPreferences.Editor editor = settings.edit();
    // GR_Twitter calls this with two nulls to log out. Its onResume then finds neither key.
    if (token == null) {
      editor.remove(USER_TOKEN);
      Log.d(TAG, "Clearing OAuth Token");
    } else {
      editor.putString(USER_TOKEN, token);
      Log.d(TAG, "Saving OAuth Token");
    }
    if (secret == null) {
      editor.remove(USER_SECRET);
      Log.d(TAG, "Clearing OAuth Secret");
    } else {
      editor.putString(USER_SECRET, secret);
      Log.d(TAG, "Saving OAuth Secret");
    }
    editor.commit();
  }
}
