/*
 * Stand-in for com.tallevel.elnorte.facebook.AsyncFacebookRunner, the app's copy of the old
 * Facebook Android SDK Graph API runner. Sign-in is not rebuilt: every request fails as offline
 * (onIOException). Only the members elnorte calls.
 */
package com.tallevel.elnorte.facebook;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class AsyncFacebookRunner {

    /** Callbacks of a Graph API request. */
    public static interface RequestListener {
        public void onComplete(String response, Object state);

        public void onIOException(IOException e, Object state);

        public void onFileNotFoundException(FileNotFoundException e, Object state);

        public void onMalformedURLException(MalformedURLException e, Object state);

        public void onFacebookError(FacebookError e, Object state);
    }

    private final Facebook fb;

    public AsyncFacebookRunner(Facebook fb) {
        this.fb = fb;
    }

    public void request(String graphPath, RequestListener listener) {
        listener.onIOException(new IOException("Facebook is not available: " + graphPath), null);
    }
}
