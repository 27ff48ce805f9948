/*
 * Dagger members injector for BaseArticleDetailFragment: injectMembers takes an
 * AdvertisementConfigDataSource from its provider and assigns it straight to the fragment's
 * advertisementConfigRepository field, so that field must be visible from this package.
 */
package com.by.fourthreethree.fragments;

import com.by.fourthreethree.advertisement.AdvertisementConfigDataSource;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseArticleDetailFragment_MembersInjector
    implements MembersInjector<BaseArticleDetailFragment> {
  private final Provider<AdvertisementConfigDataSource> advertisementConfigRepositoryProvider;

  public BaseArticleDetailFragment_MembersInjector(
      Provider<AdvertisementConfigDataSource> advertisementConfigRepositoryProvider) {
    this.advertisementConfigRepositoryProvider = advertisementConfigRepositoryProvider;
  }

  public static MembersInjector<BaseArticleDetailFragment> create(
      Provider<AdvertisementConfigDataSource> advertisementConfigRepositoryProvider) {
    return new BaseArticleDetailFragment_MembersInjector(advertisementConfigRepositoryProvider);
  }

  @Override
  public void injectMembers(BaseArticleDetailFragment instance) {
    // One provider get() per injection; whether fragments share the instance depends on the
    // provider.
    injectAdvertisementConfigRepository(instance, advertisementConfigRepositoryProvider.get());
  }

  public static void injectAdvertisementConfigRepository(
      BaseArticleDetailFragment instance,
      AdvertisementConfigDataSource advertisementConfigRepository) {
    // A plain field write; the fragment gets the repository only when something calls this
    // injector.
    instance.advertisementConfigRepository = advertisementConfigRepository;
  }
}
