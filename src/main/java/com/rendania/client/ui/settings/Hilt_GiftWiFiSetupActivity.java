/*
 * Injects GiftWiFiSetupActivity through a lazily created ActivityComponentManager. The constructor
 * registers a context-available listener that calls inject. inject asks generatedComponent for the
 * component, which creates the manager on first use, and passes this activity to its injector. The
 * default ViewModel factory is wrapped by the Hilt activity factory so ViewModels can be built
 * from the component.
 */
package com.rendania.client.ui.settings;

import android.content.Context;

import androidx.activity.ComponentActivity;
import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;
import unnamed.ActivityComponent;

public abstract class Hilt_GiftWiFiSetupActivity extends ComponentActivity implements GeneratedComponentManagerHolder {
    /**
     * Volatile so that the unlocked first null check in componentManager sees a fully published
     * manager created on another thread.
     */
    public volatile ActivityComponentManager componentManager;

    public final Object componentManagerLock = new Object();

    public boolean injected = false;

    public Hilt_GiftWiFiSetupActivity() {
        addContextListener();
    }

    private void addContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    public final ActivityComponentManager componentManager() {
        if (componentManager == null) {
            // Double-checked locking: the second check under the lock stops two threads that both
            // saw null from each creating a manager.
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Overridable hook; componentManager calls it at most once per instance.
     */
    public ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    /**
     * Guarded by the flag, so the injection runs at most once per instance even if the context
     * listener fires again.
     */
    public void inject() {
        if (injected) {
            return;
        }
        injected = true;
        ((ActivityComponent) generatedComponent()).injectGiftWiFiSetupActivity(UnsafeCasts.<GiftWiFiSetupActivity>unsafeCast(this));
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

}
