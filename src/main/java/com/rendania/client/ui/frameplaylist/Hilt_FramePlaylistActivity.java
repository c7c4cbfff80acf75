/*
 * Sets up dependency injection for FramePlaylistActivity. The constructor registers a context
 * listener, and that listener triggers inject. inject injects the activity once, using the
 * component returned by generatedComponent. generatedComponent reads it from a component manager
 * that is built on the first request, under componentManagerLock. The activity's default ViewModel
 * factory is wrapped with the injection library's activity factory.
 */
package com.rendania.client.ui.frameplaylist;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A custom Hilt implementation that extends {@link AppCompatActivity}.
 */
public abstract class Hilt_FramePlaylistActivity extends AppCompatActivity implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  /**
   * Volatile so the double-checked null test in componentManager sees a completely built
   * manager.
   */
  public volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;

  public final java.lang.Object componentManagerLock = new java.lang.Object();

  /**
   * Set to true before injecting, so repeated context callbacks cause no further injection.
   */
  public boolean injected = false;

  public Hilt_FramePlaylistActivity() {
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
   * A fast path without the lock, then a locked recheck, so two threads cannot build two managers.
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
      ((unnamed.FramePlaylistActivityComponent) generatedComponent()).injectFramePlaylistActivity(dagger.hilt.internal.UnsafeCasts.<FramePlaylistActivity>unsafeCast(this));
    }
  }

  /**
   * The superclass factory is passed in, so the injection library's factory can build on it.
   */
  @java.lang.Override
  public androidx.lifecycle.ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
