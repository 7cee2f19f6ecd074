/*
 * String key for HomeViewModel's KeyModule entry, matching the binds entry's key name.
 */
package com.tallevel.noticiasplay.playlists.presentation.viewModels;

public final class HomeViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static HomeViewModel keepFieldType;

  public static String lazyClassKeyName = "com.tallevel.noticiasplay.playlists.presentation.viewModels.HomeViewModel";
}
