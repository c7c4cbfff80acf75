package com.rendania.client.ui.debug;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A custom Hilt implementation that extends {@link AppCompatActivity}.
 */
public abstract class Hilt_DebugActivity extends AppCompatActivity implements unnamed.ApplicationComponent {
  /**
   * Volatile so the double-checked read in getComponentManager is safe to publish across threads.
   */
  public volatile unnamed.ActivityComponentManager componentManager;

  public final java.lang.Object componentManagerLock = new java.lang.Object();

  /**
   * Set before injecting, so inject() runs its body at most once; if injection throws, it stays
   * true and is not retried.
   */
  public boolean injected = false;

  public Hilt_DebugActivity() {
    // The listener is registered in the constructor, ahead of the context becoming available.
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
          // Only one manager is created per instance; the check is repeated under the lock.
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  public void inject() {
    if (!injected) {
      injected = true;
      ((unnamed.DebugActivityComponent) generatedComponent()).injectDebugActivity(((DebugActivity) unnamed.UnsafeCasts.unsafeCast(this)));
    }
  }

  @java.lang.Override
  public androidx.lifecycle.ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return unnamed.ViewModelFactories.wrap(this, super.getDefaultViewModelProviderFactory());
  }
}
