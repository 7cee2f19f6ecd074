/*
 * Holds the app's one ApplicationComponentManager. Its supplier builds the singleton component
 * with an ApplicationContextModule wrapping this application. Both generatedComponent and the
 * injection in onCreate go through that manager.
 */
package com.tallevel.noticiasplay;

import android.app.Application;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base of the @HiltAndroidApp application: builds the singleton component on first use and injects
 * the application in onCreate, before its own onCreate body runs.
 */
public abstract class Hilt_MyApplicationContext extends Application implements GeneratedComponentManagerHolder {
  /**
   * Guards hiltInternalInject so the application's fields are injected only once, even if the
   * method is called again.
   */
  private boolean injected = false;

  /**
   * The manager runs this supplier on the first component request and keeps the result.
   */
  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
    @Override
    public Object get() {
      return DaggerMyApplicationContext_HiltComponents_SingletonC.builder()
          .applicationContextModule(new ApplicationContextModule(Hilt_MyApplicationContext.this))
          .build();
    }
  });

  @Override
  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  @CallSuper
  @Override
  public void onCreate() {
    // Injection runs before super.onCreate so the injected fields are set by the time any later
    // startup code reads them.
    hiltInternalInject();
    super.onCreate();
  }

  protected void hiltInternalInject() {
    if (!injected) {
      injected = true;
      ((MyApplicationContext_GeneratedInjector) generatedComponent()).injectMyApplicationContext(UnsafeCasts.<MyApplicationContext>unsafeCast(this));
    }
  }
}
