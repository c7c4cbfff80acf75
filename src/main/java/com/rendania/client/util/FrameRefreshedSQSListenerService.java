/*
 * A started service that follows one frame at a time. It starts SqsMessageService for frames that
 * are not shared albums, and it refreshes the followed frame from ClientData when a local
 * polling-refresh broadcast arrives. start passes the frame id, and stop ends the service, which
 * unregisters the receiver and cancels any refresh in flight. Refreshes are coalesced, so at most
 * one request runs and any triggers during it lead to one follow-up. START_NOT_STICKY means the
 * system does not restart it after it is killed.
 */
package com.rendania.client.util;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.rendania.client.R;
import com.rendania.client.SqsMessageService;
import com.rendania.client.data.ClientData;
import com.rendania.frame.model.Frame;

import java.util.UUID;

import okhttp3.Call;

public class FrameRefreshedSQSListenerService extends Service {
    public final String tag = getClass().getSimpleName();

    /**
     * The in-flight refresh call, or null when idle; set by fetchFrame and cleared by either of
     * its listeners.
     */
    public Call pendingRequest;
    /**
     * Set when a refresh is asked for while one is running; any number of such requests collapse
     * into one follow-up fetch.
     */
    public boolean refreshPending;

    public BroadcastReceiver refreshReceiver;

    /**
     * The frame currently followed; null until handleFrame first runs.
     */
    public UUID frameId;

    public static void start(Context context, UUID frameId) {
        Intent intent = new Intent(context, FrameRefreshedSQSListenerService.class);
        intent.setAction("ACTION_START");
        intent.putExtra("EXTRA_SERIALIZABLE_FRAME_ID", frameId);
        context.startService(intent);
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, FrameRefreshedSQSListenerService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        IntentFilter filter = new IntentFilter();
        filter.addAction(getString(R.string.intent_polling_refresh));

        refreshReceiver = new RefreshReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);

        // Clearing the flag and cancelling the call here stops a follow-up fetch from starting
        // after the service is gone.
        refreshPending = false;
        if (pendingRequest != null) {
            pendingRequest.cancel();
            pendingRequest = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent leaves frameId null, and the frameId check below then skips handleFrame.
        UUID frameId = null;
        if (intent != null) {
            frameId = (UUID)intent.getSerializableExtra("EXTRA_SERIALIZABLE_FRAME_ID");
        }

        Frame frame = ClientData.getInstance().getFrameManager().getFrame(frameId);

        if (frameId != null && frame != null) {
            handleFrame(frame);
        }

        return START_NOT_STICKY;
    }

    public final void handleFrame(Frame frame) {
        // A repeated start for the same frame does not start SqsMessageService again.
        if (frame.getId().equals(frameId)) {
            // If we are already listening for this frame no need to do anything.
            return;
        }

        // Switch to the new frame and listen for its messages unless it is a shared album.
        frameId = frame.getId();

        // A shared album still becomes the followed frame, so refresh broadcasts refresh it, but
        // no SQS listener is started for it.
        if (!frame.isSharedAlbum()) {
            SqsMessageService.startForFrame(this, frameId.toString(), false);
        }
    }

    public final void fetchFrame() {
        // Example: three broadcasts during one request set the flag once, so exactly one more
        // fetch runs after that request ends.
        if (pendingRequest != null) {
            refreshPending = true;
            return;
        }

        pendingRequest = ClientData.getInstance().refreshFrame(frameId, new ClientData.RequestOptions(this)
                .setErrorListener(e -> {
                    // Error and completion both clear the call and run any queued follow-up, so a
                    // failed request does not block later refreshes.
                    pendingRequest = null;

                    if (refreshPending) {
                        refreshPending = false;
                        fetchFrame();
                    }
                })
                .setCompletionListener(() -> {
                    pendingRequest = null;

                    if (refreshPending) {
                        refreshPending = false;
                        fetchFrame();
                    }
                }));
    }

    public class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again even though the filter already limits the receiver to
            // this action.
            if (!context.getString(R.string.intent_polling_refresh).equals(intent.getAction())) {
                return;
            }
            fetchFrame();
        }
    }
}
