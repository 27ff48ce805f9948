/*
 * Dagger factory for Retrofit. Each get() resolves the base URL, the OkHttpClient and Gson from
 * three providers, in that order, and passes them to By433ApiModule.provideRetrofit, which builds
 * a new Retrofit. A null from the module is turned into a NullPointerException.
 */
package com.by.fourthreethree.data;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class By433ApiModule_ProvideRetrofitFactory implements Factory<Retrofit> {
  private final By433ApiModule module;

  private final Provider<HttpUrl> baseUrlProvider;

  private final Provider<OkHttpClient> clientProvider;

  private final Provider<Gson> gsonProvider;

  public By433ApiModule_ProvideRetrofitFactory(
      By433ApiModule module,
      Provider<HttpUrl> baseUrlProvider,
      Provider<OkHttpClient> clientProvider,
      Provider<Gson> gsonProvider) {
    this.module = module;
    this.baseUrlProvider = baseUrlProvider;
    this.clientProvider = clientProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public Retrofit get() {
    // Argument order must match provideRetrofit(HttpUrl, OkHttpClient, Gson); the providers are
    // resolved before the module is invoked.
    return Preconditions.checkNotNull(
        module.provideRetrofit(baseUrlProvider.get(), clientProvider.get(), gsonProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Retrofit> create(
      By433ApiModule module,
      Provider<HttpUrl> baseUrlProvider,
      Provider<OkHttpClient> clientProvider,
      Provider<Gson> gsonProvider) {
    // Only stores the module and providers; nothing is built until get().
    return new By433ApiModule_ProvideRetrofitFactory(
        module, baseUrlProvider, clientProvider, gsonProvider);
  }

  /** Proxies {@link By433ApiModule#provideRetrofit(HttpUrl, OkHttpClient, Gson)}. */
  public static Retrofit proxyProvideRetrofit(
      By433ApiModule instance, HttpUrl baseUrl, OkHttpClient client, Gson gson) {
    // Uses caller-supplied values directly, with no provider lookups and no null check.
    return instance.provideRetrofit(baseUrl, client, gson);
  }
}
