/*
 * Hilt base class for ControllerAssetDetailActivity. Its constructor registers a listener so that
 * inject runs when the context becomes available, handing the subclass to the generated
 * ActivityComponent.
 */
package com.rendania.client.ui.asset_detail;

import android.content.Context;

import com.rendania.client.ui.AuraActivity;

import dagger.hilt.internal.UnsafeCasts;
import unnamed.ActivityComponent;
import androidx.activity.contextaware.OnContextAvailableListener;

public abstract class Hilt_ControllerAssetDetailActivity extends AuraActivity {
  public Hilt_ControllerAssetDetailActivity() {
    super();
    registerInjectionListener();
  }

  public boolean injected = false;

  // Injects dependencies once the activity's context becomes available
  private void registerInjectionListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  @Override
  public void inject() {
    // Repeated calls return early, so dependencies are injected only once for each activity
    // instance.
    if (injected) {
      return;
    }
    injected = true;
    ((ActivityComponent) generatedComponent()).injectControllerAssetDetailActivity(UnsafeCasts.<ControllerAssetDetailActivity>unsafeCast(this));
  }
}
