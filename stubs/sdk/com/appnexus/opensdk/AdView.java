/*
 * Stand-in for the AppNexus mobile SDK (com.appnexus.opensdk): the base ad view. It is a real, empty
 * view: loadAd never fills it, returns false and tells the listener the request failed, because no ad
 * service is reached here.
 */
package com.appnexus.opensdk;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public abstract class AdView extends FrameLayout {

    private static final String TAG = "AppNexus";

    private String placementId;
    private AdListener listener;

    AdView(Context context) {
        super(context);
    }

    public void setPlacementID(String placementId) {
        this.placementId = placementId;
    }

    public void setShouldServePSAs(boolean shouldServePSAs) {
        // No public-service ads either: nothing is served here.
    }

    public void setOpensNativeBrowser(boolean opensNativeBrowser) {
        // No ad is shown, so no click opens anything.
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean loadAd() {
        Log.i(TAG, "placement " + placementId + ": no fill");
        if (listener != null) {
            listener.onAdRequestFailed(this, ResultCode.UNABLE_TO_FILL);
        }
        return false;
    }
}
