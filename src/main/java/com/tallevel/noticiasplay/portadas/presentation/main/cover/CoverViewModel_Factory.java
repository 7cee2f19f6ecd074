/*
 * Builds CoverViewModel instances for Dagger. On each get call the factory asks its two providers
 * for a PortadasRepository and a MainRepository, then newInstance passes them to the constructor
 * in that order. The two create overloads differ in one way: one takes javax.inject providers and
 * wraps them with Providers.asDaggerProvider, the other takes Dagger's own Provider type as is.
 */
package com.tallevel.noticiasplay.portadas.presentation.main.cover;

import com.tallevel.content.domain.portada.repository.PortadasRepository;
import com.tallevel.noticiasplay.main.domain.MainRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class CoverViewModel_Factory implements Factory<CoverViewModel> {
  private final Provider<PortadasRepository> coversRepositoryProvider;

  private final Provider<MainRepository> mainRepositoryProvider;

  public CoverViewModel_Factory(Provider<PortadasRepository> coversRepositoryProvider,
      Provider<MainRepository> mainRepositoryProvider) {
    this.coversRepositoryProvider = coversRepositoryProvider;
    this.mainRepositoryProvider = mainRepositoryProvider;
  }

  @Override
  public CoverViewModel get() {
    // Both providers are asked again on every call, so whether two view models share a repository
    // depends on how those providers are scoped, not on this factory.
    return newInstance(coversRepositoryProvider.get(), mainRepositoryProvider.get());
  }

  public static CoverViewModel_Factory create(
      javax.inject.Provider<PortadasRepository> coversRepositoryProvider,
      javax.inject.Provider<MainRepository> mainRepositoryProvider) {
    return new CoverViewModel_Factory(Providers.asDaggerProvider(coversRepositoryProvider), Providers.asDaggerProvider(mainRepositoryProvider));
  }

  public static CoverViewModel_Factory create(Provider<PortadasRepository> coversRepositoryProvider,
      Provider<MainRepository> mainRepositoryProvider) {
    return new CoverViewModel_Factory(coversRepositoryProvider, mainRepositoryProvider);
  }

  public static CoverViewModel newInstance(PortadasRepository coversRepository,
      MainRepository mainRepository) {
    return new CoverViewModel(coversRepository, mainRepository);
  }
}
