/*
 * Builds SectionViewModel instances for Dagger by taking one PortadasRepository, one
 * OfflineCoverRepository and one Context from three providers and passing them to the view model
 * constructor. The providers are fixed when the factory is built, and each get() call asks every
 * provider again, so what a view model receives depends on how those providers scope their values.
 * The create overloads accept either javax.inject or Dagger providers, and newInstance lets a
 * caller that already holds the dependencies skip the providers.
 */
package com.tallevel.content.portadas.main.cover.section;

import android.content.Context;

import com.tallevel.content.domain.portada.repository.OfflineCoverRepository;
import com.tallevel.content.domain.portada.repository.PortadasRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class SectionViewModel_Factory implements Factory<SectionViewModel> {
  private final Provider<PortadasRepository> coversRepositoryProvider;

  private final Provider<OfflineCoverRepository> offlineCoverRepositoryProvider;

  private final Provider<Context> contextProvider;

  public SectionViewModel_Factory(Provider<PortadasRepository> coversRepositoryProvider,
      Provider<OfflineCoverRepository> offlineCoverRepositoryProvider,
      Provider<Context> contextProvider) {
    this.coversRepositoryProvider = coversRepositoryProvider;
    this.offlineCoverRepositoryProvider = offlineCoverRepositoryProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public SectionViewModel get() {
    // The dependencies are resolved in constructor order: cover repository, then offline
    // repository, then context.
    return newInstance(coversRepositoryProvider.get(), offlineCoverRepositoryProvider.get(), contextProvider.get());
  }

  public static SectionViewModel_Factory create(
      javax.inject.Provider<PortadasRepository> coversRepositoryProvider,
      javax.inject.Provider<OfflineCoverRepository> offlineCoverRepositoryProvider,
      javax.inject.Provider<Context> contextProvider) {
    // Each javax.inject provider is adapted to Dagger's Provider type, so both overloads end up
    // calling the same constructor.
    return new SectionViewModel_Factory(Providers.asDaggerProvider(coversRepositoryProvider), Providers.asDaggerProvider(offlineCoverRepositoryProvider), Providers.asDaggerProvider(contextProvider));
  }

  public static SectionViewModel_Factory create(
      Provider<PortadasRepository> coversRepositoryProvider,
      Provider<OfflineCoverRepository> offlineCoverRepositoryProvider,
      Provider<Context> contextProvider) {
    return new SectionViewModel_Factory(coversRepositoryProvider, offlineCoverRepositoryProvider, contextProvider);
  }

  public static SectionViewModel newInstance(PortadasRepository coversRepository,
      OfflineCoverRepository offlineCoverRepository, Context context) {
    return new SectionViewModel(coversRepository, offlineCoverRepository, context);
  }
}
