/*
 * Stand-in for the AppNexus mobile SDK (com.appnexus.opensdk): an ad size. Only held; no ad is served here.
 */
package com.appnexus.opensdk;

public class AdSize {

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
