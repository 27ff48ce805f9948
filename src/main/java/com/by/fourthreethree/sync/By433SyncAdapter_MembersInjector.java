/*
 * Sets the api field of a By433SyncAdapter from a By433Api provider. injectMembers fetches a value
 * on each call and passes it to injectApi, which writes the field directly, so that field must
 * stay visible within this package.
 */
package com.by.fourthreethree.sync;

import com.by.fourthreethree.data.net.By433Api;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class By433SyncAdapter_MembersInjector
    implements MembersInjector<By433SyncAdapter> {
  private final Provider<By433Api> apiProvider;

  public By433SyncAdapter_MembersInjector(Provider<By433Api> apiProvider) {
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<By433SyncAdapter> create(
      Provider<By433Api> apiProvider) {
    return new By433SyncAdapter_MembersInjector(apiProvider);
  }

  @Override
  public void injectMembers(By433SyncAdapter instance) {
    injectApi(instance, apiProvider.get());
  }

  public static void injectApi(By433SyncAdapter instance, By433Api api) {
    instance.api = api;
  }
}
