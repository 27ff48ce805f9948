/*
 * Builds a new ProdAdvertisementConfigRepository from the By433Api provider each time get is
 * called, so every instance starts its own config fetch.
 */
package com.by.fourthreethree.advertisement;

import com.by.fourthreethree.data.net.By433Api;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProdAdvertisementConfigRepository_Factory implements Factory<ProdAdvertisementConfigRepository> {
  private final Provider<By433Api> apiProvider;

  public ProdAdvertisementConfigRepository_Factory(Provider<By433Api> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public ProdAdvertisementConfigRepository get() {
    // The api provider is resolved here, at call time, not when the factory is constructed.
    return new ProdAdvertisementConfigRepository(apiProvider.get());
  }

  public static Factory<ProdAdvertisementConfigRepository> create(
      Provider<By433Api> apiProvider) {
    return new ProdAdvertisementConfigRepository_Factory(apiProvider);
  }
}
