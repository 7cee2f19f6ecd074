/*
 * Stand-in for com.tallevel.elnorte.facebook.Facebook, the app's copy of the old Facebook Android
 * SDK session class. Sign-in is not rebuilt: there is never a valid session, and a dialog reports
 * a FacebookError to its listener. Only the members elnorte calls.
 */
package com.tallevel.elnorte.facebook;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Facebook {

    /** Callbacks of a Facebook dialog (stream.publish, login). */
    public static interface DialogListener {
        public void onComplete(Bundle values);

        public void onFacebookError(FacebookError e);

        public void onCancel();
    }

    public Facebook(String appId) {
    }

    /** No session can be opened with the stand-in. */
    public boolean isSessionValid() {
        return false;
    }

    /** The dialog cannot be shown without a session: the listener gets a FacebookError. */
    public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
        listener.onFacebookError(new FacebookError("Facebook sign-in is not available"));
    }

    /** No login is ever started, so there is no result to complete. */
    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
    }
}
