/*
 * Dagger factory for KeyModule's boolean map entry. get() and provide() both delegate to
 * KeyModule.provide(), which returns true, and create() hands back one shared instance.
 */
package com.tallevel.noticiasplay.detail.presentation;

import dagger.internal.Factory;

public final class DetailActivityViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static DetailActivityViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return DetailActivityViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class delays building the shared factory until create() first touches it, and JVM
   * class initialization runs that construction only once.
   */
  private static final class InstanceHolder {
    static final DetailActivityViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new DetailActivityViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
