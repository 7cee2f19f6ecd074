/*
 * Supplies an ArticlesMemoryCache from Module.provideArticlesMemoryCache, which takes no
 * arguments, so the factory holds only the module.
 */
package com.tallevel.noticiasplay.detail;

import com.tallevel.noticiasplay.detail.data.ArticlesMemoryCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class Module_ProvideArticlesMemoryCacheFactory implements Factory<ArticlesMemoryCache> {
  private final Module module;

  public Module_ProvideArticlesMemoryCacheFactory(Module module) {
    this.module = module;
  }

  @Override
  public ArticlesMemoryCache get() {
    // Every call goes back to the module; whether one cache is shared across callers depends on
    // that method or on the scoping around this factory.
    return provideArticlesMemoryCache(module);
  }

  public static Module_ProvideArticlesMemoryCacheFactory create(Module module) {
    return new Module_ProvideArticlesMemoryCacheFactory(module);
  }

  public static ArticlesMemoryCache provideArticlesMemoryCache(Module instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideArticlesMemoryCache());
  }
}
