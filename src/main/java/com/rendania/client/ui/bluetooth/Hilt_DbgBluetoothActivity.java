/*
 * Sets up dependency injection for DbgBluetoothActivity. Registering in the constructor means that
 * inject runs as soon as the activity's context becomes available. inject gets the activity
 * component from a component manager, which is created on first use and then kept. The default
 * ViewModel factory is wrapped so that ViewModels come from the injection graph.
 */
package com.rendania.client.ui.bluetooth;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A custom Hilt implementation that extends {@link AppCompatActivity}.
 */
public abstract class Hilt_DbgBluetoothActivity extends AppCompatActivity implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  public volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;

  public final java.lang.Object componentManagerLock = new java.lang.Object();

  /**
   * Stops a second call to inject from injecting the activity again.
   */
  public boolean injected = false;

  public Hilt_DbgBluetoothActivity() {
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
   * Called only from componentManager, and only while the lock is held.
   */
  public dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
    return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
  }

  /**
   * Checks for null without the lock, then again under componentManagerLock, so
   * createComponentManager runs only once.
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
      ((unnamed.DbgBluetoothActivityComponent) generatedComponent()).injectDbgBluetoothActivity(dagger.hilt.internal.UnsafeCasts.<DbgBluetoothActivity>unsafeCast(this));
    }
  }

  @java.lang.Override
  public androidx.lifecycle.ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
