/*
 * Produces a MenuRepository by taking a Context from its provider and passing it to
 * provideMenuRepository on the Module instance it was given. A null result is rejected. Nothing is
 * cached: each get resolves the context again and calls the module again, so any sharing comes
 * from how the factory is wired.
 */
package com.tallevel.noticiasplay.menu.di;

import android.content.Context;

import com.tallevel.noticiasplay.menu.domain.MenuRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class Module_ProvideMenuRepositoryFactory implements Factory<MenuRepository> {
  /**
   * Module instance supplied by the caller; unlike the playlist factories, this one does not use a
   * static INSTANCE.
   */
  private final Module module;

  private final Provider<Context> contextProvider;

  public Module_ProvideMenuRepositoryFactory(Module module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public MenuRepository get() {
    return provideMenuRepository(module, contextProvider.get());
  }

  /**
   * Wraps a javax.inject provider as a Dagger Provider so both kinds of caller reach the same
   * constructor.
   */
  public static Module_ProvideMenuRepositoryFactory create(Module module,
      javax.inject.Provider<Context> contextProvider) {
    return new Module_ProvideMenuRepositoryFactory(module, Providers.asDaggerProvider(contextProvider));
  }

  public static Module_ProvideMenuRepositoryFactory create(Module module,
      Provider<Context> contextProvider) {
    return new Module_ProvideMenuRepositoryFactory(module, contextProvider);
  }

  /**
   * Static path that get uses, also callable without a factory; checkNotNullFromProvides throws if
   * the module returns null.
   */
  public static MenuRepository provideMenuRepository(Module instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideMenuRepository(context));
  }
}
