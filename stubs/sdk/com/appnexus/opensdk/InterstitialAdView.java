/*
 * Stand-in for the AppNexus mobile SDK (com.appnexus.opensdk): a full-screen ad. It never loads, so
 * show() shows nothing and returns 0.
 */
package com.appnexus.opensdk;

import android.content.Context;

import java.util.ArrayList;

public class InterstitialAdView extends AdView {

    public InterstitialAdView(Context context) {
        super(context);
    }

    public void setCloseButtonDelay(int delayMs) {
        // Nothing is shown, so there is no close button.
    }

    public void setAllowedSizes(ArrayList<AdSize> allowedSizes) {
        // Only a request would use them, and none is made here.
    }

    public int show() {
        return 0;
    }
}
