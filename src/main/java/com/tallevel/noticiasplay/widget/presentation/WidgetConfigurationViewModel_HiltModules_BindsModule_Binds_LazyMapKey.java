package com.tallevel.noticiasplay.widget.presentation;

/**
 * lazyClassKeyName must equal WidgetConfigurationViewModel's fully qualified name. Moving or renaming the
 * class means updating this string.
 */
public final class WidgetConfigurationViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static WidgetConfigurationViewModel keepFieldType;

  public static String lazyClassKeyName = "com.tallevel.noticiasplay.widget.presentation.WidgetConfigurationViewModel";
}
