/*
 * Dagger factory for the Gson TypeAdapterFactory: each get() calls
 * By433ApiModule.provideTypeAdapterFactory, which takes no inputs, and rejects a null result.
 */
package com.by.fourthreethree.data;

import com.google.gson.TypeAdapterFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class By433ApiModule_ProvideTypeAdapterFactoryFactory
    implements Factory<TypeAdapterFactory> {
  private final By433ApiModule module;

  public By433ApiModule_ProvideTypeAdapterFactoryFactory(By433ApiModule module) {
    this.module = module;
  }

  @Override
  public TypeAdapterFactory get() {
    // The module delegates to EntityTypeAdapterFactory.create(); a null would throw
    // NullPointerException here.
    return Preconditions.checkNotNull(
        module.provideTypeAdapterFactory(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TypeAdapterFactory> create(By433ApiModule module) {
    return new By433ApiModule_ProvideTypeAdapterFactoryFactory(module);
  }
}
