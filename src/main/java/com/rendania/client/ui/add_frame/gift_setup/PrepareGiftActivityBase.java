package com.rendania.client.ui.add_frame.gift_setup;

import android.content.Context;

import com.rendania.client.ui.AuraActivity;

import unnamed.ApplicationComponent;
import unnamed.ComponentHolder;
import unnamed.PrepareGiftComponent;
import unnamed.wp5;

public abstract class PrepareGiftActivityBase extends AuraActivity {

    /**
     * Guards against injecting twice if inject runs again after the context listener has fired.
     */
    public boolean injected = false;

    public PrepareGiftActivityBase() {
        setupInjection();
    }

    private void setupInjection() {
        // Injection waits for the context to become available, because the constructor runs before
        // the activity has one.
        addOnContextAvailableListener(new wp5() {
            @Override
            public void a(Context context) {
                inject();
            }
        });
    }

    @Override
    public void inject() {
        if (!injected) {
            injected = true;
            PrepareGiftComponent component = ((PrepareGiftComponent) ((ApplicationComponent) ComponentHolder.a(this)).o());
            component.C(((PrepareGiftActivity) ComponentHolder.a(this)));
        }
    }
}
