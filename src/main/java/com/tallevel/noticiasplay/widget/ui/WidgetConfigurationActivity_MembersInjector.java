/*
 * Sets the widgetRepository field of a WidgetConfigurationActivity. injectMembers takes a
 * repository from the provider on each call and assigns it through the static
 * injectWidgetRepository, which writes the field directly.
 */
package com.tallevel.noticiasplay.widget.ui;

import com.tallevel.noticiasplay.widget.domain.WidgetRepository;

import dagger.MembersInjector;
import dagger.internal.Provider;
import dagger.internal.Providers;

/**
 * Sets the widget repository on a WidgetConfigurationActivity. The field is assigned directly, so
 * it must stay non-private.
 */
public final class WidgetConfigurationActivity_MembersInjector implements MembersInjector<WidgetConfigurationActivity> {
  private final Provider<WidgetRepository> widgetRepositoryProvider;

  public WidgetConfigurationActivity_MembersInjector(
      Provider<WidgetRepository> widgetRepositoryProvider) {
    this.widgetRepositoryProvider = widgetRepositoryProvider;
  }

  public static MembersInjector<WidgetConfigurationActivity> create(
      Provider<WidgetRepository> widgetRepositoryProvider) {
    return new WidgetConfigurationActivity_MembersInjector(widgetRepositoryProvider);
  }

  /**
   * Adapts a javax.inject Provider with Providers.asDaggerProvider, so both provider kinds reach
   * the same constructor.
   */
  public static MembersInjector<WidgetConfigurationActivity> create(
      javax.inject.Provider<WidgetRepository> widgetRepositoryProvider) {
    return new WidgetConfigurationActivity_MembersInjector(Providers.asDaggerProvider(widgetRepositoryProvider));
  }

  @Override
  public void injectMembers(WidgetConfigurationActivity instance) {
    // Calls get() on every injection; whether each activity receives the same repository depends
    // on how the repository is scoped.
    injectWidgetRepository(instance, widgetRepositoryProvider.get());
  }

  public static void injectWidgetRepository(WidgetConfigurationActivity instance,
      WidgetRepository widgetRepository) {
    instance.widgetRepository = widgetRepository;
  }
}
