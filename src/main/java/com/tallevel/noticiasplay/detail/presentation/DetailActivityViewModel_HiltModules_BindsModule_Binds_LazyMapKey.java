/*
 * Records the fully qualified class name used as the lazy map key for BindsModule's
 * DetailActivityViewModel entry.
 */
package com.tallevel.noticiasplay.detail.presentation;

public final class DetailActivityViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  @SuppressWarnings("unused")
  static DetailActivityViewModel keepFieldType;

  public static String lazyClassKeyName = "com.tallevel.noticiasplay.detail.presentation.DetailActivityViewModel";
}
