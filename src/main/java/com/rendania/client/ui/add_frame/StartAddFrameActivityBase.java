/*
 * Base activity for the start-add-frame screen that runs dependency injection once per instance. A
 * context-available listener registered in the constructor calls inject, and the injected flag
 * makes any later call a no-op, so injectStartAddFrameActivity runs at most once.
 */
package com.rendania.client.ui.add_frame;

import android.content.Context;

import com.rendania.client.ui.AuraActivity;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.UnsafeCasts;

import unnamed.StartAddFrameComponent;

public abstract class StartAddFrameActivityBase extends AuraActivity {
    public boolean injected = false;

    public StartAddFrameActivityBase() {
        addInjectionListener();
    }

    private void addInjectionListener() {
        // Injection waits for this callback because the constructor runs before the activity has a
        // context.
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                StartAddFrameActivityBase.this.inject();
            }
        });
    }

    @Override
    public void inject() {
        if (!injected) {
            // The flag is set before injecting, so a call made again during injection returns at
            // once.
            injected = true;
            ((StartAddFrameComponent) generatedComponent())
                    .injectStartAddFrameActivity(UnsafeCasts.<StartAddFrameActivity>unsafeCast(this));
        }
    }
}
