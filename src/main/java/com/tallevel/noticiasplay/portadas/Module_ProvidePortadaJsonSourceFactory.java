package com.tallevel.noticiasplay.portadas;

import com.tallevel.content.data.portadas.PortadaJsonSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Calls Module.providePortadaJsonSource on each get(); scoping, where the module method is @Singleton, is done by
 * the component that holds this factory.
 */
public final class Module_ProvidePortadaJsonSourceFactory implements Factory<PortadaJsonSource> {
  private final Module module;

  public Module_ProvidePortadaJsonSourceFactory(Module module) {
    this.module = module;
  }

  @Override
  public PortadaJsonSource get() {
    return providePortadaJsonSource(module);
  }

  public static Module_ProvidePortadaJsonSourceFactory create(Module module) {
    return new Module_ProvidePortadaJsonSourceFactory(module);
  }

  /**
   * A null from the module method fails here with NullPointerException.
   */
  public static PortadaJsonSource providePortadaJsonSource(Module instance) {
    return Preconditions.checkNotNullFromProvides(instance.providePortadaJsonSource());
  }
}
