/*
 * Dagger factory for OpinionCoverViewModel's KeyModule Boolean entry. get boxes the constant
 * returned by KeyModule.provide. The factory keeps no state, so create always returns one shared
 * instance, built by the nested holder class on first use.
 */
package com.tallevel.noticiasplay.portadas.presentation.opinion;

import dagger.internal.Factory;

public final class OpinionCoverViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static OpinionCoverViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return OpinionCoverViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final OpinionCoverViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new OpinionCoverViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
