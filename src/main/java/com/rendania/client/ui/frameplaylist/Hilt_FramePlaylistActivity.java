package com.rendania.client.ui.frameplaylist;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A custom Hilt implementation that extends {@link AppCompatActivity}.
 */
public abstract class Hilt_FramePlaylistActivity extends AppCompatActivity implements unnamed.ApplicationComponent {
  /**
   * Volatile so the double-checked null test in getComponentManager sees a completely built
   * manager.
   */
  public volatile unnamed.ActivityComponentManager componentManager;

  public final java.lang.Object componentManagerLock = new java.lang.Object();

  /**
   * Set first, so inject() does its work only once per instance; a failure during injection is not
   * retried.
   */
  public boolean injected = false;

  public Hilt_FramePlaylistActivity() {
    // The constructor adds the listener, so it is in place before the context is available and
    // injection runs from it.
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
          // Executed at most once per instance, inside the lock after rechecking for null.
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  public void inject() {
    if (!injected) {
      injected = true;
      ((unnamed.FramePlaylistActivityComponent) generatedComponent()).injectFramePlaylistActivity(((FramePlaylistActivity) unnamed.UnsafeCasts.unsafeCast(this)));
    }
  }

  @java.lang.Override
  public androidx.lifecycle.ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return unnamed.ViewModelFactories.wrap(this, super.getDefaultViewModelProviderFactory());
  }
}
