/*
 * Supplies a DataBaseManager, the type that several other factories here request through a
 * Provider. It does so by passing a Context from its provider to Module.provideDataBaseManager and
 * checking the result for null.
 */
package com.tallevel.noticiasplay.database;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class Module_ProvideDataBaseManagerFactory implements Factory<DataBaseManager> {
  private final Module module;

  private final Provider<Context> contextProvider;

  public Module_ProvideDataBaseManagerFactory(Module module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public DataBaseManager get() {
    // The Context is fetched on each get() call; whether the manager is new or reused depends on
    // the module method and on how this factory is scoped.
    return provideDataBaseManager(module, contextProvider.get());
  }

  public static Module_ProvideDataBaseManagerFactory create(Module module,
      javax.inject.Provider<Context> contextProvider) {
    return new Module_ProvideDataBaseManagerFactory(module, Providers.asDaggerProvider(contextProvider));
  }

  public static Module_ProvideDataBaseManagerFactory create(Module module,
      Provider<Context> contextProvider) {
    return new Module_ProvideDataBaseManagerFactory(module, contextProvider);
  }

  public static DataBaseManager provideDataBaseManager(Module instance, Context context) {
    // Throws a NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideDataBaseManager(context));
  }
}
