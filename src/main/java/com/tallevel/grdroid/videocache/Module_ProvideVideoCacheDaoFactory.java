package com.tallevel.grdroid.videocache;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

/**
 * Module is a Kotlin object, so its provider is reached through Module.INSTANCE and the factory
 * holds no module instance. Each get() asks the database for its DAO again.
 */
public final class Module_ProvideVideoCacheDaoFactory implements Factory<VideoCacheHeadersDao> {
  private final Provider<Context> contextProvider;

  public Module_ProvideVideoCacheDaoFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public VideoCacheHeadersDao get() {
    return provideVideoCacheDao(contextProvider.get());
  }

  public static Module_ProvideVideoCacheDaoFactory create(
      javax.inject.Provider<Context> contextProvider) {
    return new Module_ProvideVideoCacheDaoFactory(Providers.asDaggerProvider(contextProvider));
  }

  public static Module_ProvideVideoCacheDaoFactory create(Provider<Context> contextProvider) {
    return new Module_ProvideVideoCacheDaoFactory(contextProvider);
  }

  public static VideoCacheHeadersDao provideVideoCacheDao(Context context) {
    return Preconditions.checkNotNullFromProvides(Module.INSTANCE.provideVideoCacheDao(context));
  }
}
