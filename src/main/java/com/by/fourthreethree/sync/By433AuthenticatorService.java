package com.by.fourthreethree.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service to handle By433Authenticator intents.
 * <p>
 * Binding to this service returns the IBinder of the By433Authenticator.
 */
public class By433AuthenticatorService extends Service {
    // Instance field that stores the authenticator object
    private By433Authenticator mAuthenticator;

    @Override
    public void onCreate() {
        // Create a new authenticator object
        mAuthenticator = new By433Authenticator(this);
    }

    /*
     * When the system binds to this Service to make the RPC call
     * return the authenticator's IBinder.
     */
    @Override
    public IBinder onBind(Intent intent) {
        // Android runs onCreate before any onBind, so mAuthenticator is set here. Every bind
        // returns the same binder.
        return mAuthenticator.getIBinder();
    }
}
