/*
 * Dagger factory for Gson: each get() fetches a TypeAdapterFactory from its provider and passes it
 * to By433ApiModule.provideGson, which builds a new lenient Gson.
 */
package com.by.fourthreethree.data;

import com.google.gson.Gson;
import com.google.gson.TypeAdapterFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class By433ApiModule_ProvideGsonFactory implements Factory<Gson> {
  private final By433ApiModule module;

  private final Provider<TypeAdapterFactory> typeAdapterFactoryProvider;

  public By433ApiModule_ProvideGsonFactory(
      By433ApiModule module, Provider<TypeAdapterFactory> typeAdapterFactoryProvider) {
    this.module = module;
    this.typeAdapterFactoryProvider = typeAdapterFactoryProvider;
  }

  @Override
  public Gson get() {
    // A null from the module becomes a NullPointerException carrying this message instead of
    // reaching callers.
    return Preconditions.checkNotNull(
        module.provideGson(typeAdapterFactoryProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Gson> create(
      By433ApiModule module, Provider<TypeAdapterFactory> typeAdapterFactoryProvider) {
    // Only stores the module and provider; the adapter factory is resolved on get().
    return new By433ApiModule_ProvideGsonFactory(module, typeAdapterFactoryProvider);
  }
}
