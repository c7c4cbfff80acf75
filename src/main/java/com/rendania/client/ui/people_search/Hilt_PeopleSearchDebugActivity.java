package com.rendania.client.ui.people_search;

import android.content.Context;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;

import unnamed.PeopleSearchDebugActivityInjector;
import unnamed.h83;
import unnamed.ko8;
import unnamed.s4;
import unnamed.st1;
import unnamed.wp5;

/**
 * Base class that runs injection once, when the activity's context first becomes available.
 */
public abstract class Hilt_PeopleSearchDebugActivity extends ComponentActivity implements h83 {
    /**
     * Volatile so the unsynchronized first null check never sees a partly constructed value.
     */
    public volatile s4 componentManager;
    public final Object componentLock = new Object();
    public boolean injected = false;

    public Hilt_PeopleSearchDebugActivity() {
        // Registered in the constructor so the listener is in place before the context becomes
        // available.
        registerContextListener();
    }

    private void registerContextListener() {
        addOnContextAvailableListener(new wp5() {
            @Override
            public void a(Context context) {
                Hilt_PeopleSearchDebugActivity.this.injectActivity();
            }
        });
    }

    /**
     * Double-checked locking creates the manager at most once, even across threads.
     */
    public final s4 getComponentManager() {
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    public s4 createComponentManager() {
        return new s4(this);
    }

    @Override
    public final Object o() {
        return getComponentManager().o();
    }

    public void injectActivity() {
        // The flag makes injection one-shot if the listener fires more than once.
        if (!this.injected) {
            this.injected = true;
            ((PeopleSearchDebugActivityInjector) o()).injectPeopleSearchDebugActivity((PeopleSearchDebugActivity) ko8.a(this));
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return st1.a(this, super.getDefaultViewModelProviderFactory());
    }
}
