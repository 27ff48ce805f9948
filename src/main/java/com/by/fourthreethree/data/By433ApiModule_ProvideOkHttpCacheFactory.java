/*
 * Dagger factory for the OkHttp Cache: each get() takes an Application from the provider, hands it
 * to the module's provideOkHttpCache and rejects a null result.
 */
package com.by.fourthreethree.data;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Cache;

public final class By433ApiModule_ProvideOkHttpCacheFactory implements Factory<Cache> {
  private final By433ApiModule module;

  private final Provider<Application> applicationProvider;

  public By433ApiModule_ProvideOkHttpCacheFactory(
      By433ApiModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Cache get() {
    // The factory keeps nothing between calls, so every get() asks the module for a cache again.
    return Preconditions.checkNotNull(
        module.provideOkHttpCache(applicationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Cache> create(
      By433ApiModule module, Provider<Application> applicationProvider) {
    return new By433ApiModule_ProvideOkHttpCacheFactory(module, applicationProvider);
  }
}
