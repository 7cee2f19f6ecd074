/*
 * Supplies a WebViewClientFactory to Dagger by taking a DataBaseManager from its provider and
 * passing it to CustomWebViewClientModule.provideCustomWebViewClientFactory. The two static create
 * overloads build an instance from either provider type. get() resolves the dependency only when
 * it is called. The static provide method checks the module's result for null.
 */
package com.tallevel.noticiasplay.client;

import com.tallevel.content.portadas.core.components.WebViewClientFactory;
import com.tallevel.noticiasplay.database.DataBaseManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class CustomWebViewClientModule_ProvideCustomWebViewClientFactoryFactory implements Factory<WebViewClientFactory> {
  private final CustomWebViewClientModule module;

  /**
   * Queried on every get() call rather than in the constructor, so the database manager is
   * resolved only when a client factory is requested.
   */
  private final Provider<DataBaseManager> dataBaseManagerProvider;

  public CustomWebViewClientModule_ProvideCustomWebViewClientFactoryFactory(
      CustomWebViewClientModule module, Provider<DataBaseManager> dataBaseManagerProvider) {
    this.module = module;
    this.dataBaseManagerProvider = dataBaseManagerProvider;
  }

  @Override
  public WebViewClientFactory get() {
    return provideCustomWebViewClientFactory(module, dataBaseManagerProvider.get());
  }

  public static CustomWebViewClientModule_ProvideCustomWebViewClientFactoryFactory create(
      CustomWebViewClientModule module,
      javax.inject.Provider<DataBaseManager> dataBaseManagerProvider) {
    // The javax.inject provider is wrapped by Providers.asDaggerProvider, so both overloads store
    // the same dagger.internal.Provider type.
    return new CustomWebViewClientModule_ProvideCustomWebViewClientFactoryFactory(module, Providers.asDaggerProvider(dataBaseManagerProvider));
  }

  public static CustomWebViewClientModule_ProvideCustomWebViewClientFactoryFactory create(
      CustomWebViewClientModule module, Provider<DataBaseManager> dataBaseManagerProvider) {
    return new CustomWebViewClientModule_ProvideCustomWebViewClientFactoryFactory(module, dataBaseManagerProvider);
  }

  public static WebViewClientFactory provideCustomWebViewClientFactory(
      CustomWebViewClientModule instance, DataBaseManager dataBaseManager) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null, so
    // callers never receive a null factory.
    return Preconditions.checkNotNullFromProvides(instance.provideCustomWebViewClientFactory(dataBaseManager));
  }
}
