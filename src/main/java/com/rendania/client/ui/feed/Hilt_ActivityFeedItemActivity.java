package com.rendania.client.ui.feed;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A custom Hilt implementation that extends {@link AppCompatActivity}.
 */
public abstract class Hilt_ActivityFeedItemActivity extends AppCompatActivity implements unnamed.ApplicationComponent {
  /**
   * Volatile so the unlocked null check in getComponentManager sees a fully constructed manager.
   */
  public volatile unnamed.ActivityComponentManager componentManager;

  public final java.lang.Object componentManagerLock = new java.lang.Object();

  /**
   * Set before the component call, making inject() a one-time action per instance even if called
   * again or if injection fails.
   */
  public boolean injected = false;

  public Hilt_ActivityFeedItemActivity() {
    // Registered in the constructor so injection is triggered once the activity's context is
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
          // Reached at most once per instance, guarded by the lock and the repeated null check.
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  public void inject() {
    if (!injected) {
      injected = true;
      ((unnamed.ActivityFeedItemActivityComponent) generatedComponent()).injectActivityFeedItemActivity(((ActivityFeedItemActivity) unnamed.UnsafeCasts.unsafeCast(this)));
    }
  }

  @java.lang.Override
  public androidx.lifecycle.ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return unnamed.ViewModelFactories.wrap(this, super.getDefaultViewModelProviderFactory());
  }
}
