/*
 * Stores the RadioViewModel class name that serves as the lazy key for the KeyModule map entry.
 */
package com.tallevel.noticiasplay.radio.presentation;

public final class RadioViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static RadioViewModel keepFieldType;

  public static String lazyClassKeyName = "com.tallevel.noticiasplay.radio.presentation.RadioViewModel";
}
