/*
 * Stand-in for the AppNexus mobile SDK (com.appnexus.opensdk): why an ad request failed. The only
 * result here is that no ad fills it.
 */
package com.appnexus.opensdk;

public enum ResultCode {
    UNABLE_TO_FILL
}
