/*
 * Supplies the MainRepository by calling provideMainRepository on a held MainModule with a Context
 * and a DataBaseManager. get resolves the Context provider first and the DataBaseManager provider
 * second, then passes both along with the module to the static helper. A null from the module
 * becomes a thrown exception, so consumers never see a null repository.
 */
package com.tallevel.noticiasplay.main;

import android.content.Context;

import com.tallevel.noticiasplay.database.DataBaseManager;
import com.tallevel.noticiasplay.main.domain.MainRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class MainModule_ProvideMainRepositoryFactory implements Factory<MainRepository> {
  private final MainModule module;

  /**
   * Both dependencies are held as providers rather than values, so they are looked up on every get
   * instead of once at construction.
   */
  private final Provider<Context> contextProvider;

  private final Provider<DataBaseManager> dataBaseManagerProvider;

  public MainModule_ProvideMainRepositoryFactory(MainModule module,
      Provider<Context> contextProvider, Provider<DataBaseManager> dataBaseManagerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.dataBaseManagerProvider = dataBaseManagerProvider;
  }

  @Override
  public MainRepository get() {
    return provideMainRepository(module, contextProvider.get(), dataBaseManagerProvider.get());
  }

  public static MainModule_ProvideMainRepositoryFactory create(MainModule module,
      javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<DataBaseManager> dataBaseManagerProvider) {
    return new MainModule_ProvideMainRepositoryFactory(module, Providers.asDaggerProvider(contextProvider), Providers.asDaggerProvider(dataBaseManagerProvider));
  }

  public static MainModule_ProvideMainRepositoryFactory create(MainModule module,
      Provider<Context> contextProvider, Provider<DataBaseManager> dataBaseManagerProvider) {
    return new MainModule_ProvideMainRepositoryFactory(module, contextProvider, dataBaseManagerProvider);
  }

  public static MainRepository provideMainRepository(MainModule instance, Context context,
      DataBaseManager dataBaseManager) {
    // Taking the module as an explicit argument lets this helper be called without a factory
    // object, as long as a MainModule is at hand.
    return Preconditions.checkNotNullFromProvides(instance.provideMainRepository(context, dataBaseManager));
  }
}
