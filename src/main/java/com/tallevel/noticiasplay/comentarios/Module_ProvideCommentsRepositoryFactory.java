/*
 * Supplies a CommentsRepository by taking a DataBaseManager and a Context from their providers and
 * passing both to Module.provideCommentsRepository. Nothing is cached here: each get() call asks
 * both providers again and calls the module method again. The static provide method rejects a null
 * result.
 */
package com.tallevel.noticiasplay.comentarios;

import android.content.Context;

import com.tallevel.noticiasplay.comentarios.domain.CommentsRepository;
import com.tallevel.noticiasplay.database.DataBaseManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class Module_ProvideCommentsRepositoryFactory implements Factory<CommentsRepository> {
  private final Module module;

  private final Provider<DataBaseManager> dataBaseManagerProvider;

  private final Provider<Context> contextProvider;

  public Module_ProvideCommentsRepositoryFactory(Module module,
      Provider<DataBaseManager> dataBaseManagerProvider, Provider<Context> contextProvider) {
    this.module = module;
    this.dataBaseManagerProvider = dataBaseManagerProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public CommentsRepository get() {
    // Providers are read left to right, the database manager first and then the context, matching
    // the parameter order of provideCommentsRepository.
    return provideCommentsRepository(module, dataBaseManagerProvider.get(), contextProvider.get());
  }

  public static Module_ProvideCommentsRepositoryFactory create(Module module,
      javax.inject.Provider<DataBaseManager> dataBaseManagerProvider,
      javax.inject.Provider<Context> contextProvider) {
    // Each javax.inject provider is adapted separately, so the constructor receives only
    // dagger.internal.Provider instances.
    return new Module_ProvideCommentsRepositoryFactory(module, Providers.asDaggerProvider(dataBaseManagerProvider), Providers.asDaggerProvider(contextProvider));
  }

  public static Module_ProvideCommentsRepositoryFactory create(Module module,
      Provider<DataBaseManager> dataBaseManagerProvider, Provider<Context> contextProvider) {
    return new Module_ProvideCommentsRepositoryFactory(module, dataBaseManagerProvider, contextProvider);
  }

  public static CommentsRepository provideCommentsRepository(Module instance,
      DataBaseManager dataBaseManager, Context context) {
    // A null repository from the module becomes a NullPointerException here instead of reaching
    // the class being injected.
    return Preconditions.checkNotNullFromProvides(instance.provideCommentsRepository(dataBaseManager, context));
  }
}
