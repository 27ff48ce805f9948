/*
 * Implements ApplicationComponent by wiring module factories into a graph of providers once, in
 * initialize, when Builder.build constructs it. Most providers are wrapped in DoubleCheck, which
 * keeps the first value, so each such binding is created once per component; the few unwrapped
 * class factories are reached only through a memoized module provider. Each inject method
 * delegates to a private helper that reads the needed provider at call time, so objects are built
 * lazily on the first injection that asks for them. The network stack (base URL, cache, OkHttp
 * client, Gson, Retrofit, API) feeds both the language repository and the advertisement config
 * repository.
 */
package com.by.fourthreethree;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.by.fourthreethree.activities.MainActivity;
import com.by.fourthreethree.activities.MainActivity_MembersInjector;
import com.by.fourthreethree.advertisement.AdvertisementConfigDataSource;
import com.by.fourthreethree.advertisement.AdvertisementModule;
import com.by.fourthreethree.advertisement.AdvertisementModule_ProvidesAdvertisementConfigRepositoryFactory;
import com.by.fourthreethree.advertisement.ProdAdvertisementConfigRepository;
import com.by.fourthreethree.advertisement.ProdAdvertisementConfigRepository_Factory;
import com.by.fourthreethree.data.By433ApiModule;
import com.by.fourthreethree.data.By433ApiModule_ProvideApiClientFactory;
import com.by.fourthreethree.data.By433ApiModule_ProvideBaseUrlFactory;
import com.by.fourthreethree.data.By433ApiModule_ProvideGsonFactory;
import com.by.fourthreethree.data.By433ApiModule_ProvideNetworkServiceFactory;
import com.by.fourthreethree.data.By433ApiModule_ProvideOkHttpCacheFactory;
import com.by.fourthreethree.data.By433ApiModule_ProvideRetrofitFactory;
import com.by.fourthreethree.data.By433ApiModule_ProvideTypeAdapterFactoryFactory;
import com.by.fourthreethree.data.net.By433Api;
import com.by.fourthreethree.fragments.BaseArticleDetailFragment;
import com.by.fourthreethree.fragments.BaseArticleDetailFragment_MembersInjector;
import com.by.fourthreethree.fragments.HomeFragment;
import com.by.fourthreethree.fragments.HomeFragment_MembersInjector;
import com.by.fourthreethree.fragments.LanguageSwitchFragment;
import com.by.fourthreethree.fragments.LanguageSwitchFragment_MembersInjector;
import com.by.fourthreethree.language.LanguageDataSource;
import com.by.fourthreethree.language.LanguageLocalDataSource;
import com.by.fourthreethree.language.LanguageLocalDataSource_Factory;
import com.by.fourthreethree.language.LanguageModule;
import com.by.fourthreethree.language.LanguageModule_ProvidesLanguageLocalDataSourceFactory;
import com.by.fourthreethree.language.LanguageModule_ProvidesLanguageRemoteDataSourceFactory;
import com.by.fourthreethree.language.LanguageModule_ProvidesLanguageRepositoryFactory;
import com.by.fourthreethree.language.LanguageRemoteDataSource;
import com.by.fourthreethree.language.LanguageRemoteDataSource_Factory;
import com.by.fourthreethree.language.LanguageRepository;
import com.by.fourthreethree.language.LanguageRepository_Factory;
import com.by.fourthreethree.locale.LocaleManager;
import com.by.fourthreethree.locale.LocaleManager_MembersInjector;
import com.by.fourthreethree.sync.By433SyncAdapter;
import com.by.fourthreethree.sync.By433SyncAdapter_MembersInjector;
import com.google.gson.Gson;
import com.google.gson.TypeAdapterFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Unscoped: each get builds a new repository, but it is read only through the memoized
   * providesAdvertisementConfigRepositoryProvider.
   */
  private Provider<ProdAdvertisementConfigRepository> prodAdvertisementConfigRepositoryProvider;

  private Provider<AdvertisementConfigDataSource> providesAdvertisementConfigRepositoryProvider;

  private Provider<HttpUrl> provideBaseUrlProvider;

  private Provider<Application> provideApplicationProvider;

  private Provider<Cache> provideOkHttpCacheProvider;

  private Provider<Context> provideApplicationContextProvider;

  private Provider<OkHttpClient> provideApiClientProvider;

  private Provider<TypeAdapterFactory> provideTypeAdapterFactoryProvider;

  private Provider<Gson> provideGsonProvider;

  private Provider<Retrofit> provideRetrofitProvider;

  private Provider<By433Api> provideNetworkServiceProvider;

  /**
   * Unscoped, like languageLocalDataSourceProvider and languageRepositoryProvider; each of the
   * three is read only by the memoized module provider declared right after it.
   */
  private Provider<LanguageRemoteDataSource> languageRemoteDataSourceProvider;

  /**
   * Three fields share the type Provider<LanguageDataSource> and differ only by the module method
   * they wrap (remote, local or repository), so swapping them at a use site would still compile.
   */
  private Provider<LanguageDataSource> providesLanguageRemoteDataSourceProvider;

  private Provider<SharedPreferences> providesSharedPreferencesProvider;

  private Provider<LanguageLocalDataSource> languageLocalDataSourceProvider;

  private Provider<LanguageDataSource> providesLanguageLocalDataSourceProvider;

  private Provider<LanguageRepository> languageRepositoryProvider;

  private Provider<LanguageDataSource> providesLanguageRepositoryProvider;

  /**
   * Private so that instances come only from Builder.build, which has already filled in every
   * module.
   */
  private DaggerApplicationComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: each factory captures the provider fields it depends on when it is created, so
   * a provider must be assigned before any later line that passes it. Moving a line above its
   * dependency would hand the factory null.
   */
  private void initialize(final Builder builder) {

    // Needs only the API module, so it can come first; it is first read when Retrofit is built.
    this.provideBaseUrlProvider =
        DoubleCheck.provider(By433ApiModule_ProvideBaseUrlFactory.create(builder.by433ApiModule));

    // The Application and its context both come from the single ApplicationModule passed to the
    // builder.
    this.provideApplicationProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideApplicationFactory.create(builder.applicationModule));

    // The HTTP cache is created from the Application provider, which is why that provider is
    // assigned just above.
    this.provideOkHttpCacheProvider =
        DoubleCheck.provider(
            By433ApiModule_ProvideOkHttpCacheFactory.create(
                builder.by433ApiModule, provideApplicationProvider));

    this.provideApplicationContextProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideApplicationContextFactory.create(builder.applicationModule));

    // The OkHttp client combines the shared cache with the application context.
    this.provideApiClientProvider =
        DoubleCheck.provider(
            By433ApiModule_ProvideApiClientFactory.create(
                builder.by433ApiModule, provideOkHttpCacheProvider, provideApplicationContextProvider));

    this.provideTypeAdapterFactoryProvider =
        DoubleCheck.provider(
            By433ApiModule_ProvideTypeAdapterFactoryFactory.create(builder.by433ApiModule));

    // A single Gson, built with the provided TypeAdapterFactory, is shared by Retrofit below and
    // by the local language data source.
    this.provideGsonProvider =
        DoubleCheck.provider(
            By433ApiModule_ProvideGsonFactory.create(
                builder.by433ApiModule, provideTypeAdapterFactoryProvider));

    // Retrofit depends on the base URL, the client and Gson, so all three must already be
    // assigned.
    this.provideRetrofitProvider =
        DoubleCheck.provider(
            By433ApiModule_ProvideRetrofitFactory.create(
                builder.by433ApiModule,
                provideBaseUrlProvider,
                provideApiClientProvider,
                provideGsonProvider));

    // This one By433Api instance serves the sync adapter, the remote language source and the
    // advertisement repository.
    this.provideNetworkServiceProvider =
        DoubleCheck.provider(
            By433ApiModule_ProvideNetworkServiceFactory.create(
                builder.by433ApiModule, provideRetrofitProvider));

    this.languageRemoteDataSourceProvider =
        LanguageRemoteDataSource_Factory.create(provideNetworkServiceProvider);

    this.providesLanguageRemoteDataSourceProvider =
        DoubleCheck.provider(
            LanguageModule_ProvidesLanguageRemoteDataSourceFactory.create(
                builder.languageModule, languageRemoteDataSourceProvider));

    // SharedPreferences comes from the Application provider and, together with Gson, backs the
    // local language data source.
    this.providesSharedPreferencesProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvidesSharedPreferencesFactory.create(
                builder.applicationModule, provideApplicationProvider));

    this.languageLocalDataSourceProvider =
        LanguageLocalDataSource_Factory.create(
            providesSharedPreferencesProvider, provideGsonProvider);

    this.providesLanguageLocalDataSourceProvider =
        DoubleCheck.provider(
            LanguageModule_ProvidesLanguageLocalDataSourceFactory.create(
                builder.languageModule, languageLocalDataSourceProvider));

    // The repository takes the memoized remote and local sources, so it always receives the same
    // two source instances.
    this.languageRepositoryProvider =
        LanguageRepository_Factory.create(
            providesLanguageRemoteDataSourceProvider, providesLanguageLocalDataSourceProvider);

    this.providesLanguageRepositoryProvider =
        DoubleCheck.provider(
            LanguageModule_ProvidesLanguageRepositoryFactory.create(
                builder.languageModule, languageRepositoryProvider));

    // Depends only on the API provider, so it can sit after the network chain.
    this.prodAdvertisementConfigRepositoryProvider =
        ProdAdvertisementConfigRepository_Factory.create(provideNetworkServiceProvider);

    this.providesAdvertisementConfigRepositoryProvider =
        DoubleCheck.provider(
            AdvertisementModule_ProvidesAdvertisementConfigRepositoryFactory.create(
                builder.advertisementModule, prodAdvertisementConfigRepositoryProvider));
  }

  @Override
  public void inject(LanguageSwitchFragment languageSwitchFragment) {
    injectLanguageSwitchFragment(languageSwitchFragment);
  }

  @Override
  public void inject(LocaleManager localeManager) {
    injectLocaleManager(localeManager);
  }

  @Override
  public void inject(By433SyncAdapter by433SyncAdapter) {
    injectBy433SyncAdapter(by433SyncAdapter);
  }

  @Override
  public void inject(HomeFragment homeFragment) {
    injectHomeFragment(homeFragment);
  }

  @Override
  public void inject(MainActivity mainActivity) {
    injectMainActivity(mainActivity);
  }

  @Override
  public void inject(BaseArticleDetailFragment baseArticleDetailFragment) {
    injectBaseArticleDetailFragment(baseArticleDetailFragment);
  }

  private LanguageSwitchFragment injectLanguageSwitchFragment(
      LanguageSwitchFragment languageSwitchFragment) {

    // Calling get on the DoubleCheck provider builds the repository and its whole dependency chain
    // on first use, then returns the same instance afterwards.
    LanguageSwitchFragment_MembersInjector.injectLanguageRepository(
        languageSwitchFragment, providesLanguageRepositoryProvider.get());
    return languageSwitchFragment;
  }

  private LocaleManager injectLocaleManager(LocaleManager localeManager) {

    LocaleManager_MembersInjector.injectLanguageRepository(
        localeManager, providesLanguageRepositoryProvider.get());
    return localeManager;
  }

  private By433SyncAdapter injectBy433SyncAdapter(By433SyncAdapter by433SyncAdapter) {

    // Injects the API itself rather than a repository; the first get here may build the whole
    // network chain.
    By433SyncAdapter_MembersInjector.injectApi(by433SyncAdapter, provideNetworkServiceProvider.get());
    return by433SyncAdapter;
  }

  private HomeFragment injectHomeFragment(HomeFragment homeFragment) {

    HomeFragment_MembersInjector.injectLanguageRepository(
        homeFragment, providesLanguageRepositoryProvider.get());
    return homeFragment;
  }

  private MainActivity injectMainActivity(MainActivity mainActivity) {

    // MainActivity and BaseArticleDetailFragment receive the same advertisement repository
    // instance.
    MainActivity_MembersInjector.injectAdvertisementConfigRepository(
        mainActivity, providesAdvertisementConfigRepositoryProvider.get());
    return mainActivity;
  }

  private BaseArticleDetailFragment injectBaseArticleDetailFragment(
      BaseArticleDetailFragment baseArticleDetailFragment) {

    BaseArticleDetailFragment_MembersInjector.injectAdvertisementConfigRepository(
        baseArticleDetailFragment, providesAdvertisementConfigRepositoryProvider.get());
    return baseArticleDetailFragment;
  }

  /**
   * Collects module instances; build supplies defaults for the three modules with no-argument
   * constructors, while ApplicationModule has no default and must be set.
   */
  public static final class Builder {
    private ApplicationModule applicationModule;

    private By433ApiModule by433ApiModule;

    private LanguageModule languageModule;

    private AdvertisementModule advertisementModule;

    private Builder() {}

    public ApplicationComponent build() {
      if (by433ApiModule == null) {
        this.by433ApiModule = new By433ApiModule();
      }
      if (applicationModule == null) {
        // Checked at build time, so a missing ApplicationModule fails here rather than on the
        // first injection.
        throw new IllegalStateException(ApplicationModule.class.getCanonicalName() + " must be set");
      }
      if (languageModule == null) {
        this.languageModule = new LanguageModule();
      }
      if (advertisementModule == null) {
        this.advertisementModule = new AdvertisementModule();
      }
      return new DaggerApplicationComponent(this);
    }

    public Builder applicationModule(ApplicationModule applicationModule) {
      // A null module is rejected here with NullPointerException; leaving a setter uncalled is
      // what selects the default module.
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }

    public Builder by433ApiModule(By433ApiModule by433ApiModule) {
      this.by433ApiModule = Preconditions.checkNotNull(by433ApiModule);
      return this;
    }

    public Builder languageModule(LanguageModule languageModule) {
      this.languageModule = Preconditions.checkNotNull(languageModule);
      return this;
    }

    public Builder advertisementModule(AdvertisementModule advertisementModule) {
      this.advertisementModule = Preconditions.checkNotNull(advertisementModule);
      return this;
    }
  }
}
