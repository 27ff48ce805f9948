/*
 * Stand-in for the OneSignal SDK 3.x (com.onesignal): a received notification (only its payload).
 */
package com.onesignal;

public class OSNotification {

    public OSNotificationPayload payload;

    public OSNotification() {
    }
}
