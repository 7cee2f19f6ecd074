/*
 * Builds a RightMenuViewModel from a MainRepository, an AppMenuRepository and a Context, each
 * pulled from its own provider when get runs. Static newInstance takes values that are already
 * resolved, in the same order as the constructor. The two create overloads differ only in whether
 * they take javax.inject or Dagger providers, and the javax.inject ones are wrapped before
 * storing.
 */
package com.tallevel.noticiasplay.right_menu.presentation;

import android.content.Context;

import com.tallevel.noticiasplay.main.domain.MainRepository;
import com.tallevel.noticiasplay.right_menu.domain.AppMenuRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class RightMenuViewModel_Factory implements Factory<RightMenuViewModel> {
  private final Provider<MainRepository> mainRepositoryProvider;

  private final Provider<AppMenuRepository> appMenuRepositoryProvider;

  private final Provider<Context> contextProvider;

  public RightMenuViewModel_Factory(Provider<MainRepository> mainRepositoryProvider,
      Provider<AppMenuRepository> appMenuRepositoryProvider, Provider<Context> contextProvider) {
    this.mainRepositoryProvider = mainRepositoryProvider;
    this.appMenuRepositoryProvider = appMenuRepositoryProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public RightMenuViewModel get() {
    // The providers are queried in argument order: main repository, app menu repository, then
    // context. A new view model is built on every call because nothing is cached.
    return newInstance(mainRepositoryProvider.get(), appMenuRepositoryProvider.get(), contextProvider.get());
  }

  public static RightMenuViewModel_Factory create(
      javax.inject.Provider<MainRepository> mainRepositoryProvider,
      javax.inject.Provider<AppMenuRepository> appMenuRepositoryProvider,
      javax.inject.Provider<Context> contextProvider) {
    // Each javax.inject provider is adapted separately, so all three fields end up holding Dagger
    // Provider instances.
    return new RightMenuViewModel_Factory(Providers.asDaggerProvider(mainRepositoryProvider), Providers.asDaggerProvider(appMenuRepositoryProvider), Providers.asDaggerProvider(contextProvider));
  }

  public static RightMenuViewModel_Factory create(
      Provider<MainRepository> mainRepositoryProvider,
      Provider<AppMenuRepository> appMenuRepositoryProvider, Provider<Context> contextProvider) {
    return new RightMenuViewModel_Factory(mainRepositoryProvider, appMenuRepositoryProvider, contextProvider);
  }

  public static RightMenuViewModel newInstance(MainRepository mainRepository,
      AppMenuRepository appMenuRepository, Context context) {
    // The arguments must follow the constructor order, main repository first, then app menu
    // repository, then context.
    return new RightMenuViewModel(mainRepository, appMenuRepository, context);
  }
}
