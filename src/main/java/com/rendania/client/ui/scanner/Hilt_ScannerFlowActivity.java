package com.rendania.client.ui.scanner;

import android.content.Context;

import com.rendania.client.ui.AuraActivity;

import unnamed.ApplicationComponent;
import unnamed.ComponentHolder;
import unnamed.OnContextAvailableListener;
import unnamed.ScannerFlowComponent;

public abstract class Hilt_ScannerFlowActivity extends AuraActivity {
    public boolean injected = false;

    public Hilt_ScannerFlowActivity() {
        setupInjection();
    }

    private void setupInjection() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                Hilt_ScannerFlowActivity.this.inject();
            }
        });
    }

    /**
     * Runs at most once per instance. The unwrapped activity must implement ApplicationComponent,
     * and its generated component must be a ScannerFlowComponent, or the casts throw.
     */
    @Override
    public void inject() {
        if (!this.injected) {
            this.injected = true;
            ((ScannerFlowComponent) ((ApplicationComponent) ComponentHolder.unwrap(this)).generatedComponent()).injectActivity((ScannerFlowActivity) ComponentHolder.unwrap(this));
        }
    }
}
