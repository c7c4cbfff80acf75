/*
 * Base activity for the add-frame screen that runs dependency injection once per instance. The
 * constructor registers a context-available listener that calls inject, and the injected flag
 * makes any later call a no-op, so the component's injectAddFrameActivity runs at most once.
 */
package com.rendania.client.ui.add_frame;

import android.content.Context;

import com.rendania.client.ui.AuraActivity;

import unnamed.AddFrameComponent;
import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.UnsafeCasts;


public abstract class AddFrameActivityBase extends AuraActivity {
    public boolean injected = false;

    public AddFrameActivityBase() {
        addInjectionListener();
    }

    private void addInjectionListener() {
        // Injection waits for this callback because the constructor runs before the activity has a
        // context to inject with.
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                AddFrameActivityBase.this.inject();
            }
        });
    }

    @Override
    public void inject() {
        if (!injected) {
            // The flag is set before injecting, so a second call made during injection returns
            // without injecting again.
            injected = true;
            ((AddFrameComponent) generatedComponent())
                    .injectAddFrameActivity(UnsafeCasts.<AddFrameActivity>unsafeCast(this));
        }
    }
}
