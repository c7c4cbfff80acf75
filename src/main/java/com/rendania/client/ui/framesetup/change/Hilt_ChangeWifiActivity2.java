/*
 * Sets up dependency injection for ChangeWifiActivity2. When the context is available, the
 * listener registered by the constructor calls inject. inject fetches the activity component and
 * injects this activity into it one time only. The component comes from a component manager that
 * is created on first use. ViewModel creation goes through the injection library's activity
 * factory, which wraps the default factory.
 */
package com.rendania.client.ui.framesetup.change;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A custom Hilt implementation that extends {@link AppCompatActivity}.
 */
public abstract class Hilt_ChangeWifiActivity2 extends AppCompatActivity implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  /**
   * Volatile so the lock-free null test in componentManager is safe when another thread built
   * the manager.
   */
  public volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;

  public final java.lang.Object componentManagerLock = new java.lang.Object();

  /**
   * Makes inject do nothing after the first successful entry.
   */
  public boolean injected = false;

  public Hilt_ChangeWifiActivity2() {
    registerContextListener();
  }

  private void registerContextListener() {
    addOnContextAvailableListener(
        new androidx.activity.contextaware.OnContextAvailableListener() {
          @java.lang.Override
          public void onContextAvailable(android.content.Context context) {
            inject();
          }
        });
  }

  @java.lang.Override
  public final java.lang.Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  /**
   * Used only inside componentManager's locked block.
   */
  public dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
    return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
  }

  /**
   * A second null check under the lock stops a duplicate manager from being created.
   */
  public final dagger.hilt.android.internal.managers.ActivityComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  public void inject() {
    if (!injected) {
      injected = true;
      ((unnamed.ChangeWifiActivity2Component) generatedComponent()).injectChangeWifiActivity2(dagger.hilt.internal.UnsafeCasts.<ChangeWifiActivity2>unsafeCast(this));
    }
  }

  /**
   * Wraps the superclass factory so ViewModels are created through the injection graph.
   */
  @java.lang.Override
  public androidx.lifecycle.ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
