// Stand-in for the Xandr (AppNexus) Mobile SDK's com.appnexus.opensdk.XandrAd (served by no registry): ad
// services are not rebuilt. Initialising succeeds locally; every ad request then fails (see AdView.loadAd).
package com.appnexus.opensdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class XandrAd {
    private static boolean s_initialised;

    public static void init(int memberId, Context context, boolean preCacheContent, boolean preCacheMraid,
                            InitListener listener) {
        s_initialised = true;
        if (listener != null) new Handler(Looper.getMainLooper()).post(() -> listener.onInitFinished(true));
    }

    public static boolean isInitialised() {
        return s_initialised;
    }
}
