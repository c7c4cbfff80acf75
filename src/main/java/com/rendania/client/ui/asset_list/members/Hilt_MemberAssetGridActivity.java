/*
 * Sets up dependency injection for MemberAssetGridActivity. The constructor registers a context
 * listener, and when the context becomes available that listener calls inject. inject gets the
 * activity component through the component manager, which is built lazily, and injects this
 * activity into it. The default ViewModel factory is also wrapped, so ViewModels are created
 * through the same injection graph.
 */
package com.rendania.client.ui.asset_list.members;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A custom Hilt implementation that extends {@link AppCompatActivity}.
 */
public abstract class Hilt_MemberAssetGridActivity extends AppCompatActivity implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  public volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;

  public final java.lang.Object componentManagerLock = new java.lang.Object();

  /**
   * Set to true before injecting, so inject does its work on the first call only.
   */
  public boolean injected = false;

  public Hilt_MemberAssetGridActivity() {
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
   * Double-checked locking on componentManagerLock means the manager is built once, even if
   * several threads ask for it at the same time.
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
      ((unnamed.MemberAssetGridActivityComponent) generatedComponent()).injectMemberAssetGridActivity(dagger.hilt.internal.UnsafeCasts.<MemberAssetGridActivity>unsafeCast(this));
    }
  }

  /**
   * Wraps the superclass factory in the injection-aware activity factory.
   */
  @java.lang.Override
  public androidx.lifecycle.ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
