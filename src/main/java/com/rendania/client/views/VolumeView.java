/*
 * Shows a mute icon and a slider that control one frame's volume, and sends the user's changes to
 * the server. A VolumeController is built per frame and attached to a lifecycle, and only listens
 * to the slider and the frame manager between start and stop. User changes are debounced on the
 * main thread, then written to the local frame manager and sent as a patch, with analytics on both
 * the send and any failure. A server response replaces the local frame, and frame-manager
 * callbacks move the slider only while no change is waiting or in flight.
 */
package com.rendania.client.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.android.material.slider.Slider;
import com.rendania.client.R;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.data.ClientData;
import com.rendania.client.data.FrameListener;
import com.rendania.client.util.AppMessages;
import com.rendania.frame.model.Frame;
import com.rendania.frame.util.APIClient;
import com.rendania.frame.util.AppLog;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;

public class VolumeView extends FrameLayout {
    private static final String LOG_TAG = "VolumeView";

    /**
     * Three hundred milliseconds; a user change is sent only after the slider has been still this
     * long.
     */
    private static final long UPDATE_DELAY_MS = TimeUnit.MILLISECONDS.toMillis(300);

    /**
     * Owns the icon and slider state for one frame and implements the debounce as a Runnable
     * posted to its own main-thread handler.
     */
    private class VolumeController extends FrameListener implements Runnable, LifecycleObserver, Slider.OnChangeListener {
        private final ImageView iconView;
        private final Slider slider;

        private final Frame frame;
        private final Lifecycle lifecycle;

        /**
         * The in-flight patch request; together with pendingVolume it marks a user change that has
         * not yet been confirmed.
         */
        private Call pendingCall;
        private Integer pendingVolume;

        /**
         * Kept only while muted, so the icon can restore the volume that was muted.
         */
        private float lastNonZeroVolume;
        private final Handler handler = new Handler(Looper.getMainLooper());

        public VolumeController(Frame frame, Lifecycle lifecycle) {
            this.frame = frame;
            this.lifecycle = lifecycle;

            iconView = findViewById(R.id.iv_volume);
            slider = findViewById(R.id.slider_volume);
            // The slider listener is not attached until ON_START, so this sets the initial value
            // without triggering a send; applyVolume here only picks the icon.
            slider.setValue(frame.getVolume());
            applyVolume(frame.getVolume(), false);
            lifecycle.addObserver(this);

            iconView.setOnClickListener(this::onIconClicked);
        }

        // Frame listener interface

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public void startUp() {
            // Listening starts on ON_START and stops on ON_STOP, so changes made while stopped
            // neither update the icon nor reach the server.
            slider.addOnChangeListener(this);
            ClientData.getInstance().getFrameManager().addListener(this);
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        public void cleanUp() {
            ClientData.getInstance().getFrameManager().removeListener(this);
            slider.removeOnChangeListener(this);
        }

        @Override
        public void onFrameRemoved(Frame frame) {
            // Applies the manager's volume only for this frame and only when no user change is
            // debounced or in flight, so a stale value cannot pull the slider back mid-edit.
            if (frame.getId().equals(this.frame.getId()) && pendingCall == null && pendingVolume == null) {
                slider.setValue(frame.getVolume());
            }
        }

        // on Screen elements

        private void onIconClicked(View iconView) {
            // Muting remembers the current level; unmuting restores it, or uses 50 when nothing
            // was remembered, for example when the slider started at 0.
            if (slider.getValue() > 0) {
                lastNonZeroVolume = slider.getValue();
                slider.setValue(0);
            } else if (lastNonZeroVolume > 0) {
                slider.setValue(lastNonZeroVolume);
            } else {
                slider.setValue(50);
            }
            // setValue notifies the listener as a programmatic change, so this extra call marks
            // the change as user-initiated and schedules the send.
            applyVolume(slider.getValue(), true);
        }

        public void onSliderChanged(Slider v, float value, boolean fromUser) {
            applyVolume(value, fromUser);
        }

        @Override
        public void run() {
            // Runs when the debounce delay ends and sends the last value the user set.
            if (pendingVolume != null) {
                sendVolumeUpdate(pendingVolume);
            }
        }

        private void sendVolumeUpdate(int volume) {
            // Only the newest value matters, so any earlier request is cancelled first.
            if (pendingCall != null) pendingCall.cancel();

            HashMap<String, Object> details = new HashMap<String, Object>() {{
                put(ClientAnalytics.KEY_STRING_SOURCE, VolumeView.this.source);
            }};
            ClientAnalytics.getInstance().track("Volume: Update", details);

            JSONObject patch = new JSONObject();
            try {
                // The local frame manager is updated before the request is made, so other
                // listeners see the new volume without waiting for the server.
                ClientData.getInstance().getFrameManager().setVolume(frame.getId(), volume);
                patch.put("volume", volume);
                pendingCall = APIClient.getInstance().patchFrame(frame.getId(), patch, new APIClient.ListCallback<Frame>() {
                    @Override
                    public void handle(Frame frame, List<Frame> frames) {
                        // Clearing both markers lets onFrameRemoved sync the slider again.
                        pendingCall = null;
                        pendingVolume = null;
                        ClientData.getInstance().getFrameManager().updateFrame(frame);
                    }

                    @Override
                    public void handleError(APIClient.APIException e) {
                        // A request cancelled by a newer change fails with a "Canceled" cause; it
                        // is ignored so it neither shows a toast nor clears the newer request's
                        // state.
                        if (e.getCause() != null && "Canceled".equals(e.getCause().getMessage())) {
                            return;
                        }

                        AppLog.warnThrowable(LOG_TAG, "Error updating volume: " + e.getMessage(), e);
                        pendingCall = null;
                        pendingVolume = null;
                        String errorMessage = AppMessages.getErrorMessageOrRes(getResources(), e, R.string.volume_update_failed);
                        Toast.makeText(getContext(), errorMessage, Toast.LENGTH_LONG).show();
                        HashMap<String, Object> details = new HashMap<String, Object>() {{
                            put(ClientAnalytics.KEY_INT_ERROR_CODE, e.getStatusCode());
                            put(ClientAnalytics.KEY_STRING_ERROR_MESSAGE, e.getErrorMessage());
                            put(ClientAnalytics.KEY_STRING_SOURCE, VolumeView.this.source);
                        }};
                        ClientAnalytics.getInstance().track("Volume: UpdateError", details);
                    }
                });
            } catch (JSONException e) {
                AppLog.errorThrowable(LOG_TAG, "Error formatting update for frame", e);
            }
        }

        // slider change listener interface

        @Override
        public void onValueChange(@NonNull Slider clientSlider, float v, boolean b) {
            onSliderChanged(clientSlider, v, b);
        }

        // internals

        /**
         *
         * @param volume between 0 and 100
         * @param userInitiated true when the change came from the user
         */
        private void applyVolume(float volume, boolean userInitiated) {
            // Any audible level ends a mute, so the remembered level is dropped; a value of 0
            // leaves it in place for unmuting.
            if (volume > 0) {
                lastNonZeroVolume = 0;
            }
            iconView.setImageResource(iconForVolume(volume));
            if (userInitiated) {
                if (pendingCall != null) {
                    pendingCall.cancel();
                    pendingCall = null;
                }
                // Passing null removes every pending callback on this handler, restarting the
                // delay; dragging through 10, 20 and 30 within 300 ms sends only 30.
                handler.removeCallbacksAndMessages(null);
                pendingVolume = (int) volume;
                handler.postDelayed(this, VolumeView.UPDATE_DELAY_MS);
            }
        }
    }

    private VolumeController controller;

    private String source;

    public VolumeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    private void inflateLayout() {
        inflate(getContext(), R.layout.volume_slider, this);
    }

    public void setup(Frame frame, Lifecycle lifecycle, String source) {
        this.source = source;
        controller = new VolumeController(frame, lifecycle);
    }

    /**
     * Keeps the controller when the frame is equal to the current one; otherwise it detaches the
     * old controller's listeners and lifecycle observer before building a new one, while source
     * stays as setup last set it.
     */
    public void bind(Frame frame, Lifecycle lifecycle) {
        if (controller != null) {
            if (controller.frame.equals(frame)) {
                // no need to rebind
                return;
            }
            controller.cleanUp();
            controller.lifecycle.removeObserver(controller);
        }
        controller = new VolumeController(frame, lifecycle);
    }

    /**
     * Ranges are half-open: 0 or below is mute, 33 already counts as mid and 66 as high.
     */
    public static int iconForVolume(float volume) {
        if (volume <= 0) {
            return R.drawable.ic_volume_mute;
        } else if (volume < 33) {
            return R.drawable.ic_volume_low;
        } else if (volume < 66) {
            return R.drawable.ic_volume_mid;
        } else {
            return R.drawable.ic_volume_high;
        }
    }
}
