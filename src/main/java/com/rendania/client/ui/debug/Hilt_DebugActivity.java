/*
 * Sets up dependency injection for DebugActivity. The constructor adds a context-available
 * listener that calls inject. inject uses the injected flag so the component's injection method
 * runs once only. The component comes from a manager that is created lazily under a lock.
 * ViewModels are supplied by the activity factory from the injection library, which wraps the
 * superclass factory.
 */
package com.rendania.client.ui.debug;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A custom Hilt implementation that extends {@link AppCompatActivity}.
 */
public abstract class Hilt_DebugActivity extends AppCompatActivity implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  /**
   * Volatile so the double-checked read in componentManager is safe to publish across threads.
   */
  public volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;

  public final java.lang.Object componentManagerLock = new java.lang.Object();

  /**
   * Set to true before the component is asked to inject, so later calls return at once.
   */
  public boolean injected = false;

  public Hilt_DebugActivity() {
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

  public dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
    return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
  }

  /**
   * The second null test inside the lock stops two threads that both saw null from each building a
   * manager.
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

  /**
   * unsafeCast treats this as DebugActivity, so the class extending this base has to be that
   * activity.
   */
  public void inject() {
    if (!injected) {
      injected = true;
      ((unnamed.DebugActivityComponent) generatedComponent()).injectDebugActivity(dagger.hilt.internal.UnsafeCasts.<DebugActivity>unsafeCast(this));
    }
  }

  @java.lang.Override
  public androidx.lifecycle.ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
