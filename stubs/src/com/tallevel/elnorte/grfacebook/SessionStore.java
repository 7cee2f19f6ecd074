/*
 * Stand-in for com.tallevel.elnorte.grfacebook.SessionStore, the app's copy of the old Facebook
 * SDK sample class that restored a saved session. Sign-in is not rebuilt: nothing is restored.
 */
package com.tallevel.elnorte.grfacebook;

import android.content.Context;

import com.tallevel.elnorte.facebook.Facebook;

public class SessionStore {

    public static boolean restore(Facebook session, Context context) {
        return false;
    }
}
