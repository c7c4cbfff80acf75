/*
 * Runs member injection for AddFramePhoneNumberActivity once a context is available. The
 * constructor registers a listener that calls inject, and inject casts this activity to a
 * component manager and passes it to the generated component's injector. The injected flag makes
 * any later call return at once.
 */
package com.rendania.client.ui.settings;

import android.content.Context;

import com.rendania.client.ui.AuraActivity;

import unnamed.ActivityComponent;
import dagger.hilt.internal.GeneratedComponentManager;
import androidx.activity.contextaware.OnContextAvailableListener;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_AddFramePhoneNumberActivity extends AuraActivity {
    public boolean injected = false;

    public Hilt_AddFramePhoneNumberActivity() {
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

    @Override
    public void inject() {
        if (injected) {
            return;
        }
        injected = true;
        ((ActivityComponent) UnsafeCasts.<GeneratedComponentManager<?>>unsafeCast(this).generatedComponent()).injectAddFramePhoneNumberActivity(UnsafeCasts.<AddFramePhoneNumberActivity>unsafeCast(this));
    }

}
