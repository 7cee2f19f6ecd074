/*
 * Returns a MenuRepository by passing a Context from the provider to the given Module's
 * provideMenuRepository. A new call is made each time get runs, with no caching here.
 */
package com.tallevel.noticiasplay.menu;

import android.content.Context;

import com.tallevel.noticiasplay.menu.domain.MenuRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class Module_ProvideMenuRepositoryFactory implements Factory<MenuRepository> {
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

  // Static entry point that does nothing beyond building a factory from the two arguments.
  public static Module_ProvideMenuRepositoryFactory create(Module module,
      Provider<Context> contextProvider) {
    return new Module_ProvideMenuRepositoryFactory(module, contextProvider);
  }

  public static MenuRepository provideMenuRepository(Module instance, Context context) {
    // checkNotNullFromProvides throws if the module returns null, so a null repository is never
    // handed out.
    return Preconditions.checkNotNullFromProvides(instance.provideMenuRepository(context));
  }
}
