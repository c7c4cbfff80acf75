package com.rendania.client.ui.invites;

import android.content.Context;

import com.rendania.client.ui.AuraActivity;

import unnamed.ApplicationComponent;
import unnamed.ComponentHolder;
import unnamed.MembersOverviewListener;
import unnamed.OnContextAvailableListener;

/**
 * Subclasses must be MembersOverviewActivity, because inject casts this activity to that type.
 */
public abstract  class BaseInviteActivity extends AuraActivity {

    public boolean injected = false;

    public BaseInviteActivity() {
        // Registered in the constructor so the listener exists before the context becomes
        // available.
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
            injected = true;
            ((MembersOverviewListener) ((ApplicationComponent) ComponentHolder.cast(this)).generatedComponent())
                    .onMembersOverview((MembersOverviewActivity) ComponentHolder.cast(this));
        }
    }
}
