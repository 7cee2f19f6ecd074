package com.tallevel.noticiasplay.widget.presentation;

/**
 * The string must equal WidgetConfigurationViewModel's fully qualified name, matching the key used in
 * BindsModule.
 */
public final class WidgetConfigurationViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static WidgetConfigurationViewModel keepFieldType;

  public static String lazyClassKeyName = "com.tallevel.noticiasplay.widget.presentation.WidgetConfigurationViewModel";
}
