/*
 * Stand-in for the Samsung SDK (com.samsung.android.sdk): thrown when the Samsung SDK cannot run on a
 * device; getType() tells why (0 vendor, 1 device, 2 library not installed, 3/4 library update
 * required/recommended).
 */
package com.samsung.android.sdk;

public class SsdkUnsupportedException extends Exception {

    private final int type;

    public SsdkUnsupportedException(String message, int type) {
        super(message);
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
