/*
 * Holds the same class name as the lazy key for the KeyModule map entry, next to a static
 * LoMasVistoViewModel-typed field.
 */
package com.tallevel.noticiasplay.lo_mas_visto.presentation;

public final class LoMasVistoViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static LoMasVistoViewModel keepFieldType;

  public static String lazyClassKeyName = "com.tallevel.noticiasplay.lo_mas_visto.presentation.LoMasVistoViewModel";
}
