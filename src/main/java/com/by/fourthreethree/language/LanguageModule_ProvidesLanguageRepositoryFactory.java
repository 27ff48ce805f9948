/*
 * Dagger Factory for the @Repository LanguageDataSource binding: each get takes a
 * LanguageRepository from its provider and passes it through
 * LanguageModule.providesLanguageRepository. The static create wires the module and provider, and
 * the proxy method calls that module method directly.
 */
package com.by.fourthreethree.language;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LanguageModule_ProvidesLanguageRepositoryFactory implements Factory<LanguageDataSource> {
  private final LanguageModule module;

  private final Provider<LanguageRepository> languageRepositoryProvider;

  public LanguageModule_ProvidesLanguageRepositoryFactory(
      LanguageModule module,
      Provider<LanguageRepository> languageRepositoryProvider) {
    this.module = module;
    this.languageRepositoryProvider = languageRepositoryProvider;
  }

  @Override
  public LanguageDataSource get() {
    // A null result throws a NullPointerException with this message, because the provides method
    // is not @Nullable.
    return Preconditions.checkNotNull(
        module.providesLanguageRepository(languageRepositoryProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LanguageDataSource> create(
      LanguageModule module,
      Provider<LanguageRepository> languageRepositoryProvider) {
    return new LanguageModule_ProvidesLanguageRepositoryFactory(module, languageRepositoryProvider);
  }

  /** Proxies {@link LanguageModule#providesLanguageRepository(LanguageRepository)}. */
  public static LanguageDataSource proxyProvidesLanguageRepository(
      LanguageModule instance,
      LanguageRepository languageRepository) {
    // Direct module call; the result is not null-checked here.
    return instance.providesLanguageRepository(languageRepository);
  }
}
