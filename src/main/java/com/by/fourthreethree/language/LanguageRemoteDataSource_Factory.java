/*
 * Dagger Factory that creates a new LanguageRemoteDataSource on each get, using the By433Api taken
 * from its provider at that moment; create wraps a provider in this factory.
 */
package com.by.fourthreethree.language;

import com.by.fourthreethree.data.net.By433Api;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LanguageRemoteDataSource_Factory implements Factory<LanguageRemoteDataSource> {
  private final Provider<By433Api> apiProvider;

  public LanguageRemoteDataSource_Factory(Provider<By433Api> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public LanguageRemoteDataSource get() {
    return new LanguageRemoteDataSource(apiProvider.get());
  }

  public static Factory<LanguageRemoteDataSource> create(Provider<By433Api> apiProvider) {
    return new LanguageRemoteDataSource_Factory(apiProvider);
  }
}
