/*
 * Supplies an ImageTransformerBuilder by passing a DataBaseManager to the
 * provideImageTransformerUrlBuilder method of a held MainModule instance. The module object is
 * fixed at construction, while the DataBaseManager is fetched from its provider on each get. The
 * static helper wraps the module call in a null check that throws instead of returning null.
 */
package com.tallevel.noticiasplay.main;

import com.tallevel.content.domain.ImageTransformerBuilder;
import com.tallevel.noticiasplay.database.DataBaseManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class MainModule_ProvideImageTransformerUrlBuilderFactory implements Factory<ImageTransformerBuilder> {
  /**
   * Held as an object rather than reached through a static INSTANCE, because the builder comes
   * from an instance method of MainModule.
   */
  private final MainModule module;

  private final Provider<DataBaseManager> dataBaseManagerProvider;

  public MainModule_ProvideImageTransformerUrlBuilderFactory(MainModule module,
      Provider<DataBaseManager> dataBaseManagerProvider) {
    this.module = module;
    this.dataBaseManagerProvider = dataBaseManagerProvider;
  }

  @Override
  public ImageTransformerBuilder get() {
    return provideImageTransformerUrlBuilder(module, dataBaseManagerProvider.get());
  }

  public static MainModule_ProvideImageTransformerUrlBuilderFactory create(MainModule module,
      javax.inject.Provider<DataBaseManager> dataBaseManagerProvider) {
    // Wrapping makes the javax.inject overload end in the same constructor as the Dagger-provider
    // overload.
    return new MainModule_ProvideImageTransformerUrlBuilderFactory(module, Providers.asDaggerProvider(dataBaseManagerProvider));
  }

  public static MainModule_ProvideImageTransformerUrlBuilderFactory create(MainModule module,
      Provider<DataBaseManager> dataBaseManagerProvider) {
    return new MainModule_ProvideImageTransformerUrlBuilderFactory(module, dataBaseManagerProvider);
  }

  public static ImageTransformerBuilder provideImageTransformerUrlBuilder(MainModule instance,
      DataBaseManager dataBaseManager) {
    return Preconditions.checkNotNullFromProvides(instance.provideImageTransformerUrlBuilder(dataBaseManager));
  }
}
