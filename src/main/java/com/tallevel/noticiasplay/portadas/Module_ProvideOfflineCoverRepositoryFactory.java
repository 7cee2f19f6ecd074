/*
 * Dagger factory for the offline cover repository. get() takes a FlexStyleDao from its provider
 * and passes it, with the held Module instance, to the static provideOfflineCoverRepository, which
 * rejects a null result.
 */
package com.tallevel.noticiasplay.portadas;

import com.tallevel.content.domain.portada.repository.OfflineCoverRepository;
import com.tallevel.noticiasplay.portadas.data.local.daos.FlexStyleDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

/**
 * Calls Module.provideOfflineCoverRepository on each get(); scoping, where the module method is @Singleton, is done by
 * the component that holds this factory.
 */
public final class Module_ProvideOfflineCoverRepositoryFactory implements Factory<OfflineCoverRepository> {
  /**
   * The Module instance is kept because provideOfflineCoverRepository is an instance method of
   * Module.
   */
  private final Module module;

  /**
   * Read on each get(), so the DAO binding's own scope decides whether the same DAO is passed
   * every time.
   */
  private final Provider<FlexStyleDao> daoProvider;

  public Module_ProvideOfflineCoverRepositoryFactory(Module module, Provider<FlexStyleDao> daoProvider) {
    this.module = module;
    this.daoProvider = daoProvider;
  }

  @Override
  public OfflineCoverRepository get() {
    return provideOfflineCoverRepository(module, daoProvider.get());
  }

  /**
   * Wraps a javax.inject provider into Dagger's Provider type. The overload below takes a Dagger
   * provider directly.
   */
  public static Module_ProvideOfflineCoverRepositoryFactory create(Module module, javax.inject.Provider<FlexStyleDao> daoProvider) {
    return new Module_ProvideOfflineCoverRepositoryFactory(module, Providers.asDaggerProvider(daoProvider));
  }

  public static Module_ProvideOfflineCoverRepositoryFactory create(Module module, Provider<FlexStyleDao> daoProvider) {
    return new Module_ProvideOfflineCoverRepositoryFactory(module, daoProvider);
  }

  /**
   * A null from the module method fails here with NullPointerException.
   */
  public static OfflineCoverRepository provideOfflineCoverRepository(Module instance, FlexStyleDao dao) {
    return Preconditions.checkNotNullFromProvides(instance.provideOfflineCoverRepository(dao));
  }
}
