/*
 * Stand-in for the AppNexus mobile SDK (com.appnexus.opensdk): ad callbacks. The stand-in only ever
 * calls onAdRequestFailed (no fill).
 */
package com.appnexus.opensdk;

public interface AdListener {

    void onAdLoaded(AdView adView);

    void onAdRequestFailed(AdView adView, ResultCode resultCode);

    void onAdClicked(AdView adView);

    void onAdCollapsed(AdView adView);

    void onAdExpanded(AdView adView);
}
