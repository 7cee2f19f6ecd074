/*
 * Holds the fully qualified class name used as the lazy key for the BindsModule map entry, next to
 * a static field typed LoMasVistoViewModel.
 */
package com.tallevel.noticiasplay.lo_mas_visto.presentation;

public final class LoMasVistoViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static LoMasVistoViewModel keepFieldType;

  public static String lazyClassKeyName = "com.tallevel.noticiasplay.lo_mas_visto.presentation.LoMasVistoViewModel";
}
