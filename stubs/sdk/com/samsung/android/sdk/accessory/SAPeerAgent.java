/*
 * Stand-in for the Samsung accessory SDK (com.samsung.android.sdk.accessory): the peer (the watch's
 * part) of a service connection. Only a type here.
 */
package com.samsung.android.sdk.accessory;

public class SAPeerAgent {

    public SAPeerAgent() {
    }
}
