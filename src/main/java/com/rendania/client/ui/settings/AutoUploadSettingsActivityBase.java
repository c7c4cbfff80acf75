/*
 * Defers dependency injection for the auto-upload settings activity until a context exists. The
 * constructor registers a context-available listener, and that listener calls inject, which asks
 * the Hilt generated component to populate this activity.
 */
package com.rendania.client.ui.settings;

import android.content.Context;

import com.rendania.client.ui.AuraActivity;

import unnamed.ActivityComponent;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;
import androidx.activity.contextaware.OnContextAvailableListener;

public abstract class AutoUploadSettingsActivityBase extends AuraActivity {
    /**
     * Set on the first inject call, so later calls return early while it stays true.
     */
    public boolean injected = false;

    public AutoUploadSettingsActivityBase() {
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

        // The activity itself acts as the component manager; its generated component is cast to
        // ActivityComponent and given this instance to inject.
        GeneratedComponentManager<?> applicationComponent = UnsafeCasts.unsafeCast(this);
        ActivityComponent component = (ActivityComponent) applicationComponent.generatedComponent();
        component.injectAutoUploadSettingsActivity(UnsafeCasts.<com.rendania.client.ui.settings.AutoUploadSettingsActivity>unsafeCast(this));
    }
}
