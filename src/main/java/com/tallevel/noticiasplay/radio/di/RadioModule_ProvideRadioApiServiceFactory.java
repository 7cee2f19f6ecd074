/*
 * Supplies the RadioApiService binding by calling provideRadioApiService on the RadioModule
 * singleton. A null result makes checkNotNullFromProvides throw, and the factory holds no state,
 * so one shared instance serves every caller.
 */
package com.tallevel.noticiasplay.radio.di;

import com.tallevel.noticiasplay.radio.data.remote.RadioApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RadioModule_ProvideRadioApiServiceFactory implements Factory<RadioApiService> {
  @Override
  public RadioApiService get() {
    return provideRadioApiService();
  }

  public static RadioModule_ProvideRadioApiServiceFactory create() {
    // InstanceHolder is loaded only on the first call, and the JVM makes that class initialization
    // thread-safe.
    return InstanceHolder.INSTANCE;
  }

  public static RadioApiService provideRadioApiService() {
    return Preconditions.checkNotNullFromProvides(RadioModule.INSTANCE.provideRadioApiService());
  }

  private static final class InstanceHolder {
    static final RadioModule_ProvideRadioApiServiceFactory INSTANCE = new RadioModule_ProvideRadioApiServiceFactory();
  }
}
