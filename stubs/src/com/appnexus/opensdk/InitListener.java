// Stand-in for the Xandr (AppNexus) Mobile SDK's com.appnexus.opensdk.InitListener (served by no registry).
package com.appnexus.opensdk;

public interface InitListener {
    void onInitFinished(boolean success);
}
