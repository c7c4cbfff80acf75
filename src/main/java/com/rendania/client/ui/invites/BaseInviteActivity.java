/*
 * Runs dependency injection for the activity once, as soon as a context becomes available, through
 * a listener registered in the constructor. The injected flag keeps repeated context notifications
 * from injecting twice.
 */
package com.rendania.client.ui.invites;

import android.content.Context;

import com.rendania.client.ui.AuraActivity;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.UnsafeCasts;
import unnamed.ActivityComponent;

public abstract  class BaseInviteActivity extends AuraActivity {

    public boolean injected = false;

    public BaseInviteActivity() {
        addInjectionListener();
    }

    private void addInjectionListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    // Injects the activity's dependencies once, when its context first becomes available.
    @Override
    public void inject() {
        if (!injected) {
            // The flag is set before the injection call, so a nested call returns at once.
            injected = true;
            ((ActivityComponent) generatedComponent())
                    .injectMembersOverviewActivity(UnsafeCasts.<MembersOverviewActivity>unsafeCast(this));
        }
    }
}
