/*
 * Base activity that injects PeopleSearchDebugActivity's dependencies through a Hilt activity
 * component. The constructor registers a context-available listener, so injection runs when the
 * activity's context becomes available. The component manager is created lazily on first use and
 * is shared by generatedComponent and injectActivity.
 */
package com.rendania.client.ui.people_search;

import android.content.Context;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;

import unnamed.PeopleSearchDebugActivityInjector;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;
import androidx.activity.contextaware.OnContextAvailableListener;

public abstract class Hilt_PeopleSearchDebugActivity extends ComponentActivity implements GeneratedComponentManagerHolder {
    /**
     * Declared volatile so the double-checked lazy creation in componentManager hands other
     * threads a fully built manager.
     */
    public volatile ActivityComponentManager componentManager;
    public final Object componentLock = new Object();
    /**
     * Guards injectActivity so the activity is injected at most once, even if the context listener
     * fires again.
     */
    public boolean injected = false;

    public Hilt_PeopleSearchDebugActivity() {
        registerContextListener();
    }

    private void registerContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                Hilt_PeopleSearchDebugActivity.this.injectActivity();
            }
        });
    }

    /**
     * Checks once without the lock and again inside it, so concurrent first calls create only one
     * manager.
     */
    public final ActivityComponentManager componentManager() {
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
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
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    public void injectActivity() {
        if (!this.injected) {
            this.injected = true;
            ((PeopleSearchDebugActivityInjector) generatedComponent()).injectPeopleSearchDebugActivity(UnsafeCasts.<PeopleSearchDebugActivity>unsafeCast(this));
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the default factory so view models requested from this activity can be supplied by
        // Hilt.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
