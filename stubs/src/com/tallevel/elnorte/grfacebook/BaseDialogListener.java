/*
 * Stand-in for com.tallevel.elnorte.grfacebook.BaseDialogListener, the app's copy of the old
 * Facebook SDK sample class: a DialogListener that only logs errors and cancel.
 */
package com.tallevel.elnorte.grfacebook;

import android.util.Log;

import com.tallevel.elnorte.facebook.Facebook.DialogListener;
import com.tallevel.elnorte.facebook.FacebookError;

public abstract class BaseDialogListener implements DialogListener {

    public void onFacebookError(FacebookError e) {
        Log.e("Facebook", "Dialog error: " + e.getMessage());
    }

    public void onCancel() {
    }
}
