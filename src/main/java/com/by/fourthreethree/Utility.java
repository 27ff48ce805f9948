/*
 * Gathers app-wide static helpers. They read and write small flags and ad settings in the default
 * SharedPreferences, build language-prefixed web paths, send analytics hits, load one random ad
 * row per kind from the local ad database, convert between dp and px, and fetch a string in a
 * chosen locale. Each pair of getter and setter shares one preference key, so a getter sees
 * exactly what its setter stored. mustShowInterstitial reads the two probability settings, and for
 * non-video types it keeps a call counter in preferences that changes on every call.
 */
package com.by.fourthreethree;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import com.by.fourthreethree.data.AdvertisementSqlController;
import com.by.fourthreethree.locale.LocaleManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Random;

public class Utility {
    private static final String INITIAL_SYNC_KEY = "initial_sync_is_done";
    private static final String VIDEO_AD_MUTE_STATE = "video_ad_mute_state";
    private static final String VIDEO_AD_PROBABILITY_KEY = "video_ad_probability";
    private static final String DISPLAY_AD_PROBABILITY_KEY = "display_ad_probability";
    /**
     * Holds the running count for the non-video interstitial rule; it starts at 1 and goes back to
     * 1 whenever an ad is allowed.
     */
    private static final String INTERSTITIAL_COUNT_KEY = "interstitial_count";

    public static boolean isInitialSyncDone(Context context) {
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context.getApplicationContext());
        // Defaults to false, so a fresh install reports the initial sync as not done until
        // setInitialSyncDone(true) is stored.
        return sp.getBoolean(INITIAL_SYNC_KEY, false);
    }

    public static boolean isVideoAdsMuted(Context context) {
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context.getApplicationContext());
        return sp.getBoolean(VIDEO_AD_MUTE_STATE, false);
    }

    public static void setInitialSyncDone(Context context, boolean isDone) {
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = sp.edit();
        // commit writes synchronously, so the flag is on disk when this returns; the probability
        // setters below use apply, which writes in the background.
        editor.putBoolean(INITIAL_SYNC_KEY, isDone).commit();
    }

    public static void setVideoAdMuteState(Context context, boolean mute) {
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(VIDEO_AD_MUTE_STATE, mute).commit();
    }

    public static String getArticleWebPath(Context context) {
        StringBuilder articleUrlBuilder = new StringBuilder("/");
        LocaleManager localeManager = LocaleManager.getInstance(context);
        // The result has the form "/" + language code + "/" + endpoint, so it follows whatever
        // language LocaleManager reports at call time.
        articleUrlBuilder.append(localeManager.getLanguageCode());

        articleUrlBuilder.append("/")
                .append(context.getString(R.string.web_endpoint_article));

        return articleUrlBuilder.toString();
    }

    public static String getLiveWebPath(Context context) {
        StringBuilder liveUrlBuilder = new StringBuilder("/");
        LocaleManager localeManager = LocaleManager.getInstance(context);
        liveUrlBuilder.append(localeManager.getLanguageCode());
        liveUrlBuilder.append("/")
                .append(context.getString(R.string.web_endpoint_live));

        return liveUrlBuilder.toString();
    }

    /*
     * Method checks if we are allowed to call the Ad (based on the given probability ratio).
     */
    private static boolean isAllowedToDisplayVideoAd(Context context) {
        Random random = new Random();
        float rnd = random.nextFloat(); // random number between 0.0 and 1.0
        // nextFloat returns a value in [0, 1), so with the default 0.33 about a third of calls
        // pass; a stored 0 never passes and any value of 1 or more always passes.
        return (rnd < Utility.getVideoAdProbability(context));
    }

    private static boolean isAllowedToDisplayArticleAd(Context context) {
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context.getApplicationContext());
        final int COUNTER_START_VALUE = 1;
        final int COUNTER_DEFAULT_VALUE = 4;
        boolean isAllowed = false;
        // The counter reads as 1 when nothing has been stored yet.
        int counter = sp.getInt(INTERSTITIAL_COUNT_KEY, COUNTER_START_VALUE);

        // Calculate the counter ad interval.
        int frequency = COUNTER_DEFAULT_VALUE;
        float prob = Utility.getDisplayAdProbability(context);
        // frequency is the number of calls per ad: the default 0.25 gives round(1 / 0.25) = 4, and
        // 0.3 gives round(3.33) = 3. A probability of 0 or below keeps the fallback of 4, and
        // anything above 2/3 rounds to 1, which allows every call.
        if (prob > 0)
            frequency = Math.round(1 / prob);

        // Check if current counter meets the requirements to show the ad.
        if (counter >= frequency) {
            sp.edit().putInt(INTERSTITIAL_COUNT_KEY, COUNTER_START_VALUE).apply();
            isAllowed = true;
        } else {
            sp.edit().putInt(INTERSTITIAL_COUNT_KEY, ++counter).apply();
        }


        return isAllowed;
    }

    public static void trackScreenView(Context context, String screenName) {
        // Obtain the shared Tracker instance.
        By433Application application = (By433Application) context.getApplicationContext();
        Tracker tracker = application.getTracker(
                By433Application.TrackerName.APP_TRACKER);

        // Send a screen view.
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public static void trackEvent(Context context, String category, String action, String label) {
        // Obtain the shared Tracker instance.
        By433Application application = (By433Application) context.getApplicationContext();
        Tracker tracker = application.getTracker(
                By433Application.TrackerName.APP_TRACKER);

        // Send an event.
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .build());
    }

    public static String sanitizeMediaUrl(Context context, String path) {

        // Replace the media path start with the full api URL.
        if (path != null && path.startsWith("/media")) {
            String apiUrl = context.getResources().getString(R.string.api_domain);
            path = apiUrl + path;
        }

        return path;
    }

    /**
     * Returns the url, text and image of a random text ad in that order, or an empty array when
     * there is no cursor or no row. Callers must check the length before indexing.
     */
    public static String[] getAdvertisementData(Context context) {
        AdvertisementSqlController asc = new AdvertisementSqlController(context);
        asc.open();
        Cursor data = asc.getRandomTextAdvertisement();
        if (data == null) {
            // A null cursor yields the same empty array as an empty result, so callers cannot tell
            // the two cases apart.
            return new String[]{};
        }

        // Avoid db cursor exceptions when there is no advertisement data.
        String[] result = new String[]{};
        if (data.getCount() > 0) {
            result = new String[]{
                    data.getString(AdvertisementSqlController.COL_ADVERTISEMENT_URL),
                    data.getString(AdvertisementSqlController.COL_ADVERTISEMENT_TEXT),
                    data.getString(AdvertisementSqlController.COL_ADVERTISEMENT_IMAGE)};
        }

        // The cursor is closed on both the empty and the filled path, after the strings have been
        // copied out of it.
        data.close();
        return result;
    }

    /**
     * Same contract as getAdvertisementData, returning url, text and image, or an empty array when
     * no image ad row is found.
     */
    public static String[] getImageAdvertisementData(Context context) {
        AdvertisementSqlController asc = new AdvertisementSqlController(context);
        asc.open();
        Cursor data = asc.getRandomImageAdvertisement();
        if (data == null) {
            return new String[]{};
        }

        // Avoid db cursor exceptions when there is no advertisement data.
        String[] result = new String[]{};
        if (data.getCount() > 0) {
            result = new String[]{
                    data.getString(AdvertisementSqlController.COL_ADVERTISEMENT_URL),
                    data.getString(AdvertisementSqlController.COL_ADVERTISEMENT_TEXT),
                    data.getString(AdvertisementSqlController.COL_ADVERTISEMENT_IMAGE)};
        }

        data.close();
        return result;
    }

    /**
     * Same as the other ad getters, but the third element is the video source, not the image.
     */
    public static String[] getVideoAdvertisementData(Context context) {
        AdvertisementSqlController asc = new AdvertisementSqlController(context);
        asc.open();
        Cursor data = asc.getRandomVideoAdvertisement();
        if (data == null) {
            return new String[]{};
        }

        // Avoid db cursor exceptions when there is no advertisement data.
        String[] result = new String[]{};
        if (data.getCount() > 0) {
            result = new String[]{
                    data.getString(AdvertisementSqlController.COL_ADVERTISEMENT_URL),
                    data.getString(AdvertisementSqlController.COL_ADVERTISEMENT_TEXT),
                    data.getString(AdvertisementSqlController.COL_ADVERTISEMENT_VIDEO_SOURCE)};
        }

        data.close();
        return result;
    }

    /**
     * Scales by the horizontal physical dpi over the 160 dpi baseline and rounds to the nearest
     * pixel: with xdpi 320, 10 dp gives 10 * 2 = 20 px.
     */
    public static int dpToPx(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    public static int pxToDp(Context context, int px) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Uses the same factor as dpToPx in reverse; with xdpi 320, 21 px gives round(10.5) = 11
        // dp, which converts back to 22 px, so a round trip can shift by a pixel.
        return Math.round(px / (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * type must be non-null, because equals is called on it; any value other than "video" falls
     * through to the counter rule.
     */
    public static boolean mustShowInterstitial(Context context, String type, Integer adminId) {

        // Manage video ads.
        if (type.equals("video")) {
            return Utility.isAllowedToDisplayVideoAd(context);
        }

        // Manage article web detail activity interstitial ads.
        return Utility.isAllowedToDisplayArticleAd(context);
    }

    public static void setVideoAdProbability(Context context, float value) {
        PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext())
                .edit().putFloat(VIDEO_AD_PROBABILITY_KEY, value).apply();
    }

    /**
     * These defaults apply until a setter stores a value: 0.33 here and 0.25 for display ads.
     */
    public static float getVideoAdProbability(Context context) {
        final float DEFAULT_VALUE = 0.33f;
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext())
                .getFloat(VIDEO_AD_PROBABILITY_KEY, DEFAULT_VALUE);
    }

    public static void setDisplayAdProbability(Context context, float value) {
        PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext())
                .edit().putFloat(DISPLAY_AD_PROBABILITY_KEY, value).apply();
    }

    public static float getDisplayAdProbability(Context context) {
        final float DEFAULT_VALUE = 0.25f;
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext())
                .getFloat(DISPLAY_AD_PROBABILITY_KEY, DEFAULT_VALUE);
    }

    public static void setPushNotificationData(Context context, String data) {
        // The key comes from the pushDataKey string resource and is shared with
        // getPushNotificationContent, which returns "" when nothing has been stored.
        PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext())
                .edit().putString(context.getString(R.string.pushDataKey), data).commit();
    }

    public static String getPushNotificationContent(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext())
                .getString(context.getString(R.string.pushDataKey), "");
    }

    public static boolean shouldPromoteLanguageSwitcher(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        // The flag defaults to true, so the first call returns true and immediately stores false;
        // later calls return false until true is stored again.
        boolean shouldPromote = sharedPreferences.getBoolean(context.getString(R.string.languageSwitcherKey), true);
        if (shouldPromote) {
            sharedPreferences.edit()
                    .putBoolean(context.getString(R.string.languageSwitcherKey), false)
                    .commit();
        }
        return shouldPromote;
    }

    public static void setLanguageSwitcherPromoted(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext())
                .edit().putBoolean(context.getString(R.string.languageSwitcherKey), false).commit();
    }

    public static boolean isLanguageSupportMaintained(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        // Defaults to false until setLanguageSupportMaintained stores true; when it is already
        // true, the same value is written back, so the stored state does not change.
        boolean languageSupportMaintained = sharedPreferences
                .getBoolean(context.getString(R.string.languageSupportMaintenanceKey), false);
        if (languageSupportMaintained) {
            sharedPreferences.edit()
                    .putBoolean(context.getString(R.string.languageSupportMaintenanceKey), true).commit();
        }
        return languageSupportMaintained;
    }

    public static void setLanguageSupportMaintained(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext())
                .edit().putBoolean(context.getString(R.string.languageSupportMaintenanceKey), true).commit();
    }

    public static String getLocaleStringResource(
            Locale requestedLocale, int resourceId, Context context) {
        String result;
        // On API 17 and later the lookup goes through a context built from a copy of the
        // configuration, so the app's own Resources keep their locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) { // use latest api
            Configuration config = new Configuration(context.getResources().getConfiguration());
            config.setLocale(requestedLocale);
            result = context.createConfigurationContext(config).getText(resourceId).toString();
        } else { // support older android versions
            // On older versions the shared Resources configuration is switched to the requested
            // locale, read, and switched back; the restore must follow the read, or the rest of
            // the app keeps showing the requested locale.
            Resources resources = context.getResources();
            Configuration conf = resources.getConfiguration();
            Locale savedLocale = conf.locale;
            conf.locale = requestedLocale;
            resources.updateConfiguration(conf, null);

            // retrieve resources from desired locale
            result = resources.getString(resourceId);

            // restore original locale
            conf.locale = savedLocale;
            resources.updateConfiguration(conf, null);
        }

        return result;
    }

    // Infers the generic parameter of the list from its arguments.
    public static <E> ArrayList<E> newArrayList(E... elements) {
        ArrayList<E> list = 
            new ArrayList<E>(elements.length);
        Collections.addAll(list, elements);
        return list;
    }
}
