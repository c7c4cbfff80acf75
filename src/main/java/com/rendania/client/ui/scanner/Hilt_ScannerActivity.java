package com.rendania.client.ui.scanner;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import com.zynksoftware.documentscanner.ScanActivity;

import unnamed.ApplicationComponent;
import unnamed.ComponentHolder;
import unnamed.ComponentManager;
import unnamed.HiltViewModelFactories;
import unnamed.OnContextAvailableListener;
import unnamed.ScannerCallback;

public abstract class Hilt_ScannerActivity extends ScanActivity implements ApplicationComponent {
    public volatile ComponentManager componentManager;
    public final Object componentManagerLock = new Object();
    public boolean injected = false;

    /**
     * Injection is registered here but runs only when the context becomes available, not during
     * construction.
     */
    public Hilt_ScannerActivity() {
        setupInjection();
    }

    private void setupInjection() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                Hilt_ScannerActivity.this.inject();
            }
        });
    }

    /**
     * Double-checked locking. The volatile field and the lock ensure at most one component manager
     * is created, even when several threads ask at once.
     */
    public final ComponentManager getComponentManager() {
        if (this.componentManager == null) {
            synchronized (this.componentManagerLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    public ComponentManager createComponentManager() {
        return new ComponentManager(this);
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the default factory so view models created for this activity can receive injected
        // dependencies.
        return HiltViewModelFactories.createInjectingFactory(this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * The injected flag makes injection happen at most once per instance, however often the
     * context callback fires.
     */
    public void inject() {
        if (!this.injected) {
            this.injected = true;
            ((ScannerCallback) generatedComponent()).onAttachScanner((ScannerActivity) ComponentHolder.unwrap(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }
}
