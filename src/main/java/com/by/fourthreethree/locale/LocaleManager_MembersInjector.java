/*
 * Dagger members injector for LocaleManager: on each injectMembers call it takes a
 * LanguageDataSource from its provider and writes it straight into the package-visible
 * languageRepository field.
 */
package com.by.fourthreethree.locale;

import com.by.fourthreethree.language.LanguageDataSource;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LocaleManager_MembersInjector implements MembersInjector<LocaleManager> {
  private final Provider<LanguageDataSource> languageRepositoryProvider;

  public LocaleManager_MembersInjector(Provider<LanguageDataSource> languageRepositoryProvider) {
    this.languageRepositoryProvider = languageRepositoryProvider;
  }

  public static MembersInjector<LocaleManager> create(
      Provider<LanguageDataSource> languageRepositoryProvider) {
    return new LocaleManager_MembersInjector(languageRepositoryProvider);
  }

  @Override
  public void injectMembers(LocaleManager instance) {
    // get() runs once per injection, so the provided repository's scope decides whether managers
    // share one instance.
    injectLanguageRepository(instance, languageRepositoryProvider.get());
  }

  public static void injectLanguageRepository(
      LocaleManager instance, LanguageDataSource languageRepository) {
    instance.languageRepository = languageRepository;
  }
}
