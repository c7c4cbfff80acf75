/*
 * Ties the application to its generated object graph. componentManager builds the graph through
 * the supplier when it is first asked for, and generatedComponent exposes it. onCreate then runs
 * the one-time injection before handing over to the superclass.
 */
package com.rendania.client.app;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import unnamed.AppComponent;
import unnamed.ApplicationModule;

/**
 * Base of AuraApplication. It owns the app's object graph, built on first use from
 * DaggerAppComponent with the application as its Context, and injects AuraApplication before
 * ClientApplication.onCreate runs.
 */
public abstract class Hilt_AuraApplication extends ClientApplication implements GeneratedComponentManagerHolder {
  private boolean injected = false;

  /**
   * The supplier runs on the first generatedComponent call rather than at construction; the
   * ApplicationModule receives this application instance.
   */
  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
    @Override
    public Object get() {
      return DaggerAppComponent.builder()
          .applicationModule(new ApplicationModule(Hilt_AuraApplication.this))
          .build();
    }
  });

  @Override
  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @CallSuper
  @Override
  public void onCreate() {
    // Injecting before super.onCreate means every injected field is already set when
    // ClientApplication.onCreate runs; swapping these two lines would leave them unset there.
    hiltInternalInject();
    super.onCreate();
  }

  protected void hiltInternalInject() {
    // The flag turns repeat calls into no-ops, so the application is never injected twice.
    if (!injected) {
      injected = true;
      ((AppComponent) generatedComponent()).injectApplication(UnsafeCasts.<AuraApplication>unsafeCast(this));
    }
  }
}
