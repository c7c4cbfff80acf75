package com.rendania.client.ui.bluetooth;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A custom Hilt implementation that extends {@link AppCompatActivity}.
 */
public abstract class Hilt_DbgBluetoothActivity extends AppCompatActivity implements unnamed.ApplicationComponent {
  /**
   * Volatile so the unlocked null test in getComponentManager never sees a partly built manager.
   */
  public volatile unnamed.ActivityComponentManager componentManager;

  public final java.lang.Object componentManagerLock = new java.lang.Object();

  /**
   * Flipped before the component call, so a second inject() does nothing; a failed injection
   * leaves it true.
   */
  public boolean injected = false;

  public Hilt_DbgBluetoothActivity() {
    // Registering here puts the listener in place before the context becomes available, so
    // injection follows from that callback.
    registerContextListener();
  }

  private void registerContextListener() {
    addOnContextAvailableListener(
        new unnamed.OnContextAvailableListener() {
          @java.lang.Override
          public void onContextAvailable(android.content.Context context) {
            inject();
          }
        });
  }

  @java.lang.Override
  public final java.lang.Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  public unnamed.ActivityComponentManager createComponentManager() {
    return new unnamed.ActivityComponentManager(this);
  }

  public final unnamed.ActivityComponentManager getComponentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          // The lock and second null check keep this to one manager per instance.
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  public void inject() {
    if (!injected) {
      injected = true;
      ((unnamed.DbgBluetoothActivityComponent) generatedComponent()).injectDbgBluetoothActivity(((DbgBluetoothActivity) unnamed.UnsafeCasts.unsafeCast(this)));
    }
  }

  @java.lang.Override
  public androidx.lifecycle.ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return unnamed.ViewModelFactories.wrap(this, super.getDefaultViewModelProviderFactory());
  }
}
