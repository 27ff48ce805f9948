package com.by.fourthreethree.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * Define a Service that returns an IBinder for the
 * sync adapter class, allowing the sync adapter framework to call
 * onPerformSync().
 */
public class By433SyncService extends Service {
    private static final String TAG = "By433SyncService";

    // Storage for an instance of the By433SyncAdapter
    private static By433SyncAdapter sBy433SyncAdapter = null;
    // Object to use as a thread-safe lock
    private static final Object sSyncAdapterLock = new Object();

    /*
     * Instantiate the sync adapter object.
     */
    @Override
    public void onCreate() {
        // onCreate can run more than once per process after the service is destroyed and
        // restarted.
        Log.d(TAG, "onCreate - " + TAG);
        /*
         * Create the sync adapter as a singleton.
         */
        synchronized (sSyncAdapterLock) {
            // The static field and the lock make every service instance in the process share one
            // adapter.
            if (sBy433SyncAdapter == null) {
                // Uses the application context because the static adapter outlives this service.
                sBy433SyncAdapter = new By433SyncAdapter(getApplicationContext(), true);
            }
        }
    }

    /**
     * Return an object that allows the system to invoke
     * the sync adapter.
     */
    @Override
    public IBinder onBind(Intent intent) {
        /*
         * Get the object that allows external processes
         * to call onPerformSync().
         */
        return sBy433SyncAdapter.getSyncAdapterBinder();
    }
}
