/*
 * Declares the Dagger component that ties the application, API, language and advertisement modules
 * into one singleton-scoped graph, with one member-injection method per class that receives
 * dependencies. The generated DaggerApplicationComponent implements it, and By433Application
 * builds it once.
 */
package com.by.fourthreethree;

import com.by.fourthreethree.activities.MainActivity;
import com.by.fourthreethree.advertisement.AdvertisementModule;
import com.by.fourthreethree.data.By433ApiModule;
import com.by.fourthreethree.fragments.BaseArticleDetailFragment;
import com.by.fourthreethree.fragments.HomeFragment;
import com.by.fourthreethree.fragments.LanguageSwitchFragment;
import com.by.fourthreethree.language.LanguageModule;
import com.by.fourthreethree.locale.LocaleManager;
import com.by.fourthreethree.sync.By433SyncAdapter;

import dagger.Component;

import javax.inject.Singleton;

/**
 * Modules that need no constructor argument may be left out of the builder; only ApplicationModule
 * must be supplied.
 */
@Component(modules = {ApplicationModule.class,
                      By433ApiModule.class,
                      LanguageModule.class,
                      AdvertisementModule.class})
@Singleton
public interface ApplicationComponent {

    void inject(LanguageSwitchFragment languageSwitchFragment);

    void inject(LocaleManager localeManager);

    void inject(By433SyncAdapter by433SyncAdapter);

    void inject(HomeFragment homeFragment);

    void inject(MainActivity mainActivity);

    // The overload is chosen by static type, so only fields declared on that type are filled.
    void inject(BaseArticleDetailFragment baseArticleDetailFragment);

}
