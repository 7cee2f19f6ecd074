package com.tallevel.noticiasplay.portadas;

import android.content.Context;
import com.tallevel.noticiasplay.portadas.data.local.database.FlexDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

/**
 * Calls Module.provideFlexDatabase on each get(); scoping, where the module method is @Singleton, is done by
 * the component that holds this factory.
 */
public final class Module_ProvideFlexDatabaseFactory implements Factory<FlexDatabase> {
  private final Module module;

  private final Provider<Context> contextProvider;

  public Module_ProvideFlexDatabaseFactory(Module module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public FlexDatabase get() {
    return provideFlexDatabase(module, contextProvider.get());
  }

  public static Module_ProvideFlexDatabaseFactory create(Module module, javax.inject.Provider<Context> contextProvider) {
    return new Module_ProvideFlexDatabaseFactory(module, Providers.asDaggerProvider(contextProvider));
  }

  public static Module_ProvideFlexDatabaseFactory create(Module module, Provider<Context> contextProvider) {
    return new Module_ProvideFlexDatabaseFactory(module, contextProvider);
  }

  /**
   * A null from the module method fails here with NullPointerException.
   */
  public static FlexDatabase provideFlexDatabase(Module instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideFlexDatabase(context));
  }
}
