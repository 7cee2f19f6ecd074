/*
 * Creates a RadioViewModel from a RadioRepository drawn from the stored provider when get runs.
 * Static newInstance lets a caller that already holds a repository build the view model directly.
 */
package com.tallevel.noticiasplay.radio.presentation;

import com.tallevel.noticiasplay.radio.domain.repositories.RadioRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class RadioViewModel_Factory implements Factory<RadioViewModel> {
  private final Provider<RadioRepository> radioRepositoryProvider;

  public RadioViewModel_Factory(Provider<RadioRepository> radioRepositoryProvider) {
    this.radioRepositoryProvider = radioRepositoryProvider;
  }

  @Override
  public RadioViewModel get() {
    // No caching happens here, so each get call constructs a fresh RadioViewModel.
    return newInstance(radioRepositoryProvider.get());
  }

  public static RadioViewModel_Factory create(
      javax.inject.Provider<RadioRepository> radioRepositoryProvider) {
    // Wraps the javax.inject provider so it matches the Dagger Provider field type.
    return new RadioViewModel_Factory(Providers.asDaggerProvider(radioRepositoryProvider));
  }

  public static RadioViewModel_Factory create(Provider<RadioRepository> radioRepositoryProvider) {
    return new RadioViewModel_Factory(radioRepositoryProvider);
  }

  public static RadioViewModel newInstance(RadioRepository radioRepository) {
    return new RadioViewModel(radioRepository);
  }
}
