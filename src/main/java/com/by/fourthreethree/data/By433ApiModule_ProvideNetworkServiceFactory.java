/*
 * Dagger factory for the By433Api service: each get() obtains a Retrofit instance from its
 * provider and asks By433ApiModule.provideNetworkService to create the interface implementation
 * from it. Null results are rejected with NullPointerException.
 */
package com.by.fourthreethree.data;

import com.by.fourthreethree.data.net.By433Api;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class By433ApiModule_ProvideNetworkServiceFactory implements Factory<By433Api> {
  private final By433ApiModule module;

  private final Provider<Retrofit> retrofitProvider;

  public By433ApiModule_ProvideNetworkServiceFactory(
      By433ApiModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public By433Api get() {
    // Retrofit is fetched on every call, so each get() creates a new service implementation.
    return Preconditions.checkNotNull(
        module.provideNetworkService(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<By433Api> create(
      By433ApiModule module, Provider<Retrofit> retrofitProvider) {
    // Only captures its arguments; nothing is resolved until get().
    return new By433ApiModule_ProvideNetworkServiceFactory(module, retrofitProvider);
  }

  /** Proxies {@link By433ApiModule#provideNetworkService(Retrofit)}. */
  public static By433Api proxyProvideNetworkService(By433ApiModule instance, Retrofit retrofit) {
    // Calls the module directly with the given Retrofit, skipping the provider and the null check.
    return instance.provideNetworkService(retrofit);
  }
}
