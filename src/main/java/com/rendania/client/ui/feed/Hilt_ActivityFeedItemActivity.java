/*
 * Sets up dependency injection for ActivityFeedItemActivity. When the context becomes available,
 * the listener added in the constructor calls inject. inject gets the activity component through
 * componentManager and passes this activity to that component's injection method. The injected
 * flag limits this to one time. The overridden ViewModel factory sends ViewModel creation through
 * the injection library.
 */
package com.rendania.client.ui.feed;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A custom Hilt implementation that extends {@link AppCompatActivity}.
 */
public abstract class Hilt_ActivityFeedItemActivity extends AppCompatActivity implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  public volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;

  public final java.lang.Object componentManagerLock = new java.lang.Object();

  /**
   * Guards inject so the activity is injected only once.
   */
  public boolean injected = false;

  public Hilt_ActivityFeedItemActivity() {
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
   * Lazy creation with double-checked locking, so createComponentManager runs only once.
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
   * The cast assumes that the activity being injected is ActivityFeedItemActivity.
   */
  public void inject() {
    if (!injected) {
      injected = true;
      ((unnamed.ActivityFeedItemActivityComponent) generatedComponent()).injectActivityFeedItemActivity(dagger.hilt.internal.UnsafeCasts.<ActivityFeedItemActivity>unsafeCast(this));
    }
  }

  @java.lang.Override
  public androidx.lifecycle.ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
