/*
 * Stand-in for the Samsung accessory SDK (com.samsung.android.sdk.accessory). The accessory framework
 * here is the in-process one of SAAgent/SASocket, which needs no setup, so initialize() succeeds.
 */
package com.samsung.android.sdk.accessory;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;

public class SA {

    public SA() {
    }

    public void initialize(Context context) throws SsdkUnsupportedException {
    }
}
