/*
 * Exposes KeyModule's constant true as a Factory of Boolean. It keeps no state, so one lazily
 * created instance is shared by every caller of create.
 */
package com.tallevel.noticiasplay.right_menu.presentation;

import dagger.internal.Factory;

public final class RightMenuViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static RightMenuViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // InstanceHolder is initialized only on the first call, and the JVM guarantees that happens
    // once.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return RightMenuViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final RightMenuViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new RightMenuViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
