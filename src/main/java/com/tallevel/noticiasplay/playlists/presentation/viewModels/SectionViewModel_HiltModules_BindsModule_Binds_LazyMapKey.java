/*
 * Key name for SectionViewModel's binds entry, which must equal that class's fully qualified name.
 */
package com.tallevel.noticiasplay.playlists.presentation.viewModels;

public final class SectionViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static SectionViewModel keepFieldType;

  public static String lazyClassKeyName = "com.tallevel.noticiasplay.playlists.presentation.viewModels.SectionViewModel";
}
