/*
 * Produces an AppMenuRepository by calling provideAppMenuRepository on a held Module instance,
 * using a Context taken from its provider. Unlike the radio factories, the module is an object the
 * caller must pass in, not a singleton.
 */
package com.tallevel.noticiasplay.right_menu;

import android.content.Context;

import com.tallevel.noticiasplay.right_menu.domain.AppMenuRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class Module_ProvideAppMenuRepositoryFactory implements Factory<AppMenuRepository> {
  private final Module module;

  private final Provider<Context> contextProvider;

  public Module_ProvideAppMenuRepositoryFactory(Module module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public AppMenuRepository get() {
    // The same module object is reused on every call, while the context provider is asked again
    // each time.
    return provideAppMenuRepository(module, contextProvider.get());
  }

  public static Module_ProvideAppMenuRepositoryFactory create(Module module,
      javax.inject.Provider<Context> contextProvider) {
    return new Module_ProvideAppMenuRepositoryFactory(module, Providers.asDaggerProvider(contextProvider));
  }

  public static Module_ProvideAppMenuRepositoryFactory create(Module module,
      Provider<Context> contextProvider) {
    return new Module_ProvideAppMenuRepositoryFactory(module, contextProvider);
  }

  public static AppMenuRepository provideAppMenuRepository(Module instance, Context context) {
    // The module instance is an explicit argument, so this static path works without a factory
    // object. A null repository makes it throw.
    return Preconditions.checkNotNullFromProvides(instance.provideAppMenuRepository(context));
  }
}
