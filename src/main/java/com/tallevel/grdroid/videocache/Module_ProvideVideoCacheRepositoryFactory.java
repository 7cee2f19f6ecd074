package com.tallevel.grdroid.videocache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

/**
 * Unscoped, like the module method: every get() builds a new repository around the DAO the
 * provider gives.
 */
public final class Module_ProvideVideoCacheRepositoryFactory implements Factory<VideoCacheRepository> {
  private final Provider<VideoCacheHeadersDao> daoProvider;

  public Module_ProvideVideoCacheRepositoryFactory(Provider<VideoCacheHeadersDao> daoProvider) {
    this.daoProvider = daoProvider;
  }

  @Override
  public VideoCacheRepository get() {
    return provideVideoCacheRepository(daoProvider.get());
  }

  public static Module_ProvideVideoCacheRepositoryFactory create(
      javax.inject.Provider<VideoCacheHeadersDao> daoProvider) {
    return new Module_ProvideVideoCacheRepositoryFactory(Providers.asDaggerProvider(daoProvider));
  }

  public static Module_ProvideVideoCacheRepositoryFactory create(
      Provider<VideoCacheHeadersDao> daoProvider) {
    return new Module_ProvideVideoCacheRepositoryFactory(daoProvider);
  }

  public static VideoCacheRepository provideVideoCacheRepository(VideoCacheHeadersDao dao) {
    return Preconditions.checkNotNullFromProvides(Module.INSTANCE.provideVideoCacheRepository(dao));
  }
}
