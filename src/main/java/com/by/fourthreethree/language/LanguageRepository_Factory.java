/*
 * Dagger Factory that builds a new LanguageRepository on each get, from one provider for the
 * remote source and one for the local source.
 */
package com.by.fourthreethree.language;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LanguageRepository_Factory implements Factory<LanguageRepository> {
  private final Provider<LanguageDataSource> remoteDataSourceProvider;

  private final Provider<LanguageDataSource> localDataSourceProvider;

  public LanguageRepository_Factory(
      Provider<LanguageDataSource> remoteDataSourceProvider,
      Provider<LanguageDataSource> localDataSourceProvider) {
    this.remoteDataSourceProvider = remoteDataSourceProvider;
    this.localDataSourceProvider = localDataSourceProvider;
  }

  @Override
  public LanguageRepository get() {
    // Argument order matters: both providers have the same type, so swapping them would silently
    // give the repository its sources in reverse.
    return new LanguageRepository(remoteDataSourceProvider.get(), localDataSourceProvider.get());
  }

  public static Factory<LanguageRepository> create(
      Provider<LanguageDataSource> remoteDataSourceProvider,
      Provider<LanguageDataSource> localDataSourceProvider) {
    return new LanguageRepository_Factory(remoteDataSourceProvider, localDataSourceProvider);
  }
}
