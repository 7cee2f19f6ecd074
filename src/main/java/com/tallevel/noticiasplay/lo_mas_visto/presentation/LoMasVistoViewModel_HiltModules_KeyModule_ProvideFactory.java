/*
 * Supplies KeyModule's true marker to Dagger. It has no inputs, so create returns one shared
 * object from a lazily initialized holder class, and get autoboxes the primitive result into a
 * Boolean.
 */
package com.tallevel.noticiasplay.lo_mas_visto.presentation;

import dagger.internal.Factory;

public final class LoMasVistoViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static LoMasVistoViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return LoMasVistoViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final LoMasVistoViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new LoMasVistoViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
