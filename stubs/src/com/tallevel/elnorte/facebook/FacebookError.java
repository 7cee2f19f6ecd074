/*
 * Stand-in for com.tallevel.elnorte.facebook.FacebookError, the app's copy of the old Facebook
 * Android SDK class (an error answered by Facebook). Only the members elnorte calls.
 */
package com.tallevel.elnorte.facebook;

public class FacebookError extends RuntimeException {

    public FacebookError(String message) {
        super(message);
    }
}
