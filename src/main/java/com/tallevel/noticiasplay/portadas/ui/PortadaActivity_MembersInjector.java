/*
 * Fills three dependency fields of a PortadaActivity that already exists. injectMembers asks each
 * provider for a value and hands it to the matching static inject method, in this order: image
 * transformer builder, web view client factory, promo URL processor. The static methods assign the
 * activity's fields directly, so those fields must stay visible to this package. The two create
 * overloads differ only in whether they accept javax.inject or Dagger providers.
 */
package com.tallevel.noticiasplay.portadas.ui;

import com.tallevel.content.domain.ImageTransformerBuilder;
import com.tallevel.content.portadas.core.components.PromoUrlProcessor;
import com.tallevel.content.portadas.core.components.WebViewClientFactory;

import dagger.MembersInjector;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class PortadaActivity_MembersInjector implements MembersInjector<PortadaActivity> {
  private final Provider<ImageTransformerBuilder> imageTransformerBuilderProvider;

  private final Provider<WebViewClientFactory> webViewClientFactoryProvider;

  private final Provider<PromoUrlProcessor> promoUrlProcessorProvider;

  public PortadaActivity_MembersInjector(
      Provider<ImageTransformerBuilder> imageTransformerBuilderProvider,
      Provider<WebViewClientFactory> webViewClientFactoryProvider,
      Provider<PromoUrlProcessor> promoUrlProcessorProvider) {
    this.imageTransformerBuilderProvider = imageTransformerBuilderProvider;
    this.webViewClientFactoryProvider = webViewClientFactoryProvider;
    this.promoUrlProcessorProvider = promoUrlProcessorProvider;
  }

  public static MembersInjector<PortadaActivity> create(
      Provider<ImageTransformerBuilder> imageTransformerBuilderProvider,
      Provider<WebViewClientFactory> webViewClientFactoryProvider,
      Provider<PromoUrlProcessor> promoUrlProcessorProvider) {
    return new PortadaActivity_MembersInjector(imageTransformerBuilderProvider, webViewClientFactoryProvider, promoUrlProcessorProvider);
  }

  public static MembersInjector<PortadaActivity> create(
      javax.inject.Provider<ImageTransformerBuilder> imageTransformerBuilderProvider,
      javax.inject.Provider<WebViewClientFactory> webViewClientFactoryProvider,
      javax.inject.Provider<PromoUrlProcessor> promoUrlProcessorProvider) {
    // Each javax.inject provider is wrapped with Providers.asDaggerProvider, so a single
    // constructor serves both overloads.
    return new PortadaActivity_MembersInjector(Providers.asDaggerProvider(imageTransformerBuilderProvider), Providers.asDaggerProvider(webViewClientFactoryProvider), Providers.asDaggerProvider(promoUrlProcessorProvider));
  }

  @Override
  public void injectMembers(PortadaActivity instance) {
    // Providers are called here rather than at construction, so each injection receives whatever
    // the provider returns at that moment. If a provider throws, the fields set before it stay
    // assigned and the later ones stay untouched.
    injectImageTransformerBuilder(instance, imageTransformerBuilderProvider.get());
    injectWebViewClientFactory(instance, webViewClientFactoryProvider.get());
    injectPromoUrlProcessor(instance, promoUrlProcessorProvider.get());
  }

  /**
   * Being public and static, this lets code that already holds a value set this one field without
   * building an injector.
   */
  public static void injectImageTransformerBuilder(PortadaActivity instance,
      ImageTransformerBuilder imageTransformerBuilder) {
    instance.imageTransformerBuilder = imageTransformerBuilder;
  }

  public static void injectWebViewClientFactory(PortadaActivity instance,
      WebViewClientFactory webViewClientFactory) {
    instance.webViewClientFactory = webViewClientFactory;
  }

  public static void injectPromoUrlProcessor(PortadaActivity instance,
      PromoUrlProcessor promoUrlProcessor) {
    instance.promoUrlProcessor = promoUrlProcessor;
  }
}
