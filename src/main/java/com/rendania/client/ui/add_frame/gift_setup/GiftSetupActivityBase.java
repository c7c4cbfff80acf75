/*
 * Abstract activity base that injects its dependencies once. The constructor registers a listener
 * that calls inject() when a context becomes available. inject() then passes this instance, cast
 * to GiftSetupActivity, to the activity component returned by generatedComponent().
 */
package com.rendania.client.ui.add_frame.gift_setup;

import android.content.Context;

import com.rendania.client.ui.AuraActivity;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.UnsafeCasts;

import unnamed.ActivityComponent;

public abstract class GiftSetupActivityBase extends AuraActivity {

    public boolean injected = false;

    public GiftSetupActivityBase() {
        setupInjection();
    }

    private void setupInjection() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    @Override
    public void inject() {
        // The flag makes injection run only once even if inject() is called again, and it is set
        // before the component call.
        if (!injected) {
            injected = true;
            ActivityComponent component = (ActivityComponent) generatedComponent();
            component.injectGiftSetupActivity(UnsafeCasts.<GiftSetupActivity>unsafeCast(this));
        }
    }
}
