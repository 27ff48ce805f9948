package com.by.fourthreethree.activities;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.by.fourthreethree.locale.LocaleManager;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Base of every activity: its context carries the chosen locale and Calligraphy's font wrapper.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // The application context is passed because LocaleManager keeps the first context it gets.
        Context localized = LocaleManager.getInstance(newBase.getApplicationContext()).setLocale();
        super.attachBaseContext(CalligraphyContextWrapper.wrap(localized));
    }
}
