package com.tallevel.noticiasplay.portadas;

import com.tallevel.content.portadas.core.components.PromoUrlProcessor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Calls Module.providePromoUrlProcessor on each get(); scoping, where the module method is @Singleton, is done by
 * the component that holds this factory.
 */
public final class Module_ProvidePromoUrlProcessorFactory implements Factory<PromoUrlProcessor> {
  private final Module module;

  public Module_ProvidePromoUrlProcessorFactory(Module module) {
    this.module = module;
  }

  @Override
  public PromoUrlProcessor get() {
    return providePromoUrlProcessor(module);
  }

  public static Module_ProvidePromoUrlProcessorFactory create(Module module) {
    return new Module_ProvidePromoUrlProcessorFactory(module);
  }

  /**
   * A null from the module method fails here with NullPointerException.
   */
  public static PromoUrlProcessor providePromoUrlProcessor(Module instance) {
    return Preconditions.checkNotNullFromProvides(instance.providePromoUrlProcessor());
  }
}
