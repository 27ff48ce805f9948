/*
 * Sets HomeFragment's languageRepository field from a Provider. Each injectMembers call asks the
 * provider for one LanguageDataSource and writes it straight into the package-visible field.
 */
package com.by.fourthreethree.fragments;

import com.by.fourthreethree.language.LanguageDataSource;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HomeFragment_MembersInjector implements MembersInjector<HomeFragment> {
  private final Provider<LanguageDataSource> languageRepositoryProvider;

  public HomeFragment_MembersInjector(Provider<LanguageDataSource> languageRepositoryProvider) {
    this.languageRepositoryProvider = languageRepositoryProvider;
  }

  public static MembersInjector<HomeFragment> create(
      Provider<LanguageDataSource> languageRepositoryProvider) {
    return new HomeFragment_MembersInjector(languageRepositoryProvider);
  }

  @Override
  public void injectMembers(HomeFragment instance) {
    // A fresh provider lookup on every call.
    injectLanguageRepository(instance, languageRepositoryProvider.get());
  }

  public static void injectLanguageRepository(HomeFragment instance,
      LanguageDataSource languageRepository) {
    instance.languageRepository = languageRepository;
  }
}
