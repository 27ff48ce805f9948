/*
 * Dagger members injector that sets MainActivity's advertisementConfigRepository field from a
 * provider. injectMembers asks the provider for a value on every call, and the static method
 * assigns the field directly, which works because the field is package-private and both classes
 * share a package.
 */
package com.by.fourthreethree.activities;

import com.by.fourthreethree.advertisement.AdvertisementConfigDataSource;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<AdvertisementConfigDataSource> advertisementConfigRepositoryProvider;

  public MainActivity_MembersInjector(
      Provider<AdvertisementConfigDataSource> advertisementConfigRepositoryProvider) {
    this.advertisementConfigRepositoryProvider = advertisementConfigRepositoryProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<AdvertisementConfigDataSource> advertisementConfigRepositoryProvider) {
    return new MainActivity_MembersInjector(advertisementConfigRepositoryProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // A fresh provider lookup per injection; whether the same instance comes back depends on how
    // the provider is bound.
    injectAdvertisementConfigRepository(instance, advertisementConfigRepositoryProvider.get());
  }

  public static void injectAdvertisementConfigRepository(
      MainActivity instance, AdvertisementConfigDataSource advertisementConfigRepository) {
    instance.advertisementConfigRepository = advertisementConfigRepository;
  }
}
