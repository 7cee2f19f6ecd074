package com.tallevel.noticiasplay.portadas;

import com.tallevel.noticiasplay.portadas.data.local.daos.FlexStyleDao;
import com.tallevel.noticiasplay.portadas.data.local.database.FlexDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

/**
 * Calls Module.provideFlexStyleDao on each get(); scoping, where the module method is @Singleton, is done by
 * the component that holds this factory.
 */
public final class Module_ProvideFlexStyleDaoFactory implements Factory<FlexStyleDao> {
  private final Module module;

  private final Provider<FlexDatabase> dbProvider;

  public Module_ProvideFlexStyleDaoFactory(Module module, Provider<FlexDatabase> dbProvider) {
    this.module = module;
    this.dbProvider = dbProvider;
  }

  @Override
  public FlexStyleDao get() {
    return provideFlexStyleDao(module, dbProvider.get());
  }

  public static Module_ProvideFlexStyleDaoFactory create(Module module, javax.inject.Provider<FlexDatabase> dbProvider) {
    return new Module_ProvideFlexStyleDaoFactory(module, Providers.asDaggerProvider(dbProvider));
  }

  public static Module_ProvideFlexStyleDaoFactory create(Module module, Provider<FlexDatabase> dbProvider) {
    return new Module_ProvideFlexStyleDaoFactory(module, dbProvider);
  }

  /**
   * A null from the module method fails here with NullPointerException.
   */
  public static FlexStyleDao provideFlexStyleDao(Module instance, FlexDatabase db) {
    return Preconditions.checkNotNullFromProvides(instance.provideFlexStyleDao(db));
  }
}
