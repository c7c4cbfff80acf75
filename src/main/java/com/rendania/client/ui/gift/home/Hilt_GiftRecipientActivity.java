/*
 * Injects the GiftRecipientActivity subclass through Hilt once a context becomes available. The
 * constructor's listener triggers inject, which casts the component from generatedComponent to the
 * subclass injector, and generatedComponent obtains it from componentManager. That method builds
 * the ActivityComponentManager lazily with a locked second check, while the default view model
 * factory is wrapped by Hilt's activity factory.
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

import unnamed.GiftRecipientActivity_GeneratedInjector;

public abstract class Hilt_GiftRecipientActivity extends ComponentActivity implements GeneratedComponentManagerHolder {
    /**
     * Volatile so the unlocked read in componentManager never sees a manager reference before its
     * construction is visible.
     */
    public volatile ActivityComponentManager componentManager;
    public final Object componentManagerLock = new Object();
    public boolean injected = false;

    public Hilt_GiftRecipientActivity() {
        registerInjectListener();
    }

    // Injection runs once the activity has a context
    private void registerInjectListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                Hilt_GiftRecipientActivity.this.inject();
            }
        });
    }

    public final ActivityComponentManager componentManager() {
        if (this.componentManager == null) {
            synchronized (this.componentManagerLock) {
                // Checked again after taking the lock because another thread may have created the
                // manager while this one waited.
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
            ((GiftRecipientActivity_GeneratedInjector) generatedComponent()).injectGiftRecipientActivity(UnsafeCasts.<GiftRecipientActivity>unsafeCast(this));
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the superclass's factory in Hilt's activity factory, so view models obtained from
        // this activity are created through Hilt.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }
}
