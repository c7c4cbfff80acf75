/*
 * Defers dependency injection for the settings activity until a context exists. The constructor
 * registers a context-available listener, and that listener calls inject, which hands this
 * activity to the Hilt generated component.
 */
package com.rendania.client.ui.settings;

import android.content.Context;

import com.rendania.client.ui.GoogleAuthActivity;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;
import unnamed.ActivityComponent;
import androidx.activity.contextaware.OnContextAvailableListener;

public abstract class SettingsActivityBase extends GoogleAuthActivity {
    /**
     * Set on the first inject call, so later calls return early while it stays true.
     */
    public boolean injected = false;

    public SettingsActivityBase() {
        registerContextListener();
    }

    private void registerContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    @Override
    public void inject() {
        if (injected) {
            return;
        }
        injected = true;

        // The activity acts as the component manager, and its generated component is cast to
        // ActivityComponent to inject this instance.
        GeneratedComponentManager<?> applicationComponent = UnsafeCasts.unsafeCast(this);
        ((ActivityComponent) applicationComponent.generatedComponent()).injectSettingsActivity(UnsafeCasts.<SettingsActivity>unsafeCast(this));
    }
}
