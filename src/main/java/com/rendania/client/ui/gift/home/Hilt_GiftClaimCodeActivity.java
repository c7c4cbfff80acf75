/*
 * Injects the GiftClaimCodeActivity subclass through Hilt as soon as the activity has a context. A
 * listener added in the constructor calls inject, which gets the component through
 * generatedComponent and componentManager and casts it to the subclass injector. The
 * ActivityComponentManager is built lazily with double-checked locking, and view model lookups use
 * Hilt's activity factory around the default one.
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

import unnamed.GiftClaimCodeActivity_GeneratedInjector;

public abstract class Hilt_GiftClaimCodeActivity extends ComponentActivity implements GeneratedComponentManagerHolder {
    /**
     * Volatile so the unlocked first read in componentManager sees a fully built manager once
     * another thread has stored it.
     */
    public volatile ActivityComponentManager componentManager;
    public final Object componentManagerLock = new Object();
    public boolean injected = false;

    public Hilt_GiftClaimCodeActivity() {
        registerInjectListener();
    }

    // Injection runs once the activity has a context
    private void registerInjectListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                Hilt_GiftClaimCodeActivity.this.inject();
            }
        });
    }

    public final ActivityComponentManager componentManager() {
        if (this.componentManager == null) {
            synchronized (this.componentManagerLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    /**
     * Public and not final, so a subclass can return a different manager; componentManager calls
     * it only while the field is still null.
     */
    public ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    public void inject() {
        if (!this.injected) {
            // Marking the activity injected before calling the injector makes any later context
            // callback a no-op instead of a second injection.
            this.injected = true;
            ((GiftClaimCodeActivity_GeneratedInjector) generatedComponent()).injectGiftClaimCodeActivity(UnsafeCasts.<GiftClaimCodeActivity>unsafeCast(this));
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
