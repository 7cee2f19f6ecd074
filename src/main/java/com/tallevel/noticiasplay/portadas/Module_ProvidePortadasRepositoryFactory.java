/*
 * Dagger factory that builds the covers repository from five dependencies: a Context, the Flex API
 * service, the JSON source, the disk data source and the reels service. Each get() pulls one value
 * from each provider, in that order. It passes them, with the held Module instance, to the static
 * providePortadasRepository, which calls the module and throws on a null result. The two create
 * overloads differ only in whether the providers arrive as javax.inject or Dagger types.
 */
package com.tallevel.noticiasplay.portadas;

import android.content.Context;
import com.tallevel.content.data.portadas.PortadaDiskDataSource;
import com.tallevel.content.data.portadas.PortadaJsonSource;
import com.tallevel.content.domain.portada.repository.PortadasRepository;
import com.tallevel.noticiasplay.portadas.data.remote.FlexApiService;
import com.tallevel.noticiasplay.portadas.data.remote.ReelsService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

/**
 * Calls Module.providePortadasRepository on each get(); scoping, where the module method is @Singleton, is done by
 * the component that holds this factory.
 */
public final class Module_ProvidePortadasRepositoryFactory implements Factory<PortadasRepository> {
  private final Module module;

  /**
   * There is one provider field per parameter of the module method. Each is asked for a value only
   * when get() runs, not at construction, so building the factory creates none of the
   * dependencies.
   */
  private final Provider<Context> contextProvider;

  private final Provider<FlexApiService> flexApiServiceProvider;

  private final Provider<PortadaJsonSource> portadaJsonSourceProvider;

  private final Provider<PortadaDiskDataSource> portadaDiskDataSourceProvider;

  private final Provider<ReelsService> reelsServiceProvider;

  /**
   * The constructor only stores the providers. Its parameter order matches the order in which
   * get() passes values to the module.
   */
  public Module_ProvidePortadasRepositoryFactory(Module module, Provider<Context> contextProvider, Provider<FlexApiService> flexApiServiceProvider, Provider<PortadaJsonSource> portadaJsonSourceProvider, Provider<PortadaDiskDataSource> portadaDiskDataSourceProvider, Provider<ReelsService> reelsServiceProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.flexApiServiceProvider = flexApiServiceProvider;
    this.portadaJsonSourceProvider = portadaJsonSourceProvider;
    this.portadaDiskDataSourceProvider = portadaDiskDataSourceProvider;
    this.reelsServiceProvider = reelsServiceProvider;
  }

  @Override
  public PortadasRepository get() {
    // The arguments are evaluated left to right, so the Context is obtained first and the reels
    // service last. An exception from any provider stops the call before the module method runs.
    return providePortadasRepository(module, contextProvider.get(), flexApiServiceProvider.get(), portadaJsonSourceProvider.get(), portadaDiskDataSourceProvider.get(), reelsServiceProvider.get());
  }

  public static Module_ProvidePortadasRepositoryFactory create(Module module, javax.inject.Provider<Context> contextProvider, javax.inject.Provider<FlexApiService> flexApiServiceProvider, javax.inject.Provider<PortadaJsonSource> portadaJsonSourceProvider, javax.inject.Provider<PortadaDiskDataSource> portadaDiskDataSourceProvider, javax.inject.Provider<ReelsService> reelsServiceProvider) {
    // Each of the five javax.inject providers is adapted separately before the main constructor is
    // called.
    return new Module_ProvidePortadasRepositoryFactory(module, Providers.asDaggerProvider(contextProvider), Providers.asDaggerProvider(flexApiServiceProvider), Providers.asDaggerProvider(portadaJsonSourceProvider), Providers.asDaggerProvider(portadaDiskDataSourceProvider), Providers.asDaggerProvider(reelsServiceProvider));
  }

  public static Module_ProvidePortadasRepositoryFactory create(Module module, Provider<Context> contextProvider, Provider<FlexApiService> flexApiServiceProvider, Provider<PortadaJsonSource> portadaJsonSourceProvider, Provider<PortadaDiskDataSource> portadaDiskDataSourceProvider, Provider<ReelsService> reelsServiceProvider) {
    return new Module_ProvidePortadasRepositoryFactory(module, contextProvider, flexApiServiceProvider, portadaJsonSourceProvider, portadaDiskDataSourceProvider, reelsServiceProvider);
  }

  /**
   * A null from the module method fails here with NullPointerException.
   */
  public static PortadasRepository providePortadasRepository(Module instance, Context context, FlexApiService flexApiService, PortadaJsonSource portadaJsonSource, PortadaDiskDataSource portadaDiskDataSource, ReelsService reelsService) {
    // Static, so a component that already holds the five values can build the repository without a
    // factory object.
    return Preconditions.checkNotNullFromProvides(instance.providePortadasRepository(context, flexApiService, portadaJsonSource, portadaDiskDataSource, reelsService));
  }
}
