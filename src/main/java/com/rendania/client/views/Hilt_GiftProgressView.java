/*
 * Base view that runs Hilt field injection for GiftProgressView as soon as it is constructed:
 * inject asks the lazily created ViewComponentManager for its component and passes this view, cast
 * to GiftProgressView, to that component's injector.
 */
package com.rendania.client.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;
import unnamed.GiftProgressView_GeneratedInjector;

public abstract class Hilt_GiftProgressView extends FrameLayout implements GeneratedComponentManagerHolder {
    private ViewComponentManager componentManager;
    private boolean injected;

    public Hilt_GiftProgressView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.inject();
    }

    @Override
    public final Object generatedComponent() {
        return this.componentManager().generatedComponent();
    }

    @Override
    public final ViewComponentManager componentManager() {
        // Created on first use and kept, so every later call returns the same manager and
        // component.
        if (this.componentManager == null) {
            this.componentManager = this.createComponentManager();
        }

        return this.componentManager;
    }

    protected ViewComponentManager createComponentManager() {
        return new ViewComponentManager(this, false);
    }

    protected void inject() {
        // The flag is set before injecting, so repeated calls inject at most once.
        if (!this.injected) {
            this.injected = true;
            ((GiftProgressView_GeneratedInjector)this.generatedComponent()).injectGiftProgressView(UnsafeCasts.<GiftProgressView>unsafeCast(this));
        }

    }
}
