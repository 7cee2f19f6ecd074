/*
 * Stand-in for com.tallevel.elnorte.grfacebook.LoginButton, the app's copy of the old Facebook SDK
 * sample login button. Sign-in is not rebuilt: a tap tells the auth listeners that login failed.
 */
package com.tallevel.elnorte.grfacebook;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.tallevel.elnorte.facebook.Facebook;

public class LoginButton extends ImageButton {

    public LoginButton(Context context) {
        super(context);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(final Activity activity, final Facebook fb) {
        setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SessionEvents.onLoginError("Facebook sign-in is not available");
            }
        });
    }
}
