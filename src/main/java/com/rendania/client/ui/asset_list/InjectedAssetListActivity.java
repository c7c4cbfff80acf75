package com.rendania.client.ui.asset_list;

import android.content.Context;

import unnamed.ActivityInjector;
import unnamed.ApplicationComponent;
import unnamed.ComponentHolder;
import unnamed.ContextReadyListener;

public abstract class InjectedAssetListActivity extends BaseAssetListActivity {

    public boolean injected = false;

    /**
     * Registered in the constructor so injection runs as soon as a context exists, before
     * onCreate.
     */
    public InjectedAssetListActivity() {
        registerInjector();
    }

    private void registerInjector() {
        addOnContextAvailableListener(new ContextReadyListener() {
            @Override
            public void onContextReady(Context context) {
                inject();
            }
        });
    }

    @Override
    public void inject() {
        // The flag makes injection happen only once, however often inject is called.
        if (!injected) {
            injected = true;
            ((ActivityInjector) ((ApplicationComponent) ComponentHolder.get(this)).getComponent()).inject(
                    ((NetworkSuggestionAssetListActivity) ComponentHolder.get(this))
            );
        }
    }
}
