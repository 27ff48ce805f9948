/*
 * Process-wide entry point whose onCreate builds the dependency component, then sets up image
 * loading, analytics, push notifications, fonts and the Vungle ad SDK in that order. It also
 * registers itself for activity lifecycle callbacks: every activity resume requests an immediate
 * sync and resumes Vungle, and every pause pauses Vungle. The static instance lets getContext
 * reach the application context from static code, and get(Context) lets any context reach the
 * component.
 */
package com.by.fourthreethree;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.by.fourthreethree.R;
import com.by.fourthreethree.locale.LocaleManager;
import com.by.fourthreethree.sync.By433SyncAdapter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;
import com.vungle.publisher.VungleInitListener;
import com.vungle.publisher.VunglePub;

import java.util.HashMap;

import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class By433Application extends MultiDexApplication implements Application.ActivityLifecycleCallbacks {

    private static final String      LOG_TAG     = "DEBUG " + By433Application.class.getSimpleName();
    /**
     * Set at the start of onCreate; getContext dereferences it, so calling getContext before
     * onCreate runs throws NullPointerException.
     */
    private static       By433Application instance;

    /**
     * Enum used to identify the tracker that needs to be used for tracking.
     * <p/>
     * A single tracker is usually enough for most purposes. In case you do need multiple trackers,
     * storing them all in Application object helps ensure that they are created only once per
     * application instance.
     */
    public enum TrackerName {
        APP_TRACKER, // Tracker used only in this app.
    }

    public static GoogleAnalytics       analytics;
    public static Tracker               tracker;
    private static final String  PROPERTY_ID = "UA-00000000-0";
    private              VunglePub vunglePub;

    /**
     * Lazily filled by getTracker and guarded by that method's synchronized lock, since HashMap
     * itself is not thread-safe.
     */
    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    @NonNull
    public static By433Application get(@NonNull Context context) {
        // Casts the application context, so it throws ClassCastException if the app's Application
        // class is not this one.
        return (By433Application) context.getApplicationContext();
    }

    private ApplicationComponent applicationComponent;

    @Override
    public void onCreate() {
        // Assigned before super.onCreate so static getContext works for everything that follows,
        // including the ImageLoader configuration below.
        instance = this;

        super.onCreate();

        // Built first so activities, fragments and services can inject from
        // getApplicationComponent as soon as they start; ApplicationModule is the one module the
        // builder requires.
        applicationComponent = DaggerApplicationComponent.builder().applicationModule(new ApplicationModule(this)).build();

        // Create global configuration and initialize ImageLoader with this configuration
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getContext()).build();
        ImageLoader.getInstance().init(config);

        // Initializes the Google analytics Tracker.
        analytics = GoogleAnalytics.getInstance(this);
        // Hits are queued locally and sent in batches at this dispatch period, given in seconds,
        // rather than immediately.
        analytics.setLocalDispatchPeriod(1800);
        tracker = analytics.newTracker(PROPERTY_ID);
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);

        // register for activity lifecycle events
        registerActivityLifecycleCallbacks(this);

        // Initializes OneSignal push notification SDK.
        OneSignal.startInit(this)
                 .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.None)
                 .unsubscribeWhenNotificationsAreDisabled(true)
                 .setNotificationOpenedHandler(new By433NotificationOpenedHandler())
                 .init();

        // Runs once OneSignal has ids; the language tag is sent only when a registration id
        // exists, tagging this device with its current language code from LocaleManager.
        OneSignal.idsAvailable((userId, registrationId) -> {
            if (registrationId != null) {
                OneSignal.sendTag("language_code",
                                  LocaleManager.getInstance(getContext()).getLanguageCode());
            }
        });

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                                              .setFontAttrId(R.attr.fontPath)
                                              .build());

        vunglePub = VunglePub.getInstance();

        // Vungle is initialized at most once per process; because this check is the last step, any
        // setup added below it would be skipped when Vungle is already running.
        if (vunglePub.isInitialized()) {
            return;
        }

        final String appId = this.getApplicationContext().getString(R.string.ad_network_app_id_vungle);
        final String placementId = this.getApplicationContext().getString(R.string.ad_network_placement_id_vungle);

        vunglePub.init(this,
                       appId,
                       new String[]{placementId},
                       new VungleInitListener() {
                           @Override
                           public void onSuccess() {
                               Log.d(LOG_TAG,
                                     "succesfully initialized ad network vungle");
                           }

                           @Override
                           public void onFailure(Throwable throwable) {
                               Log.d(LOG_TAG,
                                     "failed initializing ad network vungle");
                           }
                       });
    }

    /**
     * Creates at most one tracker per name and caches it; for a name with no branch below, nothing
     * is stored and null is returned. These trackers come from their own newTracker call, separate
     * from the static tracker field.
     */
    synchronized public Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker tracker;
            if (trackerId == TrackerName.APP_TRACKER) {
                tracker = analytics.newTracker(PROPERTY_ID);
                mTrackers.put(trackerId, tracker);
            }
        }
        return mTrackers.get(trackerId);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Loads the secondary dex files before any class from them is needed.
        MultiDex.install(this);
    }

    public ApplicationComponent getApplicationComponent() {
        return applicationComponent;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Log.d(LOG_TAG, "created " + activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Log.d(LOG_TAG, "started " + activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Log.d(LOG_TAG, "resumed" + activity);
        // Each activity resume, including moves between activities, asks the sync adapter to sync
        // right away.
        By433SyncAdapter.syncImmediately(this);

        // Paired with onPause below; vunglePub is set in onCreate before any activity can resume.
        vunglePub.onResume();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.d(LOG_TAG, "paused " + activity);

        vunglePub.onPause();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Log.d(LOG_TAG, "stopped " + activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Log.d(LOG_TAG, "saved " + activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Log.d(LOG_TAG, "destroyed" + activity);
    }

    private class By433NotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {
        @Override
        public void notificationOpened(OSNotificationOpenResult result) {
            // Only notifications carrying a push_json string in their additional data are
            // forwarded; others leave the stored push data untouched.
            JSONObject data = result.notification.payload.additionalData;

            if (data == null) {
                return;
            }

            try {
                if (!data.has("push_json")) {
                    return;
                }

                Utility.setPushNotificationData(
                        getApplicationContext(),
                        data.getString("push_json"));
            } catch (Throwable t) {
                Utility.setPushNotificationData(
                        getApplicationContext(),
                        "");
            }
        }
    }
}
