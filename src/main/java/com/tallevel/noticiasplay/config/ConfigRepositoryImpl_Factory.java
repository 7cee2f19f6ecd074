/*
 * Builds ConfigRepositoryImpl objects by calling its constructor directly with a Context taken
 * from the provider, with no module method in between.
 */
package com.tallevel.noticiasplay.config;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class ConfigRepositoryImpl_Factory implements Factory<ConfigRepositoryImpl> {
  private final Provider<Context> contextProvider;

  public ConfigRepositoryImpl_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ConfigRepositoryImpl get() {
    // Each call asks the provider for a Context and constructs a new ConfigRepositoryImpl, so this
    // factory itself shares no instance.
    return newInstance(contextProvider.get());
  }

  public static ConfigRepositoryImpl_Factory create(
      javax.inject.Provider<Context> contextProvider) {
    return new ConfigRepositoryImpl_Factory(Providers.asDaggerProvider(contextProvider));
  }

  public static ConfigRepositoryImpl_Factory create(Provider<Context> contextProvider) {
    return new ConfigRepositoryImpl_Factory(contextProvider);
  }

  /**
   * No null check is needed here, since a constructor call cannot yield null.
   */
  public static ConfigRepositoryImpl newInstance(Context context) {
    return new ConfigRepositoryImpl(context);
  }
}
