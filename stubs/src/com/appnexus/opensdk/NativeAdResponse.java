// Stand-in for the Xandr (AppNexus) Mobile SDK's com.appnexus.opensdk.NativeAdResponse (served by no
// registry): a native ad's texts. No native ad is ever loaded by the stand-in.
package com.appnexus.opensdk;

public interface NativeAdResponse {
    String getTitle();
    String getDescription();
    String getAdditionalDescription();
    String getCallToAction();
    String getImageUrl();
}
