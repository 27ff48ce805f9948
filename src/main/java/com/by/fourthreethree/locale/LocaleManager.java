/*
 * Keeps the app's chosen language and country in default shared preferences and applies them as a
 * Locale to the process and to an Android Context. setLocale re-applies the stored choice.
 * setNewLocale first checks whether the language differs from the stored one; if so, it deletes
 * the content-provider rows tagged with the old language and raises a flag. It then saves the pair
 * and applies it. Callers read that flag with didLanguageChange and clear it with
 * setLanguageChangeHandled, and one shared instance lives in a static field until destroy clears
 * it.
 */
package com.by.fourthreethree.locale;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;

import com.by.fourthreethree.By433Application;
import com.by.fourthreethree.data.NewsContract;
import com.by.fourthreethree.data.Repository;
import com.by.fourthreethree.language.LanguageDataSource;

import java.util.Locale;

import javax.inject.Inject;

public class LocaleManager {

    public final static String COUNTRY_ENGLISH = "EN";
    public final static String LANGUAGE_ENGLISH = "en";
    private static final String LANGUAGE_KEY = "language_key";
    private static final String COUNTRY_KEY = "country_key";

    /**
     * Context given at construction; every preference read, content deletion and resource update
     * in this class goes through it.
     */
    private final Context context;

    /**
     * Shared instance handed out by getInstance; it stays set until destroy puts it back to null.
     */
    private static LocaleManager instance = null;
    /**
     * Filled through the application's Dagger component while the constructor runs.
     */
    @Repository
    @Inject
    LanguageDataSource languageRepository;
    /**
     * Caches of the last values read from preferences; they start as en and EN but are overwritten
     * on each getLanguageCode or getCountryCode call.
     */
    private String currentLanguage = LANGUAGE_ENGLISH;
    private String currentCountry = COUNTRY_ENGLISH;
    /**
     * Raised by setNewLocale when the language differs; cleared only by setLanguageChangeHandled.
     */
    private boolean didLanguageChange;

    public LocaleManager(Context context) {
        By433Application.get(context).getApplicationComponent()
                .inject(this);
        this.context = context;
    }

    public static LocaleManager getInstance(Context context) {
        // Only the first call's context is kept; later calls return the same instance whatever
        // context they pass.
        if (instance == null) {
            instance = new LocaleManager(context);
        }
        return instance;
    }

    /**
     * Re-applies the saved language and country, falling back to the current default locale for
     * each value that was never saved.
     */
    public Context setLocale() {
        return updateResources(getLanguageCode(), getCountryCode());
    }

    public Context setNewLocale(String language, String country) {
        // getLanguageCode() refreshes currentLanguage from the stored choice first.
        if (!getLanguageCode().equals(language)) {
            // Only a language change reaches this block. With "en" stored, a call with ("en","GB")
            // skips it and just saves GB, while ("nl","NL") sets the flag and deletes the "en"
            // rows.
            didLanguageChange = true;
            try {
                // Deletes article, video, live-blog and advertisement rows for the old language,
                // still held in currentLanguage; the same "1" selection is passed to each delete.
                context.getContentResolver()
                        .delete(NewsContract.ArticleEntry.buildArticleWithLanguage(currentLanguage),
                                "1", null);
                context.getContentResolver()
                        .delete(NewsContract.VideoEntry.buildVideoWithLanguage(currentLanguage),
                                "1", null);
                context.getContentResolver()
                        .delete(NewsContract.LiveBlogArticleEntry.buildLiveWithLanguage(
                                currentLanguage), "1",
                                null);
                context.getContentResolver()
                        .delete(NewsContract.AdvertisementEntry.buildAdvertisementWithLanguage(
                                currentLanguage), "1",
                                null);
            } catch (Exception e) {
                // A failing delete is only printed; the new choice is still saved and applied
                // below.
                e.printStackTrace();
            }
        }
        // Saving before updating resources means a later getLanguageCode returns the new value.
        persistLanguage(language, country);
        return updateResources(language,country);
    }

    public String getLanguageCode() {
        // With nothing saved, this falls back to the JVM default locale, which updateResources
        // itself sets, so the fallback follows the last applied locale.
        currentLanguage = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(LANGUAGE_KEY, Locale.getDefault().getLanguage());
        return currentLanguage;
    }

    public String getCountryCode() {
        currentCountry = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(COUNTRY_KEY, Locale.getDefault().getCountry());
        return currentCountry;
    }

    @SuppressLint("ApplySharedPref")
    private void persistLanguage(String language, String country) {
        // commit writes synchronously, so both values are stored before updateResources runs; the
        // lint warning about commit is suppressed above for that reason.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.edit().putString(LANGUAGE_KEY, language).commit();
        preferences.edit().putString(COUNTRY_KEY, country).commit();
    }

    // Update both the resources AND the language itself. Finally, returns a new updated context
    private Context updateResources(String language, String country) {
        Locale locale = new Locale(language,country);
        // Changes the process-wide default locale, which also becomes the fallback for
        // getLanguageCode and getCountryCode.
        Locale.setDefault(locale);

        Context updatedContext = context;
        Resources resources = context.getResources();
        // Works on a copy so the resources' own configuration is not modified on the newer path.
        Configuration configuration = new Configuration(resources.getConfiguration());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale);
            // On API 17 and up the original context stays unchanged; callers must use the returned
            // context to see the new locale.
            updatedContext = context.createConfigurationContext(configuration);
        } else {
            // Older APIs have no configuration context, so the shared resources are updated in
            // place and the original context is returned.
            configuration.locale = locale;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }

        return updatedContext;
    }

    // Return the locale that's used by the given resources
    public Locale getLocale(Resources resources) {
        Configuration config = resources.getConfiguration();
        // API 24 and up keep a locale list; its first entry is the primary locale.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? config.getLocales().get(0) : config.locale;
    }

    public boolean didLanguageChange() {
        return didLanguageChange;
    }

    public void setLanguageChangeHandled() {
        didLanguageChange = false;
    }

    // Destroy the singleton instance.
    public void destroy() {
        // Only drops the static reference; the next getInstance builds a fresh manager whose
        // change flag starts false.
        instance = null;
    }

    private static String sanitizeLanguage(String language) {
        switch (language) {
            case "nl": // Dutch
                return language;
            default:
                return LANGUAGE_ENGLISH;
        }
    }
}
