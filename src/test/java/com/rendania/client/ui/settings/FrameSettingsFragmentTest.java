package com.rendania.client.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;
import com.google.gson.JsonObject;
import com.rendania.client.R;
import com.rendania.client.data.ClientData;
import com.rendania.client.ui.SignedInUser;
import com.rendania.standin.BackendStandIn;
import java.io.IOException;
import java.time.Duration;
import java.util.UUID;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import unnamed.PlaybackOptionDialogFragment;
import unnamed.SlideshowSettingsDialogFragment2;
import unnamed.VolumeDialogFragment;

/** A frame's settings as its settings screen changes them at the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FrameSettingsFragmentTest {
    private static BackendStandIn backend;
    private SignedInUser session;
    private UUID frameId;
    private SettingsActivity activity;

    @BeforeClass public static void startBackend() throws Exception { backend = SignedInUser.startBackend(); }
    @AfterClass public static void stopBackend() { SignedInUser.stopBackend(backend); }

    @Before
    public void openFrameSettings() throws Exception {
        session = new SignedInUser(backend);
        ClientData.getInstance().initialize(ApplicationProvider.getApplicationContext(), session.user);
        frameId = session.addFrame("Kitchen").getId();
        // The volume row is offered for serials that start with an odd digit.
        session.send("PUT", "/v5/frames/" + frameId + ".json", "{\"frame\":{\"hw_serial\":\"1234\",\"volume\":40}}");
        ClientData.getInstance().refreshFrames(new ClientData.RequestOptions((android.content.Context) ApplicationProvider.getApplicationContext()));
        SignedInUser.waitFor(() -> ClientData.getInstance().getFrameManager().getFrame(frameId) != null);
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SettingsActivity.class)
                .putExtra("EXTRA_SERIALIZABLE_FRAME_ID", frameId);
        activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        SignedInUser.waitFor(() -> activity.findViewById(R.id.slideshow_duration_cell) != null);
    }

    private JsonObject frame() {
        try {
            return session.get("/v5/frames/" + frameId + ".json").getAsJsonObject("frame");
        } catch (IOException gone) {
            return null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Taps a settings row; an ImageCell takes clicks on its content. */
    private <T extends Fragment> T tap(int rowId, Class<T> opens) throws InterruptedException {
        View row = activity.findViewById(rowId);
        View content = row.findViewById(R.id.ContentContainer);
        (content != null ? content : row).performClick();
        SignedInUser.waitFor(() -> find(activity, opens) != null);
        return find(activity, opens);
    }

    static <T> T find(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    @Test
    public void slideshowIntervalIsSaved() throws Exception {
        SlideshowSettingsDialogFragment2 sheet = tap(R.id.slideshow_duration_cell, SlideshowSettingsDialogFragment2.class);
        sheet.radioGroup.findViewWithTag(300).performClick();
        SignedInUser.waitFor(() -> ClientData.getInstance().getFrameManager().getFrame(frameId).getSlideshowInterval() == 300);
        assertEquals(300, ClientData.getInstance().getFrameManager().getFrame(frameId).getSlideshowInterval());
        assertEquals(300, frame().get("slideshow_interval").getAsInt());
    }

    @Test
    public void sleepScheduleIsSaved() throws Exception {
        FrameDisplaySettingsSheet sheet = tap(R.id.schedule_button, FrameDisplaySettingsSheet.class);
        sheet.rootView.findViewById(R.id.panelManagement).performClick();
        sheet.rootView.findViewById(R.id.sleepTimeContainer).performClick();
        SignedInUser.waitFor(() -> find(activity, TimePickerFragment.class) != null);
        TimePickerDialog picker = (TimePickerDialog) find(activity, TimePickerFragment.class).getDialog();
        picker.updateTime(22, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        sheet.rootView.findViewById(R.id.saveButton).performClick();
        String on = activity.getString(R.string.screen_on_off_on);
        TextView status = activity.findViewById(R.id.status_textview);
        SignedInUser.waitFor(() -> on.contentEquals(status.getText()));
        assertEquals(on, status.getText().toString());
        assertTrue(frame().get("scheduled_display_sleep").getAsBoolean());
        assertTrue(frame().get("scheduled_display_off_at").getAsString().contains("22:30"));
    }

    @Test
    public void volumeMuteAndVideoAutoplayAreSaved() throws Exception {
        VolumeDialogFragment volume = tap(R.id.volume_button, VolumeDialogFragment.class);
        volume.requireView().findViewById(R.id.iv_volume).performClick();
        // The slider sends its value once it has rested for 300 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        SignedInUser.waitFor(() -> ClientData.getInstance().getFrameManager().getFrame(frameId).getVolume() == 0);
        assertEquals(0, frame().get("volume").getAsInt());
        volume.dismiss();

        PlaybackOptionDialogFragment autoplay = tap(R.id.autoplay_videos_button, PlaybackOptionDialogFragment.class);
        autoplay.requireView().findViewById(R.id.option_off).performClick();
        SignedInUser.waitFor(() -> !ClientData.getInstance().getFrameManager().getFrame(frameId).isAutoplayVideosEnabled());
        assertTrue(!frame().get("live_photos_on").getAsBoolean());
    }

    @Test
    public void removingTheFrameDeletesItAndClosesItsSettings() throws Exception {
        activity.onFrameRemoved(ClientData.getInstance().getFrameManager().getFrame(frameId));
        SignedInUser.waitFor(activity::isFinishing);
        assertNull(frame());
        assertNull(ClientData.getInstance().getFrameManager().getFrame(frameId));
        assertTrue(activity.isFinishing());
    }
}
