package com.tallevel.noticiasplay.portadas;

import com.tallevel.noticiasplay.portadas.data.remote.ReelsService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Calls Module.provideReelService on each get(); scoping, where the module method is @Singleton, is done by
 * the component that holds this factory.
 */
public final class Module_ProvideReelServiceFactory implements Factory<ReelsService> {
  private final Module module;

  public Module_ProvideReelServiceFactory(Module module) {
    this.module = module;
  }

  @Override
  public ReelsService get() {
    return provideReelService(module);
  }

  public static Module_ProvideReelServiceFactory create(Module module) {
    return new Module_ProvideReelServiceFactory(module);
  }

  /**
   * A null from the module method fails here with NullPointerException.
   */
  public static ReelsService provideReelService(Module instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideReelService());
  }
}
