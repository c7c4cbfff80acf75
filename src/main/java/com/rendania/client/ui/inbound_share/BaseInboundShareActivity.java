/*
 * Injects this activity's dependencies once, as soon as its context becomes available. The
 * constructor registers a context listener that calls inject(), and the injected flag makes any
 * later call return at once.
 */
package com.rendania.client.ui.inbound_share;

import android.content.Context;

import com.rendania.client.ui.AuraActivity;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.UnsafeCasts;
import unnamed.ActivityComponent;

public abstract class BaseInboundShareActivity extends AuraActivity {
    private boolean injected = false;

    public BaseInboundShareActivity() {
        super();

        registerContextListener();
    }

    private void registerContextListener() {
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
        // The flag is set before the component call, so a repeated inject() from the listener or a
        // subclass skips injection.
        injected = true;
        ((ActivityComponent) generatedComponent()).injectInboundShareActivity(UnsafeCasts.<InboundShareActivity>unsafeCast(this));
    }
}
