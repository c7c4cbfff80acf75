/*
 * Injects the activity's dependencies once, when its context first becomes available, by casting
 * the generated component and passing itself as a NetworkSuggestionAssetListActivity.
 */
package com.rendania.client.ui.asset_list;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.UnsafeCasts;
import unnamed.ActivityComponent;

public abstract class InjectedAssetListActivity extends BaseAssetListActivity {

    /**
     * Guards inject so that repeated context callbacks or direct calls inject only once.
     */
    public boolean injected = false;

    public InjectedAssetListActivity() {
        registerInjector();
    }

    /**
     * Called from the constructor so the listener is in place before the context exists.
     */
    private void registerInjector() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    @Override
    public void inject() {
        if (!injected) {
            injected = true;
            ((ActivityComponent) generatedComponent()).injectNetworkSuggestionAssetListActivity(
                    UnsafeCasts.<NetworkSuggestionAssetListActivity>unsafeCast(this)
            );
        }
    }
}
