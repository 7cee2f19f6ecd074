/*
 * Holds OpinionCoverViewModel's fully qualified name as a lazy class-key string, along with a
 * static field of that type.
 */
package com.tallevel.noticiasplay.portadas.presentation.opinion;

public final class OpinionCoverViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.tallevel.noticiasplay.portadas.presentation.opinion.OpinionCoverViewModel";

  static OpinionCoverViewModel keepFieldType;
}
