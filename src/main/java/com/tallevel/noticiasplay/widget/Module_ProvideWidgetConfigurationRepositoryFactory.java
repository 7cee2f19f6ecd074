/*
 * Supplies the WidgetRepository binding. It passes a Context, a PortadaJsonSource and a
 * PortadaDiskDataSource, each pulled from its provider at call time, to the held Module's
 * provideWidgetConfigurationRepository method. Nothing is cached, so every get call yields
 * whatever the module returns for that call, and any scoping comes from whatever wraps this
 * factory. Both create overloads, taking either javax.inject or Dagger providers, end in the same
 * constructor.
 */
package com.tallevel.noticiasplay.widget;

import android.content.Context;

import com.tallevel.content.data.portadas.PortadaDiskDataSource;
import com.tallevel.content.data.portadas.PortadaJsonSource;
import com.tallevel.noticiasplay.widget.domain.WidgetRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class Module_ProvideWidgetConfigurationRepositoryFactory implements Factory<WidgetRepository> {
  /**
   * Module instance shared by all get calls; its method performs the real construction.
   */
  private final Module module;

  private final Provider<Context> contextProvider;

  private final Provider<PortadaJsonSource> portadaJsonSourceProvider;

  private final Provider<PortadaDiskDataSource> portadaDiskDataSourceProvider;

  public Module_ProvideWidgetConfigurationRepositoryFactory(Module module,
      Provider<Context> contextProvider, Provider<PortadaJsonSource> portadaJsonSourceProvider,
      Provider<PortadaDiskDataSource> portadaDiskDataSourceProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.portadaJsonSourceProvider = portadaJsonSourceProvider;
    this.portadaDiskDataSourceProvider = portadaDiskDataSourceProvider;
  }

  @Override
  public WidgetRepository get() {
    // Each of the three providers is called once per get, left to right, before the module method
    // runs.
    return provideWidgetConfigurationRepository(module, contextProvider.get(), portadaJsonSourceProvider.get(), portadaDiskDataSourceProvider.get());
  }

  public static Module_ProvideWidgetConfigurationRepositoryFactory create(Module module,
      javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<PortadaJsonSource> portadaJsonSourceProvider,
      javax.inject.Provider<PortadaDiskDataSource> portadaDiskDataSourceProvider) {
    // Each javax.inject provider is adapted, so the stored fields all share Dagger's Provider
    // type.
    return new Module_ProvideWidgetConfigurationRepositoryFactory(module, Providers.asDaggerProvider(contextProvider), Providers.asDaggerProvider(portadaJsonSourceProvider), Providers.asDaggerProvider(portadaDiskDataSourceProvider));
  }

  public static Module_ProvideWidgetConfigurationRepositoryFactory create(Module module,
      Provider<Context> contextProvider, Provider<PortadaJsonSource> portadaJsonSourceProvider,
      Provider<PortadaDiskDataSource> portadaDiskDataSourceProvider) {
    return new Module_ProvideWidgetConfigurationRepositoryFactory(module, contextProvider, portadaJsonSourceProvider, portadaDiskDataSourceProvider);
  }

  public static WidgetRepository provideWidgetConfigurationRepository(Module instance,
      Context context, PortadaJsonSource portadaJsonSource,
      PortadaDiskDataSource portadaDiskDataSource) {
    // A null from the module method raises a NullPointerException instead of reaching widget code.
    return Preconditions.checkNotNullFromProvides(instance.provideWidgetConfigurationRepository(context, portadaJsonSource, portadaDiskDataSource));
  }
}
