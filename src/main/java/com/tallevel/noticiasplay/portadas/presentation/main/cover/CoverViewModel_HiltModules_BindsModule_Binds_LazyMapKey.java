/*
 * Holds CoverViewModel's fully qualified name as a lazy class-key string, along with a static
 * field of that type.
 */
package com.tallevel.noticiasplay.portadas.presentation.main.cover;

public final class CoverViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.tallevel.noticiasplay.portadas.presentation.main.cover.CoverViewModel";

  static CoverViewModel keepFieldType;
}
