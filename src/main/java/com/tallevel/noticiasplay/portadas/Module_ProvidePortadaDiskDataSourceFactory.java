package com.tallevel.noticiasplay.portadas;

import android.content.Context;
import com.tallevel.content.data.portadas.PortadaDiskDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

/**
 * Calls Module.providePortadaDiskDataSource on each get(); scoping, where the module method is @Singleton, is done by
 * the component that holds this factory.
 */
public final class Module_ProvidePortadaDiskDataSourceFactory implements Factory<PortadaDiskDataSource> {
  private final Module module;

  private final Provider<Context> contextProvider;

  public Module_ProvidePortadaDiskDataSourceFactory(Module module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public PortadaDiskDataSource get() {
    return providePortadaDiskDataSource(module, contextProvider.get());
  }

  public static Module_ProvidePortadaDiskDataSourceFactory create(Module module, javax.inject.Provider<Context> contextProvider) {
    return new Module_ProvidePortadaDiskDataSourceFactory(module, Providers.asDaggerProvider(contextProvider));
  }

  public static Module_ProvidePortadaDiskDataSourceFactory create(Module module, Provider<Context> contextProvider) {
    return new Module_ProvidePortadaDiskDataSourceFactory(module, contextProvider);
  }

  /**
   * A null from the module method fails here with NullPointerException.
   */
  public static PortadaDiskDataSource providePortadaDiskDataSource(Module instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.providePortadaDiskDataSource(context));
  }
}
