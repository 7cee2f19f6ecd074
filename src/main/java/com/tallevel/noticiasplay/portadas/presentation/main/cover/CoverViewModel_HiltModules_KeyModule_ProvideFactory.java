/*
 * Dagger factory for CoverViewModel's KeyModule Boolean entry. get boxes the constant from
 * KeyModule.provide. The factory holds no state, so create returns one shared instance, which the
 * nested holder class builds on first use.
 */
package com.tallevel.noticiasplay.portadas.presentation.main.cover;

import dagger.internal.Factory;

public final class CoverViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static CoverViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return CoverViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final CoverViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CoverViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
