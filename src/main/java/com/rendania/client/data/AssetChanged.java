/*
 * Sends and receives in-process broadcasts about asset changes through LocalBroadcastManager. The
 * static send methods build intents that carry the asset as a Parcelable or Serializable extra,
 * and sendUriAssetFileSwap sends a rect change right after the swap. An instance observes a
 * Lifecycle: on create it registers a RectChangedReceiver for rect-change broadcasts, and on
 * destroy it unregisters that receiver and drops the weakly held listener. When a rect change
 * arrives, the receiver replaces the asset in the client key store and then calls the listener.
 * File-swap broadcasts are handled by UriAssetFileSwapBroadcastReceiver subclasses, which this
 * class never registers itself.
 */
package com.rendania.client.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.rendania.client.model.UriAsset;
import com.rendania.client.util.AssetUtil;
import androidx.lifecycle.LifecycleObserver;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.rendania.frame.model.DisplayableAsset;
import com.rendania.frame.util.AppLog;

import java.io.Serializable;
import java.lang.ref.WeakReference;


/**
 * Local broadcasts about asset changes. Notify with the send* methods; listen by creating an instance bound to a
 * lifecycle, which registers while the lifecycle is alive.
 */
public class AssetChanged implements LifecycleObserver
{
    public static final String TAG = "AssetChanged";

    /**
     * Both receivers compare the incoming intent action against these exact strings.
     */
    private static final String ACTION_URI_ASSET_FILE_SWAP = "com.rendania.client.ACTION_URI_ASSET_FILE_SWAP";
    private static final String ACTION_ASSET_RECT_CHANGED = "com.rendania.client.ACTION_ASSET_RECT_CHANGED";

    /**
     * The asset goes under one of the two asset keys, chosen by whether it is Parcelable or
     * Serializable, and RectChangedReceiver checks them in the same order.
     */
    private static final String EXTRA_PARCELABLE_ASSET = "EXTRA_PARCELABLE_ASSET";
    private static final String EXTRA_SERIALIZABLE_ASSET = "EXTRA_SERIALIZABLE_ASSET";
    private static final String EXTRA_BOOLEAN_WAS_ROTATED = "EXTRA_BOOLEAN_WAS_ROTATED";

    /**
     * Held weakly so this observer does not keep the listener alive; stopListening clears and
     * nulls it.
     */
    public WeakReference<RectChangeListener> listener;
    /**
     * Set by startListening and nulled only after a successful unregister, so a non-null value
     * blocks a second registration.
     */
    public RectChangedReceiver receiver;
    /**
     * Holds the application context weakly rather than the context passed in.
     */
    public WeakReference<Context> context;

    public interface RectChangeListener
    {
        void onRectChanged(DisplayableAsset asset, boolean wasRotated);
    }

    /**
     * Subclasses implement onUriAssetFileSwap; onReceive calls it only for a well-formed swap
     * intent whose asset can be read back.
     */
    public static abstract class UriAssetFileSwapBroadcastReceiver extends BroadcastReceiver
    {
        public abstract void onUriAssetFileSwap(DisplayableAsset uriAsset);

        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Null intents, missing action or extras, and any other action are ignored before
            // extras are touched.
            if(intent == null || intent.getAction() == null || intent.getExtras() == null || !intent.getAction().equals(
                ACTION_URI_ASSET_FILE_SWAP))
            {
                return;
            }

            // AssetUtil.getAsset reads back what sendUriAssetFileSwap wrote with
            // AssetUtil.putAsset; a null result skips the callback.
            DisplayableAsset uriAsset = AssetUtil.getAsset(intent.getExtras());
            if(uriAsset != null)
            {
                onUriAssetFileSwap(uriAsset);
            }
        }
    }

    public static AssetChanged create(Context context, Lifecycle lifecycle, RectChangeListener listener)
    {
        return new AssetChanged(context, lifecycle, listener);
    }

    /**
     * Hooks up the listener and starts taking care of the rest.
     */
    public AssetChanged(Context ctx, Lifecycle lifecycle, RectChangeListener listener)
    {
        this.listener = new WeakReference<>(listener);
        this.context = new WeakReference<>(ctx.getApplicationContext());

        // Adding the observer lets the lifecycle drive startListening on ON_CREATE and
        // stopListening on ON_DESTROY.
        lifecycle.addObserver(this);
    }

    /**
     * Broadcasts a file swap for the asset, followed by a rect change.
     */
    public static void sendUriAssetFileSwap(UriAsset uriAsset, Context context)
    {
        LocalBroadcastManager localMgr = LocalBroadcastManager.getInstance(context);

        Intent intent = new Intent(ACTION_URI_ASSET_FILE_SWAP);
        Bundle extras = new Bundle();
        AssetUtil.putAsset(extras, uriAsset);
        intent.putExtras(extras);
        localMgr.sendBroadcast(intent);

        // Sent with wasRotated false, so lifecycle-bound listeners also get the swapped asset
        // through the rect-change path.
        sendRectChanged(uriAsset, context, false);
    }

    public static void sendRectChanged(DisplayableAsset asset, Context context, boolean wasRotated)
    {
        LocalBroadcastManager localMgr = LocalBroadcastManager.getInstance(context);

        Intent intent = new Intent(ACTION_ASSET_RECT_CHANGED);

        // Parcelable wins when the asset implements both; with neither, the intent has no asset
        // and RectChangedReceiver only logs a warning.
        if(asset instanceof Parcelable)
        {
            intent.putExtra(EXTRA_PARCELABLE_ASSET, (Parcelable) asset);
        }
        else if(asset instanceof Serializable)
        {
            intent.putExtra(EXTRA_SERIALIZABLE_ASSET, (Serializable) asset);
        }
        intent.putExtra(EXTRA_BOOLEAN_WAS_ROTATED, wasRotated);

        localMgr.sendBroadcast(intent);
    }

    private void notifyListener(DisplayableAsset asset, boolean wasRotated)
    {
        // No-op once stopListening has nulled the reference or the listener has been collected.
        RectChangeListener listener = this.listener == null ? null : this.listener.get();
        if(listener != null)
        {
            listener.onRectChanged(asset, wasRotated);
        }
    }

    /**
     * Registers the receiver on the CREATE lifecycle event.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void startListening()
    {
        // Prevents a second receiver if ON_CREATE reaches this instance again.
        if(receiver != null)
        {
            return;
        }

        Context context = this.context.get();
        if(context != null)
        {
            LocalBroadcastManager localMgr = LocalBroadcastManager.getInstance(context);

            IntentFilter intentFilter = new IntentFilter(ACTION_ASSET_RECT_CHANGED);
            // The filter covers only rect changes; file swaps never reach this receiver.
            localMgr.registerReceiver(receiver = new RectChangedReceiver(), intentFilter);
        }
        else
        {
            // The receiver stays null here, so a later call can still register.
            AppLog.warn(TAG, "cannot start, context null");
        }
    }

    /**
     * Unregisters the receiver and drops the listener on the DESTROY lifecycle event.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void stopListening()
    {
        if(receiver != null)
        {
            Context context = this.context.get();
            if(context != null)
            {
                LocalBroadcastManager localMgr = LocalBroadcastManager.getInstance(context);
                localMgr.unregisterReceiver(receiver);
                // Nulled only after unregistering; if the context is gone the reference is kept.
                receiver = null;
            }
            else
            {
                AppLog.warn(TAG, "cannot stop, context null");
            }
        }

        // The listener is dropped even when the receiver could not be unregistered, so later
        // broadcasts reach no one.
        if(listener != null)
        {
            listener.clear();
            listener = null;
        }
    }

    /**
     * Non-static so it can reach the enclosing instance through AssetChanged.this.
     */
    public class RectChangedReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if(intent != null && intent.getAction() != null && intent.getAction().equals(ACTION_ASSET_RECT_CHANGED))
            {
                DisplayableAsset extrasAsset = null;
                // Parcelable key is checked first, matching the order used by sendRectChanged.
                if (intent.hasExtra(EXTRA_PARCELABLE_ASSET))
                {
                    extrasAsset = (DisplayableAsset) intent.getParcelableExtra(EXTRA_PARCELABLE_ASSET);
                }
                else if(intent.hasExtra(EXTRA_SERIALIZABLE_ASSET))
                {
                    extrasAsset = (DisplayableAsset) intent.getSerializableExtra(EXTRA_SERIALIZABLE_ASSET);
                }

                // Defaults to false when the extra is absent.
                boolean wasRotated = intent.getBooleanExtra(EXTRA_BOOLEAN_WAS_ROTATED, false);

                if(extrasAsset != null)
                {
                    // The key store is updated before the listener is called.
                    ClientData.getInstance().getAssetKeyStore().replaceAsset(extrasAsset);
                    dispatchRectChanged(AssetChanged.this, extrasAsset, wasRotated);
                }
                else
                {
                    AppLog.warn(getTag(), "onReceive for ACTION_ASSET_RECT_CHANGED called, but asset not found");
                }
            }
        }
    }

    /**
     * Static bridge to the instance's private notifyListener.
     */
    public static void dispatchRectChanged(AssetChanged self, DisplayableAsset asset, boolean wasRotated)
    {
        self.notifyListener(asset, wasRotated);
    }

    public static String getTag()
    {
        return TAG;
    }
}
