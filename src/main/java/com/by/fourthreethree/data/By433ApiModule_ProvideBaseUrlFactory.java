/*
 * Dagger factory for the base HttpUrl: each get() calls the module's provideBaseUrl, and a null
 * result throws instead of being injected.
 */
package com.by.fourthreethree.data;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.HttpUrl;

public final class By433ApiModule_ProvideBaseUrlFactory implements Factory<HttpUrl> {
  private final By433ApiModule module;

  public By433ApiModule_ProvideBaseUrlFactory(By433ApiModule module) {
    this.module = module;
  }

  @Override
  public HttpUrl get() {
    return Preconditions.checkNotNull(
        module.provideBaseUrl(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<HttpUrl> create(By433ApiModule module) {
    return new By433ApiModule_ProvideBaseUrlFactory(module);
  }
}
