/*
 * Stand-in for Google Mobile Ads (play-services-ads): a banner view. It is a real, empty view: loading
 * never fills it, because no ad service is reached here.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public final class AdView extends FrameLayout {

    private static final String TAG = "Ads";

    private AdSize adSize;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        Log.i(TAG, "banner " + adUnitId + " (" + adSize + "): no fill");
    }
}
