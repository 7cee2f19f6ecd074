/*
 * Records, as a string, the class name that the lazily keyed BindsModule entry uses for
 * SearchViewModel.
 */
package com.tallevel.noticiasplay.search.presentation;

public final class SearchViewModel_HiltModules_BindsModule_Bind_LazyMapKey {
  public static String lazyClassKeyName = "com.tallevel.noticiasplay.search.presentation.SearchViewModel";

  static SearchViewModel keepFieldType;
}
