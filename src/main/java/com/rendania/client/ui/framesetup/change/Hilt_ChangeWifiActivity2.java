package com.rendania.client.ui.framesetup.change;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A custom Hilt implementation that extends {@link AppCompatActivity}.
 */
public abstract class Hilt_ChangeWifiActivity2 extends AppCompatActivity implements unnamed.ApplicationComponent {
  /**
   * Volatile so the lock-free null test in getComponentManager is safe when another thread built
   * the manager.
   */
  public volatile unnamed.ActivityComponentManager componentManager;

  public final java.lang.Object componentManagerLock = new java.lang.Object();

  /**
   * Set before injecting, so repeated inject() calls do nothing; if injection throws, it is not
   * attempted again.
   */
  public boolean injected = false;

  public Hilt_ChangeWifiActivity2() {
    // Registered during construction so the listener exists before the activity's context becomes
    // available.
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
          // One manager per instance: created only under the lock after a second null check.
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  public void inject() {
    if (!injected) {
      injected = true;
      ((unnamed.ChangeWifiActivity2Component) generatedComponent()).injectChangeWifiActivity2(((ChangeWifiActivity2) unnamed.UnsafeCasts.unsafeCast(this)));
    }
  }

  @java.lang.Override
  public androidx.lifecycle.ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return unnamed.ViewModelFactories.wrap(this, super.getDefaultViewModelProviderFactory());
  }
}
