package com.tallevel.noticiasplay.portadas;

import com.tallevel.noticiasplay.portadas.data.remote.FlexApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Calls Module.provideFlexApiService on each get(); scoping, where the module method is @Singleton, is done by
 * the component that holds this factory.
 */
public final class Module_ProvideFlexApiServiceFactory implements Factory<FlexApiService> {
  private final Module module;

  public Module_ProvideFlexApiServiceFactory(Module module) {
    this.module = module;
  }

  @Override
  public FlexApiService get() {
    return provideFlexApiService(module);
  }

  public static Module_ProvideFlexApiServiceFactory create(Module module) {
    return new Module_ProvideFlexApiServiceFactory(module);
  }

  /**
   * A null from the module method fails here with NullPointerException.
   */
  public static FlexApiService provideFlexApiService(Module instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideFlexApiService());
  }
}
