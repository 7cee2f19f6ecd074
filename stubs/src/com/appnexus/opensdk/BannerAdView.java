// Stand-in for the Xandr (AppNexus) Mobile SDK's com.appnexus.opensdk.BannerAdView (served by no
// registry): a banner that loads no ad (see AdView.loadAd).
package com.appnexus.opensdk;

import android.content.Context;

public class BannerAdView extends AdView {
    public enum AdAlignment {
        CENTER
    }

    public BannerAdView(Context context) {
        super(context);
    }

    public void setAutoRefreshInterval(int interval) {
    }

    public void setAdSize(int width, int height) {
    }

    /** The banner's laid-out width in pixels, 0 before it is measured. */
    public int getAdWidth() {
        return getWidth();
    }

    /** The banner's laid-out height in pixels, 0 before it is measured. */
    public int getAdHeight() {
        return getHeight();
    }

    public void setResizeAdToFitContainer(boolean resize) {
    }

    public void setExpandsToFitScreenWidth(boolean expand) {
    }

    public void setAdAlignment(AdAlignment alignment) {
    }

    public void activityOnResume() {
    }

    public void activityOnPause() {
    }

    public void activityOnDestroy() {
    }
}
