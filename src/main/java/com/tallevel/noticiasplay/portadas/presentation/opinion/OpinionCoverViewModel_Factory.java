/*
 * Builds OpinionCoverViewModel instances for Dagger from a single PortadasRepository provider. On
 * every get the provider is asked again and its result is passed to the constructor through
 * newInstance. One create overload wraps a javax.inject provider with Providers.asDaggerProvider,
 * while the other takes Dagger's Provider directly.
 */
package com.tallevel.noticiasplay.portadas.presentation.opinion;

import com.tallevel.content.domain.portada.repository.PortadasRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class OpinionCoverViewModel_Factory implements Factory<OpinionCoverViewModel> {
  private final Provider<PortadasRepository> coversRepositoryProvider;

  public OpinionCoverViewModel_Factory(Provider<PortadasRepository> coversRepositoryProvider) {
    this.coversRepositoryProvider = coversRepositoryProvider;
  }

  @Override
  public OpinionCoverViewModel get() {
    return newInstance(coversRepositoryProvider.get());
  }

  public static OpinionCoverViewModel_Factory create(
      javax.inject.Provider<PortadasRepository> coversRepositoryProvider) {
    return new OpinionCoverViewModel_Factory(Providers.asDaggerProvider(coversRepositoryProvider));
  }

  public static OpinionCoverViewModel_Factory create(
      Provider<PortadasRepository> coversRepositoryProvider) {
    return new OpinionCoverViewModel_Factory(coversRepositoryProvider);
  }

  /**
   * Being static, this lets a caller that already holds a repository build the view model without
   * a factory instance.
   */
  public static OpinionCoverViewModel newInstance(PortadasRepository coversRepository) {
    return new OpinionCoverViewModel(coversRepository);
  }
}
