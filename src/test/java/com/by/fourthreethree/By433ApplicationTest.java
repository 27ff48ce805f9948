/*
 * Checks, in the By433Application that Robolectric builds for the test, what onCreate leaves ready
 * for the rest of the app: a newly built sync adapter gets its API object, the image loader is
 * initialised, the tracker is set, and OneSignal has an opened-notification handler that writes
 * into default shared preferences.
 */
package com.by.fourthreethree;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.by.fourthreethree.data.net.By433Api;
import com.by.fourthreethree.sync.By433SyncAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class By433ApplicationTest {

    @Test
    public void onCreateBuildsTheComponentAndSetsUpTheSdks() throws Exception {
        By433Application app = (By433Application) RuntimeEnvironment.getApplication();

        // The component injects the Retrofit API that the sync uses.
        By433SyncAdapter adapter = new By433SyncAdapter(app, true);
        // The field is private, so it is read by reflection; null means the adapter built after
        // start-up got no injection.
        By433Api api = ReflectionHelpers.getField(adapter, "api");
        assertNotNull(api);
        assertTrue(ImageLoader.getInstance().isInited());
        assertNotNull(By433Application.tracker);

        // The handler given to OneSignal at start stores the push payload for MainActivity.
        assertTrue(OneSignal.deliverOpenedNotification(
                new JSONObject().put("push_json", "{\"alert\":\"Goal\"}")));
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
        // What is stored is the push_json string as given, not the whole notification object.
        assertEquals("{\"alert\":\"Goal\"}", preferences.getString(
                app.getString(R.string.pushDataKey), null));
    }
}
