/*
 * Stand-in for the OneSignal SDK 3.x (com.onesignal): a notification's payload (only its additional data).
 */
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {

    public JSONObject additionalData;

    public OSNotificationPayload() {
    }
}
