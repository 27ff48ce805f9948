/*
 * Stand-in for the OneSignal SDK 3.x (com.onesignal): what the opened-notification handler is given.
 */
package com.onesignal;

public class OSNotificationOpenResult {

    public OSNotification notification;

    public OSNotificationOpenResult() {
    }
}
