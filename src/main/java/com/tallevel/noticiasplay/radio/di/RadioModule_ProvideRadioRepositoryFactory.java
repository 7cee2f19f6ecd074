/*
 * Builds a RadioRepository by passing a RadioApiService and an Android Context to the RadioModule
 * singleton. Both values are pulled from their providers on each get call. The two create
 * overloads differ only in whether they take javax.inject or Dagger providers, and a null result
 * from the module fails fast.
 */
package com.tallevel.noticiasplay.radio.di;

import android.content.Context;

import com.tallevel.noticiasplay.radio.data.remote.RadioApiService;
import com.tallevel.noticiasplay.radio.domain.repositories.RadioRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class RadioModule_ProvideRadioRepositoryFactory implements Factory<RadioRepository> {
  private final Provider<RadioApiService> apiProvider;

  private final Provider<Context> contextProvider;

  public RadioModule_ProvideRadioRepositoryFactory(Provider<RadioApiService> apiProvider,
      Provider<Context> contextProvider) {
    this.apiProvider = apiProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public RadioRepository get() {
    // The API provider is asked before the context provider, and both are asked again on every
    // call. Whether the same objects come back depends on how those providers are scoped.
    return provideRadioRepository(apiProvider.get(), contextProvider.get());
  }

  public static RadioModule_ProvideRadioRepositoryFactory create(
      javax.inject.Provider<RadioApiService> apiProvider,
      javax.inject.Provider<Context> contextProvider) {
    // asDaggerProvider adapts each javax.inject provider, so both overloads store the same Dagger
    // Provider type in the fields.
    return new RadioModule_ProvideRadioRepositoryFactory(Providers.asDaggerProvider(apiProvider), Providers.asDaggerProvider(contextProvider));
  }

  public static RadioModule_ProvideRadioRepositoryFactory create(Provider<RadioApiService> apiProvider,
      Provider<Context> contextProvider) {
    return new RadioModule_ProvideRadioRepositoryFactory(apiProvider, contextProvider);
  }

  public static RadioRepository provideRadioRepository(RadioApiService api, Context context) {
    // If the module returns null, checkNotNullFromProvides throws instead of injecting a null
    // repository.
    return Preconditions.checkNotNullFromProvides(RadioModule.INSTANCE.provideRadioRepository(api, context));
  }
}
