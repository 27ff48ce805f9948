/*
 * Dagger Factory for the @Local LanguageDataSource binding: each get takes a
 * LanguageLocalDataSource from its provider and passes it through
 * LanguageModule.providesLanguageLocalDataSource. The static create wires the module and provider,
 * and the proxy method calls the module method directly without a null check.
 */
package com.by.fourthreethree.language;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LanguageModule_ProvidesLanguageLocalDataSourceFactory implements Factory<LanguageDataSource> {
  private final LanguageModule module;

  private final Provider<LanguageLocalDataSource> languageLocalDataSourceProvider;

  public LanguageModule_ProvidesLanguageLocalDataSourceFactory(
      LanguageModule module,
      Provider<LanguageLocalDataSource> languageLocalDataSourceProvider) {
    this.module = module;
    this.languageLocalDataSourceProvider = languageLocalDataSourceProvider;
  }

  @Override
  public LanguageDataSource get() {
    // A null from the module method is rejected here with a NullPointerException carrying this
    // message, because the method is not marked @Nullable.
    return Preconditions.checkNotNull(
        module.providesLanguageLocalDataSource(languageLocalDataSourceProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LanguageDataSource> create(
      LanguageModule module,
      Provider<LanguageLocalDataSource> languageLocalDataSourceProvider) {
    return new LanguageModule_ProvidesLanguageLocalDataSourceFactory(module, languageLocalDataSourceProvider);
  }

  /** Proxies {@link LanguageModule#providesLanguageLocalDataSource(LanguageLocalDataSource)}. */
  public static LanguageDataSource proxyProvidesLanguageLocalDataSource(
      LanguageModule instance,
      LanguageLocalDataSource localDataSource) {
    // Calls the module method directly, so unlike get the result is not checked for null.
    return instance.providesLanguageLocalDataSource(localDataSource);
  }
}
