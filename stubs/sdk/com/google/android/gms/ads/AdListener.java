/*
 * Stand-in for Google Mobile Ads (play-services-ads): ad event callbacks, all empty by default. The
 * stand-in only ever calls onAdFailedToLoad (no fill).
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
