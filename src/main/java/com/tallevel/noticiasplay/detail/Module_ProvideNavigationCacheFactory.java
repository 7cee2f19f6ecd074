/*
 * Supplies a NavigationCache from the argument-free Module.provideNavigationCache, so the only
 * state this factory holds is the module reference.
 */
package com.tallevel.noticiasplay.detail;

import com.tallevel.noticiasplay.detail.domain.NavigationCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class Module_ProvideNavigationCacheFactory implements Factory<NavigationCache> {
  private final Module module;

  public Module_ProvideNavigationCacheFactory(Module module) {
    this.module = module;
  }

  @Override
  public NavigationCache get() {
    return provideNavigationCache(module);
  }

  public static Module_ProvideNavigationCacheFactory create(Module module) {
    return new Module_ProvideNavigationCacheFactory(module);
  }

  public static NavigationCache provideNavigationCache(Module instance) {
    // A null NavigationCache from the module throws a NullPointerException here rather than being
    // injected.
    return Preconditions.checkNotNullFromProvides(instance.provideNavigationCache());
  }
}
