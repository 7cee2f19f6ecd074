/*
 * Supplies the LoMasVistoRepository from two dependencies, the API service and a Context. On each
 * get both providers are resolved, service first and then Context, and the pair goes to
 * LmvModule.INSTANCE through the static helper. The helper throws if the module returns null, and
 * because no result is stored, every get yields whatever the module method returns for those
 * inputs.
 */
package com.tallevel.noticiasplay.lo_mas_visto.di;

import android.content.Context;

import com.tallevel.noticiasplay.lo_mas_visto.data.network.LoMasVistoApiService;
import com.tallevel.noticiasplay.lo_mas_visto.domain.repository.LoMasVistoRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class LmvModule_ProvideLoMasVistoRepositoryFactory implements Factory<LoMasVistoRepository> {
  private final Provider<LoMasVistoApiService> serviceProvider;

  private final Provider<Context> contextProvider;

  public LmvModule_ProvideLoMasVistoRepositoryFactory(Provider<LoMasVistoApiService> serviceProvider,
      Provider<Context> contextProvider) {
    this.serviceProvider = serviceProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public LoMasVistoRepository get() {
    return provideLoMasVistoRepository(serviceProvider.get(), contextProvider.get());
  }

  public static LmvModule_ProvideLoMasVistoRepositoryFactory create(
      javax.inject.Provider<LoMasVistoApiService> serviceProvider,
      javax.inject.Provider<Context> contextProvider) {
    // Both javax.inject providers are wrapped so the fields hold Dagger's Provider type whichever
    // overload the caller uses.
    return new LmvModule_ProvideLoMasVistoRepositoryFactory(Providers.asDaggerProvider(serviceProvider), Providers.asDaggerProvider(contextProvider));
  }

  public static LmvModule_ProvideLoMasVistoRepositoryFactory create(
      Provider<LoMasVistoApiService> serviceProvider, Provider<Context> contextProvider) {
    return new LmvModule_ProvideLoMasVistoRepositoryFactory(serviceProvider, contextProvider);
  }

  /**
   * Being static, this can be called with arguments already in hand, without creating a factory
   * object or resolving providers.
   */
  public static LoMasVistoRepository provideLoMasVistoRepository(LoMasVistoApiService service,
      Context context) {
    return Preconditions.checkNotNullFromProvides(LmvModule.INSTANCE.provideLoMasVistoRepository(service, context));
  }
}
