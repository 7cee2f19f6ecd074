/*
 * Fills the one dependency field of a PortadaOpinionFragment that already exists. injectMembers
 * asks the held provider for an ImageTransformerBuilder and assigns it directly to the fragment's
 * field, so that field must stay visible to this package. The create overloads differ only in
 * whether they take a javax.inject or a Dagger provider.
 */
package com.tallevel.noticiasplay.portadas.ui;

import com.tallevel.content.domain.ImageTransformerBuilder;

import dagger.MembersInjector;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class PortadaOpinionFragment_MembersInjector implements MembersInjector<PortadaOpinionFragment> {
  private final Provider<ImageTransformerBuilder> imageTransformerBuilderProvider;

  public PortadaOpinionFragment_MembersInjector(
      Provider<ImageTransformerBuilder> imageTransformerBuilderProvider) {
    this.imageTransformerBuilderProvider = imageTransformerBuilderProvider;
  }

  public static MembersInjector<PortadaOpinionFragment> create(
      Provider<ImageTransformerBuilder> imageTransformerBuilderProvider) {
    return new PortadaOpinionFragment_MembersInjector(imageTransformerBuilderProvider);
  }

  public static MembersInjector<PortadaOpinionFragment> create(
      javax.inject.Provider<ImageTransformerBuilder> imageTransformerBuilderProvider) {
    return new PortadaOpinionFragment_MembersInjector(Providers.asDaggerProvider(imageTransformerBuilderProvider));
  }

  @Override
  public void injectMembers(PortadaOpinionFragment instance) {
    // The provider is called at injection time rather than at construction, so each fragment
    // receives whatever the provider returns at that moment.
    injectImageTransformerBuilder(instance, imageTransformerBuilderProvider.get());
  }

  /**
   * Being public and static, this lets a caller with a ready value set the field without an
   * injector.
   */
  public static void injectImageTransformerBuilder(PortadaOpinionFragment instance,
      ImageTransformerBuilder imageTransformerBuilder) {
    instance.imageTransformerBuilder = imageTransformerBuilder;
  }
}
