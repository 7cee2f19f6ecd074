/*
 * Stand-in for com.tallevel.elnorte.grfacebook.BaseRequestListener, the app's copy of the old
 * Facebook SDK sample class: a RequestListener whose error callbacks only log.
 */
package com.tallevel.elnorte.grfacebook;

import android.util.Log;

import com.tallevel.elnorte.facebook.AsyncFacebookRunner.RequestListener;
import com.tallevel.elnorte.facebook.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public abstract class BaseRequestListener implements RequestListener {

    public void onFacebookError(FacebookError e, final Object state) {
        Log.e("Facebook", e.getMessage());
    }

    public void onFileNotFoundException(FileNotFoundException e, final Object state) {
        Log.e("Facebook", e.getMessage());
    }

    public void onIOException(IOException e, final Object state) {
        Log.e("Facebook", e.getMessage());
    }

    public void onMalformedURLException(MalformedURLException e, final Object state) {
        Log.e("Facebook", e.getMessage());
    }
}
