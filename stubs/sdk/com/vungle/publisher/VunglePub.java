/*
 * Stand-in for the Vungle publisher SDK (com.vungle.publisher). There is no Vungle ad service here:
 * init reports onFailure and the SDK stays uninitialized; onResume and onPause do nothing.
 */
package com.vungle.publisher;

import android.content.Context;
import android.util.Log;

public class VunglePub {

    private static final String TAG = "Vungle";
    private static final VunglePub INSTANCE = new VunglePub();

    private VunglePub() {
    }

    public static VunglePub getInstance() {
        return INSTANCE;
    }

    public boolean isInitialized() {
        return false;
    }

    public void init(Context context, String appId, String[] placementIds, VungleInitListener listener) {
        Log.i(TAG, "init " + appId + ": no ad service here");
        if (listener != null) {
            listener.onFailure(new UnsupportedOperationException("no Vungle ad service here"));
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
