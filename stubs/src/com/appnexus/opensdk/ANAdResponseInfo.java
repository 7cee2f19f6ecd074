// Stand-in for the Xandr (AppNexus) Mobile SDK's com.appnexus.opensdk.ANAdResponseInfo (served by no
// registry): what the server said about a loaded ad; empty, since the stand-in loads no ad.
package com.appnexus.opensdk;

public class ANAdResponseInfo {
    public String getContentSource() {
        return null;
    }

    public String getCreativeId() {
        return null;
    }

    public String getAuctionId() {
        return null;
    }

    public int getBuyMemberId() {
        return 0;
    }

    public String getNetworkName() {
        return null;
    }

    public int getTagId() {
        return 0;
    }
}
