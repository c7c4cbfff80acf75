/*
 * Injects the scanner flow activity through the app's ActivityComponent. The constructor registers
 * a context-available listener that calls inject, so the dependencies are in place once the
 * activity has a context.
 */
package com.rendania.client.ui.scanner;

import android.content.Context;

import com.rendania.client.ui.AuraActivity;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.UnsafeCasts;
import unnamed.ActivityComponent;

public abstract class Hilt_ScannerFlowActivity extends AuraActivity {
    public boolean injected = false;

    public Hilt_ScannerFlowActivity() {
        setupInjection();
    }

    private void setupInjection() {
        // The listener is registered in the constructor, before any context exists, so the
        // callback runs when the activity's context becomes available.
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                Hilt_ScannerFlowActivity.this.inject();
            }
        });
    }

    /**
     * Runs at most once per instance. The activity's generated component must be the app's
     * ActivityComponent, or the cast throws.
     */
    @Override
    public void inject() {
        if (!this.injected) {
            this.injected = true;
            ((ActivityComponent) generatedComponent()).injectScannerFlowActivity(UnsafeCasts.<ScannerFlowActivity>unsafeCast(this));
        }
    }
}
