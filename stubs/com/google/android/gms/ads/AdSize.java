// Stand-in for the Google Mobile Ads SDK (an ad service, not to be had here): only the members
// that AdsLogic uses.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    /** Full width, 50 dp high. */
    public static final AdSize SMART_BANNER = new AdSize(50);

    private final int heightDp;

    private AdSize(int heightDp) {
        this.heightDp = heightDp;
    }

    public int getHeightInPixels(Context context) {
        return Math.round(heightDp * context.getResources().getDisplayMetrics().density);
    }
}
