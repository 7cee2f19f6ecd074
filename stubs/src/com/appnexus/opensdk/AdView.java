// Stand-in for the Xandr (AppNexus) Mobile SDK's com.appnexus.opensdk.AdView (served by no registry): ad
// services are not rebuilt, so loadAd requests nothing and tells the listener the request failed, as it
// would offline (ResultCode.NETWORK_ERROR). The view stays empty.
package com.appnexus.opensdk;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class AdView extends FrameLayout {
    private String placementID;
    private int memberID;
    private AdListener adListener;

    AdView(Context context) {
        super(context);
    }

    public String getPlacementID() {
        return placementID;
    }

    public void setPlacementID(String placementID) {
        this.placementID = placementID;
    }

    public int getMemberID() {
        return memberID;
    }

    public void setInventoryCodeAndMemberID(int memberID, String inventoryCode) {
        this.memberID = memberID;
    }

    public void addCustomKeywords(String key, String value) {
    }

    public void setShouldServePSAs(boolean shouldServePSAs) {
    }

    public void setClickThroughAction(ANClickThroughAction action) {
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /** Starts no request: the listener hears, on the main thread, that the request failed. */
    public boolean loadAd() {
        post(() -> {
            if (adListener != null) {
                adListener.onAdRequestFailed(this,
                        new ResultCode(ResultCode.NETWORK_ERROR, "ad services are not available"));
            }
        });
        return true;
    }

    /** Stops the ad view: no result of an earlier loadAd reaches the listener after this. */
    public void destroy() {
        adListener = null;
    }

    public ANAdResponseInfo getAdResponseInfo() {
        return new ANAdResponseInfo();
    }

    public int getCreativeWidth() {
        return 0;
    }

    public int getCreativeHeight() {
        return 0;
    }
}
