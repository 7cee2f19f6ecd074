/*
 * Builds AudioPlayerViewModel instances for Dagger from an Application provider. Every get() asks
 * the provider again and constructs a new view model, so nothing is cached here.
 */
package com.tallevel.noticiasplay.playlists.presentation.viewModels;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class AudioPlayerViewModel_Factory implements Factory<AudioPlayerViewModel> {
  private final Provider<Application> applicationProvider;

  public AudioPlayerViewModel_Factory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public AudioPlayerViewModel get() {
    return newInstance(applicationProvider.get());
  }

  /**
   * Overload for javax.inject providers, which are wrapped with Providers.asDaggerProvider before
   * reaching the constructor.
   */
  public static AudioPlayerViewModel_Factory create(
      javax.inject.Provider<Application> applicationProvider) {
    return new AudioPlayerViewModel_Factory(Providers.asDaggerProvider(applicationProvider));
  }

  public static AudioPlayerViewModel_Factory create(Provider<Application> applicationProvider) {
    return new AudioPlayerViewModel_Factory(applicationProvider);
  }

  /**
   * Constructs the view model without Dagger, for callers that already hold the Application.
   */
  public static AudioPlayerViewModel newInstance(Application application) {
    return new AudioPlayerViewModel(application);
  }
}
