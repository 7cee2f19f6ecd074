/*
 * Supplies the LoMasVistoApiService, which needs no inputs, so create hands out one shared factory
 * object and every get delegates to LmvModule.INSTANCE under a null check.
 */
package com.tallevel.noticiasplay.lo_mas_visto.di;

import com.tallevel.noticiasplay.lo_mas_visto.data.network.LoMasVistoApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LmvModule_ProvideLoMasVistoApiServiceFactory implements Factory<LoMasVistoApiService> {
  @Override
  public LoMasVistoApiService get() {
    return provideLoMasVistoApiService();
  }

  public static LmvModule_ProvideLoMasVistoApiServiceFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static LoMasVistoApiService provideLoMasVistoApiService() {
    return Preconditions.checkNotNullFromProvides(LmvModule.INSTANCE.provideLoMasVistoApiService());
  }

  /**
   * The holder class is initialized only when INSTANCE is first read, which gives a lazily created
   * singleton under the JVM's class-initialization rules.
   */
  private static final class InstanceHolder {
    static final LmvModule_ProvideLoMasVistoApiServiceFactory INSTANCE = new LmvModule_ProvideLoMasVistoApiServiceFactory();
  }
}
