/*
 * Stand-in for Google Mobile Ads (play-services-ads): an ad request. It carries nothing, since no ad
 * service is reached here.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    /** The error code given to listeners: there is no ad to fill the request with. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {

        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
