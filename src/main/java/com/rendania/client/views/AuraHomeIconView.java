/*
 * Shows or hides the inflated home icon through its alpha, following the frame manager. setup sets
 * the starting alpha at once from hasBadges. It then registers an AlphaListener with both the
 * frame manager and the given Lifecycle. The listener fades the icon to 1 or 0 on each frame-count
 * change and unregisters from the frame manager at ON_DESTROY. Until setup is called, the icon
 * keeps whatever alpha the layout gives it.
 */
package com.rendania.client.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.rendania.client.R;
import com.rendania.client.data.ClientData;
import com.rendania.client.data.FrameListener;

import java.util.Map;
import java.util.UUID;

import androidx.lifecycle.LifecycleObserver;

@SuppressWarnings({"unused"})
public class AuraHomeIconView extends FrameLayout {
    public AuraHomeIconView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.view_aura_home_icon, this, true);

        iconView = findViewById(R.id.portal_home_icon);
    }

    public void setup(Lifecycle lifecycle) {
        // The listener registers itself with the lifecycle and the frame manager in its
        // constructor, so no reference is kept here.
        new AlphaListener(lifecycle);
        if (ClientData.getInstance().getFrameManager().hasBadges()) {
            iconView.setAlpha(1f);
        } else {
            iconView.setAlpha(0f);
        }
    }

    public View iconView;

    public class AlphaListener extends FrameListener implements LifecycleObserver {
        public AlphaListener(Lifecycle listener) {
            listener.addObserver(this);
            ClientData.getInstance().getFrameManager().addListener(this);
        }

        @Override
        public void onFrameCountsChanged(Map<UUID, Integer> map, boolean hasAuraFrame) {
            if (hasAuraFrame) {
                iconView.animate().alpha(1f);
            } else {
                iconView.animate().alpha(0f);
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void stopListening() {
            ClientData.getInstance().getFrameManager().removeListener(this);
        }
    }
}
