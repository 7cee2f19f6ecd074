/*
 * Stores the RightMenuViewModel class name that serves as the lazy key for the binds map entry.
 */
package com.tallevel.noticiasplay.right_menu.presentation;

public final class RightMenuViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static RightMenuViewModel keepFieldType;

  public static String lazyClassKeyName = "com.tallevel.noticiasplay.right_menu.presentation.RightMenuViewModel";
}
