// Stand-in for the Xandr (AppNexus) Mobile SDK's com.appnexus.opensdk.ANClickThroughAction (served by no
// registry): where an ad click goes.
package com.appnexus.opensdk;

public enum ANClickThroughAction {
    OPEN_DEVICE_BROWSER,
    RETURN_URL
}
