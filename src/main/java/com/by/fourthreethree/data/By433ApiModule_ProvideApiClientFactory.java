/*
 * Dagger factory for the named API OkHttpClient. On each get() it pulls a Cache and a Context from
 * its providers and hands them to By433ApiModule.provideApiClient, rejecting a null result. get()
 * itself keeps nothing, so every call builds a fresh client.
 */
package com.by.fourthreethree.data;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public final class By433ApiModule_ProvideApiClientFactory implements Factory<OkHttpClient> {
  private final By433ApiModule module;

  private final Provider<Cache> cacheProvider;

  private final Provider<Context> contextProvider;

  public By433ApiModule_ProvideApiClientFactory(
      By433ApiModule module,
      Provider<Cache> cacheProvider,
      Provider<Context> contextProvider) {
    this.module = module;
    this.cacheProvider = cacheProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public OkHttpClient get() {
    // checkNotNull throws NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(
        module.provideApiClient(cacheProvider.get(), contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point that only stores the module and providers; nothing is resolved until get().
   */
  public static Factory<OkHttpClient> create(
      By433ApiModule module,
      Provider<Cache> cacheProvider,
      Provider<Context> contextProvider) {
    return new By433ApiModule_ProvideApiClientFactory(module, cacheProvider, contextProvider);
  }

  /** Proxies {@link By433ApiModule#provideApiClient(Cache, Context)}. */
  public static OkHttpClient proxyProvideApiClient(
      By433ApiModule instance, Cache cache, Context context) {
    // Skips the providers and the null check, using the caller's arguments directly.
    return instance.provideApiClient(cache, context);
  }
}
