/*
 * Injects the imageTransformerBuilder field of DetailComposeActivity. injectMembers takes one
 * value from the stored provider and hands it to the static injectImageTransformerBuilder, which
 * assigns the field directly, so that field must stay accessible from this package.
 */
package com.tallevel.noticiasplay.detail.ui;

import com.tallevel.content.domain.ImageTransformerBuilder;

import dagger.MembersInjector;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class DetailComposeActivity_MembersInjector implements MembersInjector<DetailComposeActivity> {
  private final Provider<ImageTransformerBuilder> imageTransformerBuilderProvider;

  public DetailComposeActivity_MembersInjector(
      Provider<ImageTransformerBuilder> imageTransformerBuilderProvider) {
    this.imageTransformerBuilderProvider = imageTransformerBuilderProvider;
  }

  public static MembersInjector<DetailComposeActivity> create(
      Provider<ImageTransformerBuilder> imageTransformerBuilderProvider) {
    return new DetailComposeActivity_MembersInjector(imageTransformerBuilderProvider);
  }

  /**
   * Wraps a javax.inject provider so that the injector always stores a Dagger Provider.
   */
  public static MembersInjector<DetailComposeActivity> create(
      javax.inject.Provider<ImageTransformerBuilder> imageTransformerBuilderProvider) {
    return new DetailComposeActivity_MembersInjector(Providers.asDaggerProvider(imageTransformerBuilderProvider));
  }

  @Override
  public void injectMembers(DetailComposeActivity instance) {
    // Looks up the provider anew on each call, so injecting the same activity twice overwrites the
    // field with whatever the provider returns at that time.
    injectImageTransformerBuilder(instance, imageTransformerBuilderProvider.get());
  }

  public static void injectImageTransformerBuilder(DetailComposeActivity instance,
      ImageTransformerBuilder imageTransformerBuilder) {
    instance.imageTransformerBuilder = imageTransformerBuilder;
  }
}
