/*
 * Dagger Factory for the @Remote LanguageDataSource binding: each get takes a
 * LanguageRemoteDataSource from its provider and routes it through
 * LanguageModule.providesLanguageRemoteDataSource. The static create wires the module and
 * provider, and the proxy method calls the module method directly on a given module instance.
 */
package com.by.fourthreethree.language;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LanguageModule_ProvidesLanguageRemoteDataSourceFactory implements Factory<LanguageDataSource> {
  private final LanguageModule module;

  private final Provider<LanguageRemoteDataSource> languageRemoteDataSourceProvider;

  public LanguageModule_ProvidesLanguageRemoteDataSourceFactory(
      LanguageModule module,
      Provider<LanguageRemoteDataSource> languageRemoteDataSourceProvider) {
    this.module = module;
    this.languageRemoteDataSourceProvider = languageRemoteDataSourceProvider;
  }

  @Override
  public LanguageDataSource get() {
    // Fails with a NullPointerException and this message if the module method returns null, since
    // it is not declared @Nullable.
    return Preconditions.checkNotNull(
        module.providesLanguageRemoteDataSource(languageRemoteDataSourceProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LanguageDataSource> create(
      LanguageModule module,
      Provider<LanguageRemoteDataSource> languageRemoteDataSourceProvider) {
    return new LanguageModule_ProvidesLanguageRemoteDataSourceFactory(module, languageRemoteDataSourceProvider);
  }

  /** Proxies {@link LanguageModule#providesLanguageRemoteDataSource(LanguageRemoteDataSource)}. */
  public static LanguageDataSource proxyProvidesLanguageRemoteDataSource(
      LanguageModule instance,
      LanguageRemoteDataSource remoteDataSource) {
    // Direct call with no null check, unlike get.
    return instance.providesLanguageRemoteDataSource(remoteDataSource);
  }
}
