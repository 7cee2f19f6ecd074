// Stand-in for Google Mobile Ads' InitializationStatus (served by no registry here): the stand-in starts
// no mediation adapter, so there is nothing to report in it.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
