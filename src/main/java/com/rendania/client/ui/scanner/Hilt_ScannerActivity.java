/*
 * Sets up dependency injection for the scanner activity on top of ScanActivity. The constructor
 * registers a listener that runs inject once the activity has a context. inject gets the
 * ActivityComponent from a component manager that is built lazily, then injects this instance as a
 * ScannerActivity. The default ViewModel factory is wrapped so that ViewModels can come from that
 * component. The injected flag limits injection to one run per instance.
 */
package com.rendania.client.ui.scanner;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import com.zynksoftware.documentscanner.ScanActivity;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;
import unnamed.ActivityComponent;

public abstract class Hilt_ScannerActivity extends ScanActivity implements GeneratedComponentManagerHolder {
    public volatile ActivityComponentManager componentManager;
    public final Object componentManagerLock = new Object();
    public boolean injected = false;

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

    public final ActivityComponentManager componentManager() {
        // Double-checked locking: the volatile field lets later calls skip the lock. The second
        // check under componentManagerLock stops two threads from each building a manager.
        if (this.componentManager == null) {
            synchronized (this.componentManagerLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    public ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public void inject() {
        // The flag is set before injecting, so a repeated context-available event returns without
        // touching the component.
        if (!this.injected) {
            this.injected = true;
            ((ActivityComponent) generatedComponent()).injectScannerActivity(UnsafeCasts.<ScannerActivity>unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }
}
