/*
 * Injects OfflineActivity dependencies once: the constructor registers a listener that calls
 * inject() when the activity's context becomes available, and inject() passes this activity to the
 * OfflineComponent obtained from generatedComponent().
 */
package com.rendania.client.ui;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.UnsafeCasts;

import unnamed.OfflineComponent;

public abstract class InjectedOfflineActivity extends AuraActivity {

    public boolean injected = false;

    public InjectedOfflineActivity() {
        super();
        registerInjectionListener();
    }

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
        if (!injected) {
            // Set before injecting, so later calls from the listener or from anywhere else do
            // nothing.
            injected = true;
            OfflineComponent offlineComponent = (OfflineComponent) generatedComponent();
            offlineComponent.injectOfflineActivity(UnsafeCasts.<OfflineActivity>unsafeCast(this));
        }
    }
}
