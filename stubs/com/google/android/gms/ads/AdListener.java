// Stand-in for the Google Mobile Ads SDK (an ad service, not to be had here): only the members
// that AdsLogic uses. The ads call these on the main thread.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {}

    public void onAdFailedToLoad(int errorCode) {}

    public void onAdOpened() {}

    public void onAdLeftApplication() {}

    public void onAdClosed() {}
}
