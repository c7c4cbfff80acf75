/*
 * Injects the GiftFlowActivity subclass through Hilt when the activity first gets a context. The
 * constructor's listener calls inject, which casts the component from generatedComponent to the
 * subclass injector. That component comes from componentManager, which creates the
 * ActivityComponentManager on first use under a lock, and the default view model factory is
 * wrapped by Hilt's activity factory.
 */
package com.rendania.client.ui.gift.flow;

import android.content.Context;

import androidx.activity.ComponentActivity;
import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import unnamed.GiftFlowActivity_GeneratedInjector;

public abstract class Hilt_GiftFlowActivity extends ComponentActivity implements GeneratedComponentManagerHolder {
    /**
     * Volatile so the reference published inside the lock is seen completely by readers that skip
     * the lock once it is non-null.
     */
    public volatile ActivityComponentManager componentManager;
    public final Object componentManagerLock = new Object();
    public boolean injected = false;

    public Hilt_GiftFlowActivity() {
        registerInjectListener();
    }

    // Injection runs once the activity has a context
    private void registerInjectListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                Hilt_GiftFlowActivity.this.inject();
            }
        });
    }

    public final ActivityComponentManager componentManager() {
        if (this.componentManager == null) {
            synchronized (this.componentManagerLock) {
                // Second check under the lock stops two threads that both saw null from each
                // creating a manager.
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
            this.injected = true;
            ((GiftFlowActivity_GeneratedInjector) generatedComponent()).injectGiftFlowActivity(UnsafeCasts.<GiftFlowActivity>unsafeCast(this));
        }
    }

    /**
     * Hands the superclass's factory to Hilt's activity factory, so view models are created
     * through Hilt with the default factory passed in beside it.
     */
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }
}
