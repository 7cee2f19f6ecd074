/*
 * Builds LoMasVistoViewModel instances from a repository and an app id String. get resolves both
 * providers and passes them to newInstance, which calls the constructor directly, so each call
 * yields a new view model. No null check is applied here, unlike the module-backed factories.
 */
package com.tallevel.noticiasplay.lo_mas_visto.presentation;

import com.tallevel.noticiasplay.lo_mas_visto.domain.repository.LoMasVistoRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class LoMasVistoViewModel_Factory implements Factory<LoMasVistoViewModel> {
  private final Provider<LoMasVistoRepository> loMasVistoRepositoryProvider;

  private final Provider<String> appIdProvider;

  public LoMasVistoViewModel_Factory(
      Provider<LoMasVistoRepository> loMasVistoRepositoryProvider,
      Provider<String> appIdProvider) {
    this.loMasVistoRepositoryProvider = loMasVistoRepositoryProvider;
    this.appIdProvider = appIdProvider;
  }

  @Override
  public LoMasVistoViewModel get() {
    // Java evaluates arguments left to right, so the repository provider is resolved before the
    // app id provider.
    return newInstance(loMasVistoRepositoryProvider.get(), appIdProvider.get());
  }

  public static LoMasVistoViewModel_Factory create(
      javax.inject.Provider<LoMasVistoRepository> loMasVistoRepositoryProvider,
      javax.inject.Provider<String> appIdProvider) {
    return new LoMasVistoViewModel_Factory(Providers.asDaggerProvider(loMasVistoRepositoryProvider), Providers.asDaggerProvider(appIdProvider));
  }

  public static LoMasVistoViewModel_Factory create(
      Provider<LoMasVistoRepository> loMasVistoRepositoryProvider, Provider<String> appIdProvider) {
    return new LoMasVistoViewModel_Factory(loMasVistoRepositoryProvider, appIdProvider);
  }

  /**
   * Public and static so a view model can be built from values already in hand, with no factory or
   * providers involved.
   */
  public static LoMasVistoViewModel newInstance(LoMasVistoRepository loMasVistoRepository,
      String appId) {
    return new LoMasVistoViewModel(loMasVistoRepository, appId);
  }
}
