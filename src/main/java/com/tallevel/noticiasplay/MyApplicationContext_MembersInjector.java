/*
 * Hands a HiltWorkerFactory to MyApplicationContext. The injector holds a provider, and
 * injectMembers asks it for a factory on each call and stores that factory in the application's
 * workerFactory field through the static injectWorkerFactory.
 */
package com.tallevel.noticiasplay;

import androidx.hilt.work.HiltWorkerFactory;

import dagger.MembersInjector;
import dagger.internal.Provider;
import dagger.internal.Providers;

/**
 * Sets the worker factory on the application. The field is assigned directly, so it must stay
 * non-private.
 */
public final class MyApplicationContext_MembersInjector implements MembersInjector<MyApplicationContext> {
  private final Provider<HiltWorkerFactory> workerFactoryProvider;

  public MyApplicationContext_MembersInjector(Provider<HiltWorkerFactory> workerFactoryProvider) {
    this.workerFactoryProvider = workerFactoryProvider;
  }

  public static MembersInjector<MyApplicationContext> create(
      Provider<HiltWorkerFactory> workerFactoryProvider) {
    return new MyApplicationContext_MembersInjector(workerFactoryProvider);
  }

  public static MembersInjector<MyApplicationContext> create(
      javax.inject.Provider<HiltWorkerFactory> workerFactoryProvider) {
    // Wraps a javax.inject provider as a Dagger provider, so both create overloads build the same
    // kind of injector.
    return new MyApplicationContext_MembersInjector(Providers.asDaggerProvider(workerFactoryProvider));
  }

  @Override
  public void injectMembers(MyApplicationContext instance) {
    // The provider is asked again on every call, so whether the same factory comes back depends on
    // how the provider is scoped.
    injectWorkerFactory(instance, workerFactoryProvider.get());
  }

  public static void injectWorkerFactory(MyApplicationContext instance,
      HiltWorkerFactory workerFactory) {
    instance.workerFactory = workerFactory;
  }
}
