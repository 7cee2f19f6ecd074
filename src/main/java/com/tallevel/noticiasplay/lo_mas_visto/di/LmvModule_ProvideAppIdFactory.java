/*
 * Supplies the app id String by passing a Context to LmvModule's static INSTANCE. Each get pulls
 * the Context fresh from its provider and delegates to the static provideAppId, which throws
 * rather than return a null id.
 */
package com.tallevel.noticiasplay.lo_mas_visto.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class LmvModule_ProvideAppIdFactory implements Factory<String> {
  private final Provider<Context> contextProvider;

  public LmvModule_ProvideAppIdFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public String get() {
    return provideAppId(contextProvider.get());
  }

  public static LmvModule_ProvideAppIdFactory create(javax.inject.Provider<Context> contextProvider) {
    return new LmvModule_ProvideAppIdFactory(Providers.asDaggerProvider(contextProvider));
  }

  public static LmvModule_ProvideAppIdFactory create(Provider<Context> contextProvider) {
    return new LmvModule_ProvideAppIdFactory(contextProvider);
  }

  public static String provideAppId(Context context) {
    // LmvModule is reached through its static INSTANCE instead of a held module object, so this
    // factory keeps only the Context provider.
    return Preconditions.checkNotNullFromProvides(LmvModule.INSTANCE.provideAppId(context));
  }
}
