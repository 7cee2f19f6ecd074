/*
 * Exposes KeyModule's constant true as a Factory of Boolean. It keeps no state, so one lazily
 * created instance is shared by every caller of create.
 */
package com.tallevel.noticiasplay.radio.presentation;

import dagger.internal.Factory;

public final class RadioViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // provide returns a primitive boolean, which is autoboxed here to meet the Factory of Boolean
    // contract.
    return provide();
  }

  public static RadioViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return RadioViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final RadioViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new RadioViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
