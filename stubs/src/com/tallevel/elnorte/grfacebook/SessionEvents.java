/*
 * Stand-in for com.tallevel.elnorte.grfacebook.SessionEvents, the app's copy of the old Facebook
 * SDK sample class: the listeners of login and logout, told by LoginButton.
 */
package com.tallevel.elnorte.grfacebook;

import java.util.LinkedList;

public class SessionEvents {

    private static LinkedList<AuthListener> mAuthListeners = new LinkedList<AuthListener>();
    private static LinkedList<LogoutListener> mLogoutListeners = new LinkedList<LogoutListener>();

    public static void addAuthListener(AuthListener listener) {
        mAuthListeners.add(listener);
    }

    public static void addLogoutListener(LogoutListener listener) {
        mLogoutListeners.add(listener);
    }

    public static void onLoginError(String error) {
        for (AuthListener listener : mAuthListeners) {
            listener.onAuthFail(error);
        }
    }

    public static interface AuthListener {
        public void onAuthSucceed();

        public void onAuthFail(String error);
    }

    public static interface LogoutListener {
        public void onLogoutBegin();

        public void onLogoutFinish();
    }
}
