/*
 * Records the fully qualified class name used as the lazy map key for BindsModule's
 * DetailViewModel entry.
 */
package com.tallevel.noticiasplay.detail.presentation;

public final class DetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  @SuppressWarnings("unused")
  static DetailViewModel keepFieldType;

  public static String lazyClassKeyName = "com.tallevel.noticiasplay.detail.presentation.DetailViewModel";
}
