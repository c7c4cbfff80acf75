/*
 * Injects the GiftReadyActivity subclass through Hilt the first time the activity receives a
 * context. The constructor registers a listener that calls inject, and inject casts the component
 * from generatedComponent to the subclass injector. generatedComponent reads it from
 * componentManager, which creates the ActivityComponentManager once under a lock; view model
 * creation is routed through Hilt's activity factory.
 */
package com.rendania.client.ui.gift.home;

import android.content.Context;

import androidx.activity.ComponentActivity;
import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import unnamed.GiftReadyActivity_GeneratedInjector;

public abstract class Hilt_GiftReadyActivity extends ComponentActivity implements GeneratedComponentManagerHolder {
    /**
     * Volatile so a manager written inside the lock is safely seen by threads reading it without
     * the lock.
     */
    public volatile ActivityComponentManager componentManager;
    public final Object componentManagerLock = new Object();
    public boolean injected = false;

    public Hilt_GiftReadyActivity() {
        registerInjectListener();
    }

    // Injection runs once the activity has a context
    private void registerInjectListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                Hilt_GiftReadyActivity.this.inject();
            }
        });
    }

    public final ActivityComponentManager componentManager() {
        if (this.componentManager == null) {
            synchronized (this.componentManagerLock) {
                // Repeating the null check inside the lock keeps a second thread, which waited on
                // the lock, from replacing the manager already created.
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

    public void inject() {
        if (!this.injected) {
            // Set first, so a repeated context callback finds the flag true and does not inject
            // the activity a second time.
            this.injected = true;
            ((GiftReadyActivity_GeneratedInjector) generatedComponent()).injectGiftReadyActivity(UnsafeCasts.<GiftReadyActivity>unsafeCast(this));
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }
}
