package com.rendania.client.ui.settings;

import android.content.Context;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;

import unnamed.ApplicationComponent;
import unnamed.ComponentHolder;
import unnamed.GiftWiFiSetupActivityBinder;
import unnamed.OnContextAvailableListener;
import unnamed.UnsafeCasts;
import unnamed.ViewModelFactories;

public abstract class Hilt_GiftWiFiSetupActivity extends ComponentActivity implements ApplicationComponent {
    /**
     * Created lazily with double-checked locking. The volatile field is read again under the lock,
     * so only one holder is ever created, even if threads race.
     */
    public volatile ComponentHolder componentManager;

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

    public final ComponentHolder getComponentManager() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    public ComponentHolder createComponentManager() {
        return new ComponentHolder(this);
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    /**
     * Guarded by the flag, so bindActivity runs at most once per instance even if the context
     * listener fires again.
     */
    public void inject() {
        if (injected) {
            return;
        }
        injected = true;
        ((GiftWiFiSetupActivityBinder) generatedComponent()).bindActivity(((GiftWiFiSetupActivity) UnsafeCasts.unsafeCast(this)));
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return ViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

}
