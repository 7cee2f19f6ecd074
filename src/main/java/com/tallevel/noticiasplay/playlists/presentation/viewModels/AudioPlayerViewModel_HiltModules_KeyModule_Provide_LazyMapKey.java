/*
 * Same key name as the BindsModule key holder, used for KeyModule's entry, so both strings must
 * name the same class.
 */
package com.tallevel.noticiasplay.playlists.presentation.viewModels;

public final class AudioPlayerViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static AudioPlayerViewModel keepFieldType;

  public static String lazyClassKeyName = "com.tallevel.noticiasplay.playlists.presentation.viewModels.AudioPlayerViewModel";
}
