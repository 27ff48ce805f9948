/*
 * Stand-in for the OneSignal push SDK 3.x (com.onesignal). No push service is reached here. init()
 * keeps the opened-notification handler; sendTag logs the tag; idsAvailable handlers are never called,
 * since no device is registered here; deliverOpenedNotification(..) hands an opened notification
 * with the given additional data to the kept handler, as a tap on a notification would.
 */
package com.onesignal;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class OneSignal {

    private static final String TAG = "OneSignal";
    private static volatile NotificationOpenedHandler openedHandler;

    public enum OSInFocusDisplayOption {
        None, InAppAlert, Notification
    }

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public static class Builder {

        private NotificationOpenedHandler handler;

        Builder() {
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            // Nothing is displayed here.
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean unsubscribe) {
            // Nothing is subscribed here.
            return this;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            this.handler = handler;
            return this;
        }

        public void init() {
            openedHandler = handler;
            Log.i(TAG, "init: no push service here");
        }
    }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static void idsAvailable(IdsAvailableHandler handler) {
        Log.d(TAG, "idsAvailable: no device is registered here");
    }

    public static void sendTag(String key, String value) {
        Log.d(TAG, "tag " + key + "=" + value);
    }

    /**
     * Delivers an opened notification whose payload carries the given additional data (may be null) to
     * the handler given to init(). Returns false when no handler was given.
     */
    public static boolean deliverOpenedNotification(JSONObject additionalData) {
        NotificationOpenedHandler handler = openedHandler;
        if (handler == null) {
            return false;
        }
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification = new OSNotification();
        result.notification.payload = new OSNotificationPayload();
        result.notification.payload.additionalData = additionalData;
        handler.notificationOpened(result);
        return true;
    }
}
