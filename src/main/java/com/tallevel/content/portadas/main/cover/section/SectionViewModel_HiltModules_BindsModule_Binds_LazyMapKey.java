/*
 * Holds the fully qualified SectionViewModel class name that serves as the lazy map key for
 * BindsModule's view model binding.
 */
package com.tallevel.content.portadas.main.cover.section;

public final class SectionViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.tallevel.content.portadas.main.cover.section.SectionViewModel";

  static SectionViewModel keepFieldType;
}
