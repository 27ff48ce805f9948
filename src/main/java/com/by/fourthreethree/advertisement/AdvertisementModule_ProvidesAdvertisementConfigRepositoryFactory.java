/*
 * Supplies the Repository-bound AdvertisementConfigDataSource to dagger. It pulls a
 * ProdAdvertisementConfigRepository from its provider and passes it through the module's provides
 * method. get resolves the provider on every call, so any single-instance caching comes from how
 * this factory is wrapped, not from this class. The static proxy calls the provides method
 * directly, without a factory instance.
 */
package com.by.fourthreethree.advertisement;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AdvertisementModule_ProvidesAdvertisementConfigRepositoryFactory implements Factory<AdvertisementConfigDataSource> {
  private final AdvertisementModule module;

  private final Provider<ProdAdvertisementConfigRepository> advertisementConfigRepositoryProvider;

  public AdvertisementModule_ProvidesAdvertisementConfigRepositoryFactory(
      AdvertisementModule module,
      Provider<ProdAdvertisementConfigRepository> advertisementConfigRepositoryProvider) {
    this.module = module;
    this.advertisementConfigRepositoryProvider = advertisementConfigRepositoryProvider;
  }

  @Override
  public AdvertisementConfigDataSource get() {
    // A null from the module method fails here with this message instead of reaching injection
    // sites.
    return Preconditions.checkNotNull(module.providesAdvertisementConfigRepository(advertisementConfigRepositoryProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AdvertisementConfigDataSource> create(AdvertisementModule module,
      Provider<ProdAdvertisementConfigRepository> advertisementConfigRepositoryProvider) {
    return new AdvertisementModule_ProvidesAdvertisementConfigRepositoryFactory(module, advertisementConfigRepositoryProvider);
  }

  /** Proxies {@link AdvertisementModule#providesAdvertisementConfigRepository(ProdAdvertisementConfigRepository)}. */
  public static AdvertisementConfigDataSource proxyProvidesAdvertisementConfigRepository(
      AdvertisementModule instance, ProdAdvertisementConfigRepository advertisementConfigRepository) {
    return instance.providesAdvertisementConfigRepository(advertisementConfigRepository);
  }
}
