/*
 * Sets LanguageSwitchFragment's languageRepository field: injectMembers takes one instance from
 * the provider and passes it to the static setter, which writes the package-visible field
 * directly.
 */
package com.by.fourthreethree.fragments;

import com.by.fourthreethree.language.LanguageDataSource;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class LanguageSwitchFragment_MembersInjector
    implements MembersInjector<LanguageSwitchFragment> {
  private final Provider<LanguageDataSource> languageRepositoryProvider;

  public LanguageSwitchFragment_MembersInjector(
      Provider<LanguageDataSource> languageRepositoryProvider) {
    this.languageRepositoryProvider = languageRepositoryProvider;
  }

  public static MembersInjector<LanguageSwitchFragment> create(
      Provider<LanguageDataSource> languageRepositoryProvider) {
    return new LanguageSwitchFragment_MembersInjector(languageRepositoryProvider);
  }

  @Override
  public void injectMembers(LanguageSwitchFragment instance) {
    // The provider is asked again on every call, so whether fragments share a repository depends
    // on the provider's scope.
    injectLanguageRepository(instance, languageRepositoryProvider.get());
  }

  public static void injectLanguageRepository(
      LanguageSwitchFragment instance, LanguageDataSource languageRepository) {
    instance.languageRepository = languageRepository;
  }
}
