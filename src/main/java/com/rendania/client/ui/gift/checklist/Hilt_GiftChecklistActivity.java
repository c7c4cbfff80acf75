/*
 * Injects the GiftChecklistActivity subclass through Hilt once the activity first receives a
 * context. The constructor registers the listener whose callback calls inject; inject and
 * generatedComponent both reach the component through componentManager, which builds the
 * ActivityComponentManager lazily under a lock. View model lookups go through Hilt's activity
 * factory wrapped around the default one.
 */
package com.rendania.client.ui.gift.checklist;

import android.content.Context;

import androidx.activity.ComponentActivity;
import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import unnamed.GiftChecklistActivity_GeneratedInjector;

public abstract class Hilt_GiftChecklistActivity extends ComponentActivity implements GeneratedComponentManagerHolder {
    /**
     * Volatile so a manager stored by one thread inside the lock is fully visible to threads that
     * take the unlocked fast path in componentManager.
     */
    public volatile ActivityComponentManager componentManager;
    public final Object componentManagerLock = new Object();
    public boolean injected = false;

    public Hilt_GiftChecklistActivity() {
        registerInjectListener();
    }

    // Injection runs once the activity has a context
    private void registerInjectListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                Hilt_GiftChecklistActivity.this.inject();
            }
        });
    }

    public final ActivityComponentManager componentManager() {
        if (this.componentManager == null) {
            synchronized (this.componentManagerLock) {
                // Checked again inside the lock because another thread may have stored a manager
                // between the first null check and taking the lock.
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
            // The flag is set before the injector call, so a repeated context callback or a
            // re-entrant call returns without injecting twice.
            this.injected = true;
            ((GiftChecklistActivity_GeneratedInjector) generatedComponent()).injectGiftChecklistActivity(UnsafeCasts.<GiftChecklistActivity>unsafeCast(this));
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
