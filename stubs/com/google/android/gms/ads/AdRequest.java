// Stand-in for the Google Mobile Ads SDK (an ad service, not to be had here): only the members
// that AdsLogic uses.
package com.google.android.gms.ads;

import android.content.Context;

public class AdRequest {
    private AdRequest() {}

    /** No test device is ever added to a request here. */
    public boolean isTestDevice(Context context) {
        return false;
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
