/*
 * Dagger Factory that builds a new LanguageLocalDataSource on each get, pulling SharedPreferences
 * and Gson from their providers at that moment; create is the static entry point that wires the
 * two providers in.
 */
package com.by.fourthreethree.language;

import android.content.SharedPreferences;

import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LanguageLocalDataSource_Factory implements Factory<LanguageLocalDataSource> {
  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<Gson> gsonProvider;

  public LanguageLocalDataSource_Factory(
      Provider<SharedPreferences> preferencesProvider, Provider<Gson> gsonProvider) {
    this.preferencesProvider = preferencesProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public LanguageLocalDataSource get() {
    // No instance is kept here; any singleton scoping is applied by whatever wraps this factory.
    return new LanguageLocalDataSource(preferencesProvider.get(), gsonProvider.get());
  }

  public static Factory<LanguageLocalDataSource> create(
      Provider<SharedPreferences> preferencesProvider, Provider<Gson> gsonProvider) {
    return new LanguageLocalDataSource_Factory(preferencesProvider, gsonProvider);
  }
}
