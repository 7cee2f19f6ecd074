// Stand-in for Google Mobile Ads' com.google.android.gms.ads.MobileAds (play-services-ads is served by no
// registry here): ad services are not rebuilt. initialize starts no mediation adapter and reports that it
// finished; registerWebView registers nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        InitializationStatus status = new InitializationStatus() {
        };
        if (listener != null) new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(status));
    }

    public static void registerWebView(WebView webView) {
    }
}
