/*
 * Keeps a list screen in step with a detail pager opened from it, so the shared-element return
 * transition lands on the row of the asset last shown. The constructor installs an exit
 * SharedElementCallback that routes to mapSharedElement, and it registers this object as a
 * lifecycle observer. While the activity is paused, this object listens on LocalBroadcastManager
 * for pager position changes and duplicate expansions. It scrolls the list or forwards them to the
 * PagerHost, and it unregisters on resume or destroy. Mapping and broadcasts do nothing until
 * setPagerHost supplies a ready host.
 */
package com.rendania.client.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import androidx.core.app.SharedElementCallback;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.rendania.client.R;
import com.rendania.client.model.AssetWrapper;
import com.rendania.frame.model.DisplayableAsset;
import com.rendania.frame.util.AppLog;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import unnamed.AssetDetailTransitions;

public class AssetDetailBridgeHelper extends BroadcastReceiver implements LifecycleObserver {
    /**
     * Implemented by the list owner; isReady gates every use in mapSharedElement and onReceive,
     * and mapSharedElement treats a negative indexOfAsset result as not in the list.
     */
    public interface PagerHost {
        boolean isReady();
        int indexOfAsset(DisplayableAsset asset);
        void onDuplicateExpanded(String identifier, int position);
        LinearLayoutManager getLayoutManager();
    }

    public final String tag = getClass().getSimpleName();

    public PagerHost pagerHost;
    /**
     * Held weakly so this helper does not keep the activity reachable; each lifecycle handler
     * checks for a cleared reference and only logs in that case.
     */
    public WeakReference<Context> contextRef;

    public AssetDetailBridgeHelper(FragmentActivity fragmentActivity) {
        // Runs when returning from the detail screen, so the element mapped back is the row for
        // the asset the pager last showed.
        fragmentActivity.setExitSharedElementCallback(new SharedElementCallback() {
            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                mapSharedElement(names, sharedElements);
            }
        });
        // Observing the lifecycle drives the register and unregister calls in the handlers below.
        fragmentActivity.getLifecycle().addObserver(this);

        this.contextRef = new WeakReference<>(fragmentActivity);
    }

    public void setPagerHost(PagerHost pagerHost) {
        this.pagerHost = pagerHost;
    }

    /**
     * Finds the row view of the current asset through the host's layout manager; with no host, no
     * asset, no row or no names, the map is left as passed in.
     */
    public final void mapSharedElement(List<String> names, Map<String, View> sharedElements) {
        DisplayableAsset asset = AssetDetailTransitions.getInstance().getCurrentAsset();

        View rootView = null;
        if (pagerHost != null && pagerHost.isReady() && asset != null) {
            int index = pagerHost.indexOfAsset(asset);
            if (index >= 0) {
                // findViewByPosition returns null for rows that are not laid out, so only a row
                // already on screen becomes the shared element.
                rootView = pagerHost.getLayoutManager().findViewByPosition(index);
            }
        }

        if (rootView == null || names.isEmpty()) {
            return;
        }

        // Prefers the preview image inside the row and falls back to the whole row when it has
        // none.
        View sharedElement = rootView.findViewById(R.id.preview);
        if (sharedElement == null) {
            sharedElement = rootView;
        }

        // Only the first transition name is mapped; with names ["a", "b"] only "a" gets the view.
        sharedElements.put(names.get(0), sharedElement);
    }

    public final void scrollToAsset(DisplayableAsset asset) {
        if (asset == null || pagerHost == null) {
            return;
        }

        int targetIndex = pagerHost.indexOfAsset(asset);

        int firstVisiblePosition = pagerHost.getLayoutManager().findFirstVisibleItemPosition();
        int lastVisiblePosition = pagerHost.getLayoutManager().findLastVisibleItemPosition();
        // Scrolls only when the target lies outside the visible range: with rows 3 to 8 visible,
        // target 10 scrolls to 10, while target 5 leaves the list alone.
        if (targetIndex < firstVisiblePosition || targetIndex > lastVisiblePosition) {
            pagerHost.getLayoutManager().scrollToPosition(targetIndex);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroyView() {
        // Unregistering here covers the activity being destroyed while still paused and so still
        // registered.
        Context context = contextRef.get();
        if (context != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
        } else {
            AppLog.warn(tag, "cannot unregister receiver in destroy, context null");
        }
    }

    // The receiver is only registered while this activity is in the background.
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        Context context = contextRef.get();
        if (context != null) {
            // These action strings must match the ones the detail side sends, as in
            // broadcastDuplicateExpanded.
            IntentFilter filter = new IntentFilter("ACTION_PAGER_POSITION_CHANGED");
            filter.addAction("ACTION_DUPLICATE_EXPANDED");
            LocalBroadcastManager.getInstance(context).registerReceiver(this, filter);
        } else {
            AppLog.warn(tag, "cannot unregister receiver in pause, context null");
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that arrive before the host is set and ready are dropped, not queued.
        if (pagerHost == null || !pagerHost.isReady()) {
            return;
        }
        if ("ACTION_PAGER_POSITION_CHANGED".equals(intent.getAction())) {
            DisplayableAsset asset = AssetDetailTransitions.getAssetFromIntent(intent);
            scrollToAsset(asset);
        } else if ("ACTION_DUPLICATE_EXPANDED".equals(intent.getAction())) {
            String identifer = intent.getStringExtra("IDENTIFIER");
            // A missing POSITION extra arrives as -1.
            int position = intent.getIntExtra("POSITION", -1);
            pagerHost.onDuplicateExpanded(identifer, position);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        // Undoes the onPause registration so these broadcasts are ignored while the activity is in
        // the foreground.
        Context context = contextRef.get();
        if (context != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
        } else {
            AppLog.warn(tag, "cannot unregister receiver in resume, context null");
        }
    }

    /**
     * Sends the identifier of the wrapper's representative asset and the position; a helper
     * receives it only while its activity is paused.
     */
    public static void broadcastDuplicateExpanded(Context context, AssetWrapper asset, int position) {
        Intent intent = new Intent("ACTION_DUPLICATE_EXPANDED");
        intent.putExtra("IDENTIFIER", asset.getRepresentativeAsset().getIdentifier());
        intent.putExtra("POSITION", position);

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
