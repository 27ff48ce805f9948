/*
 * Stand-in for the AppNexus mobile SDK (com.appnexus.opensdk): a banner. Stays an empty view (no fill).
 */
package com.appnexus.opensdk;

import android.content.Context;

import java.util.ArrayList;

public class BannerAdView extends AdView {

    public BannerAdView(Context context) {
        super(context);
    }

    public void setAdSizes(ArrayList<AdSize> adSizes) {
        // Only a request would use them, and none is made here.
    }

    public boolean loadAdOffscreen() {
        return loadAd();
    }
}
