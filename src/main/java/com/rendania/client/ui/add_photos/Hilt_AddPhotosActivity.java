/*
 * Hilt base class for AddPhotosActivity. Its constructor registers a context-available listener
 * that injects the activity's dependencies through the generated ActivityComponent.
 */
package com.rendania.client.ui.add_photos;

import android.content.Context;

import com.rendania.client.ui.GoogleAuthActivity;

import dagger.hilt.internal.UnsafeCasts;
import unnamed.ActivityComponent;
import androidx.activity.contextaware.OnContextAvailableListener;

public abstract class Hilt_AddPhotosActivity extends GoogleAuthActivity {
  public Hilt_AddPhotosActivity() {
    super();
    registerInjectionListener();
  }

  public boolean injected = false;

  // Injects dependencies once the activity's context becomes available
  public final void registerInjectionListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  @Override
  public void inject() {
    // The flag makes injection happen once, even if inject is reached again after the listener has
    // run.
    if (injected) {
      return;
    }
    injected = true;
    ((ActivityComponent) generatedComponent()).injectAddPhotosActivity(UnsafeCasts.<AddPhotosActivity>unsafeCast(this));
  }
}
