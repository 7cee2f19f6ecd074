/*
 * Supplies an Environment to Dagger by handing a Context to the provideEnvironment method of a
 * held Module instance. Each get fetches the Context from its provider at that moment and routes
 * the call through the static helper, which rejects a null result.
 */
package com.tallevel.noticiasplay.environment;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class Module_ProvideEnvironmentFactory implements Factory<Environment> {
  private final Module module;

  private final Provider<Context> contextProvider;

  public Module_ProvideEnvironmentFactory(Module module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Environment get() {
    // The Context is fetched on every call and nothing is stored here, so each get returns
    // whatever the module method yields for that Context.
    return provideEnvironment(module, contextProvider.get());
  }

  public static Module_ProvideEnvironmentFactory create(Module module,
      javax.inject.Provider<Context> contextProvider) {
    // Wrapping the javax.inject provider lets both create overloads end in the same constructor,
    // which takes Dagger's own Provider type.
    return new Module_ProvideEnvironmentFactory(module, Providers.asDaggerProvider(contextProvider));
  }

  public static Module_ProvideEnvironmentFactory create(Module module,
      Provider<Context> contextProvider) {
    return new Module_ProvideEnvironmentFactory(module, contextProvider);
  }

  public static Environment provideEnvironment(Module instance, Context context) {
    // checkNotNullFromProvides throws if the module method returns null, so callers never receive
    // a null Environment.
    return Preconditions.checkNotNullFromProvides(instance.provideEnvironment(context));
  }
}
