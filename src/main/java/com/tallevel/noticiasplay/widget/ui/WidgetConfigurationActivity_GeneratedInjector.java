package com.tallevel.noticiasplay.widget.ui;

/**
 * Entry point that sets the injected fields of a WidgetConfigurationActivity instance.
 */
public interface WidgetConfigurationActivity_GeneratedInjector {
  void injectWidgetConfigurationActivity(WidgetConfigurationActivity widgetConfigurationActivity);
}
