/*
 * Robolectric tests that drive one frame's settings screen and check each change in two places:
 * the app's frame list, which is ClientData's frame manager, and the frame's JSON read back from
 * the backend. Before each test, a fresh signed-in user gets a frame named Kitchen, and that
 * frame's serial and volume are set at the backend. The frame list is then refreshed and waited
 * for, and SettingsActivity is opened on that frame's id. Helpers tap rows and return the fragment
 * they open, read the frame over the API, set times through the time picker, and build the options
 * menu as the toolbar would. The backend is shared by the whole class; the user, frame and
 * activity are new for each test.
 */
package com.rendania.client.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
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
import com.rendania.frame.model.Frame;
import com.rendania.standin.BackendStandIn;
import java.io.IOException;
import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.UUID;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import unnamed.PlaybackOptionDialogFragment;
import unnamed.SlideshowDurationDialogFragment;
import unnamed.VolumeDialogFragment;

/** A frame's settings as its settings screen changes them at the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FrameSettingsFragmentTest {
    /**
     * Started once in startBackend before any test and stopped in stopBackend after all of them,
     * so every test's user lives on the same backend.
     */
    private static BackendStandIn backend;
    /**
     * Replaced in openFrameSettings before each test, so no test sees another's frames.
     */
    private SignedInUser session;
    private UUID frameId;
    private SettingsActivity activity;

    @BeforeClass public static void startBackend() throws Exception { backend = SignedInUser.startBackend(); }
    @AfterClass public static void stopBackend() { SignedInUser.stopBackend(backend); }

    @Before
    public void openFrameSettings() throws Exception {
        session = new SignedInUser(backend);
        // ClientData is a singleton, so it is initialized again with this test's user; otherwise
        // its frame list would still belong to the previous test's user.
        ClientData.getInstance().initialize(ApplicationProvider.getApplicationContext(), session.user);
        frameId = session.addFrame("Kitchen").getId();
        // The volume row is offered for serials that start with an odd digit.
        session.send("PUT", "/v5/frames/" + frameId + ".json", "{\"frame\":{\"hw_serial\":\"1234\",\"volume\":40}}");
        // The PUT above changes only the backend, so this refresh pulls the new serial and volume
        // into the app. The wait then holds setup until the frame is in the manager, so the screen
        // opens on a known frame.
        ClientData.getInstance().refreshFrames(new ClientData.RequestOptions((android.content.Context) ApplicationProvider.getApplicationContext()));
        SignedInUser.waitFor(() -> ClientData.getInstance().getFrameManager().getFrame(frameId) != null);
        // SettingsActivity picks the frame from this extra, passed as a Serializable UUID.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SettingsActivity.class)
                .putExtra("EXTRA_SERIALIZABLE_FRAME_ID", frameId);
        activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // setup() can return before the settings fragment has built its rows, so this waits for
        // one row to exist before any test calls tap.
        SignedInUser.waitFor(() -> activity.findViewById(R.id.slideshow_duration_cell) != null);
    }

    /**
     * An IOException from the GET is read as the frame being gone, for example after it is
     * removed, so callers get null. Any other failure fails the test as an AssertionError.
     */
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
        // The row must already be in the activity's view tree, or findViewById returns null and
        // the click throws.
        View row = activity.findViewById(rowId);
        View content = row.findViewById(R.id.ContentContainer);
        (content != null ? content : row).performClick();
        // The click may attach the fragment later, so the helper waits until find sees it and then
        // returns that same instance.
        SignedInUser.waitFor(() -> find(activity, opens) != null);
        return find(activity, opens);
    }

    /**
     * Only the activity's own support fragment manager is searched, not child fragments; the first
     * fragment that is an instance of the type is returned, or null if none is.
     */
    static <T> T find(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    @Test
    public void slideshowIntervalAndOrderAreSaved() throws Exception {
        SlideshowDurationDialogFragment sheet = tap(R.id.slideshow_duration_cell, SlideshowDurationDialogFragment.class);
        // The radio button tagged 300 sets the interval. The app's frame is waited for first, then
        // the backend's slideshow_interval is read once and must also be 300.
        sheet.radioGroup.findViewWithTag(300).performClick();
        SignedInUser.waitFor(() -> ClientData.getInstance().getFrameManager().getFrame(frameId).getSlideshowInterval() == 300);
        assertEquals(300, ClientData.getInstance().getFrameManager().getFrame(frameId).getSlideshowInterval());
        assertEquals(300, frame().get("slideshow_interval").getAsInt());

        // Sort order has its own dialog on its own row. Picking chronological must reach the app
        // as Frame.SortMode.CHRONOLOGICAL and the backend as the string "chronological".
        unnamed.SlideshowSettingsDialogFragment order = tap(R.id.sort_mode_button, unnamed.SlideshowSettingsDialogFragment.class);
        order.sortGroup.findViewById(R.id.radio_button_chronological).performClick();
        SignedInUser.waitFor(() -> ClientData.getInstance().getFrameManager().getFrame(frameId).getSortMode() == Frame.SortMode.CHRONOLOGICAL);
        assertEquals("chronological", frame().get("sort_mode").getAsString());
    }

    @Test
    public void sleepScheduleIsSaved() throws Exception {
        FrameDisplaySettingsSheet sheet = tap(R.id.schedule_button, FrameDisplaySettingsSheet.class);
        // panelManagement turns the schedule on before a time is picked; the sleep time is then
        // set to 22:30 and the sheet saved.
        sheet.rootView.findViewById(R.id.panelManagement).performClick();
        pickTime(sheet, R.id.sleepTimeContainer, 22, 30);
        sheet.rootView.findViewById(R.id.saveButton).performClick();
        String on = activity.getString(R.string.screen_on_off_on);
        TextView status = activity.findViewById(R.id.status_textview);
        // The row's status text changing to the on string marks the save as done; only then are
        // the backend's flag and off time checked.
        SignedInUser.waitFor(() -> on.contentEquals(status.getText()));
        assertEquals(on, status.getText().toString());
        assertTrue(frame().get("scheduled_display_sleep").getAsBoolean());
        assertTrue(frame().get("scheduled_display_off_at").getAsString().contains("22:30"));
    }

    /** Reading the wake time, as each bind of the schedule row does, leaves the stored time as it is. */
    @Test
    public void wakeTimeStaysAsSetWhenRead() {
        Frame frame = ClientData.getInstance().getFrameManager().getFrame(frameId);
        Calendar on = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // 7 × 3,600,000 ms is 07:00 UTC on the epoch day, so the minute of day expected below is 7
        // × 60 = 420.
        on.setTimeInMillis(7 * 3_600_000L);
        frame.setScheduledDisplayOnAt(on);
        // Ten reads, so a change made by any single read would add up and move the minute of day
        // away from 420.
        for (int i = 0; i < 10; i++) frame.getScheduledDisplayOnAt();
        assertEquals(7 * 60, frame.getScheduledDisplayOnMinuteOfDay());
    }

    /** Sets the wake or sleep time through its picker, as a user does. */
    private void pickTime(FrameDisplaySettingsSheet sheet, int containerId, int hour, int minute) throws InterruptedException {
        // Clicking the container opens a TimePickerFragment, which is waited for because it
        // attaches asynchronously.
        sheet.rootView.findViewById(containerId).performClick();
        SignedInUser.waitFor(() -> find(activity, TimePickerFragment.class) != null);
        TimePickerFragment pickerFragment = find(activity, TimePickerFragment.class);
        TimePickerDialog picker = (TimePickerDialog) pickerFragment.getDialog();
        picker.updateTime(hour, minute);
        // The time is set on the dialog itself, and the positive button passes it on as a user's
        // OK would.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // dismissNow removes the picker fragment at once, so a later pickTime call cannot find
        // this old picker instead of the new one.
        pickerFragment.dismissNow();
    }

    @Test
    public void sleepScheduleWithTheSameWakeAndSleepTimeIsRefused() throws Exception {
        FrameDisplaySettingsSheet sheet = tap(R.id.schedule_button, FrameDisplaySettingsSheet.class);
        sheet.rootView.findViewById(R.id.panelManagement).performClick();
        // Only the wake time is picked. The expected toast says the two times match, which needs
        // the sheet's sleep time to be 20:00 already.
        pickTime(sheet, R.id.wakeTimeContainer, 20, 0);
        sheet.rootView.findViewById(R.id.saveButton).performClick();
        // The condition never holds, so this call serves only for the time it gives the save
        // attempt and its toast.
        SignedInUser.waitFor(() -> false);
        assertEquals(activity.getString(R.string.error_frame_on_off_same), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // This passes whether the backend leaves scheduled_display_sleep out or stores it as
        // false.
        assertTrue(!frame().has("scheduled_display_sleep") || !frame().get("scheduled_display_sleep").getAsBoolean());
    }

    @Test
    public void volumeMuteAndVideoAutoplayAreSaved() throws Exception {
        VolumeDialogFragment volume = tap(R.id.volume_button, VolumeDialogFragment.class);
        // Tapping the volume icon mutes the frame, so the volume expected afterwards is 0 rather
        // than the 40 set in setup.
        volume.requireView().findViewById(R.id.iv_volume).performClick();
        // The slider sends its value once it has rested for 300 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The frame keeps the new volume locally at once; the backend has it once the request ends.
        SignedInUser.waitFor(() -> frame().get("volume").getAsInt() == 0);
        assertEquals(0, ClientData.getInstance().getFrameManager().getFrame(frameId).getVolume());
        assertEquals(0, frame().get("volume").getAsInt());
        // The volume dialog is closed before the autoplay row, which lies beneath it, is tapped.
        volume.dismiss();

        PlaybackOptionDialogFragment autoplay = tap(R.id.autoplay_videos_button, PlaybackOptionDialogFragment.class);
        autoplay.requireView().findViewById(R.id.option_off).performClick();
        // has() is checked first because live_photos_on may be absent until the save lands.
        // Autoplay off is stored at the backend under that field as false.
        SignedInUser.waitFor(() -> frame().has("live_photos_on") && !frame().get("live_photos_on").getAsBoolean());
        assertTrue(!ClientData.getInstance().getFrameManager().getFrame(frameId).isAutoplayVideosEnabled());
        assertTrue(!frame().get("live_photos_on").getAsBoolean());
    }

    @Test
    public void anotherFramesUpdateLeavesTheVolumeSlider() throws Exception {
        VolumeDialogFragment volume = tap(R.id.volume_button, VolumeDialogFragment.class);
        // The slider shows the Kitchen frame's volume, which setup made 40.
        com.google.android.material.slider.Slider slider = volume.requireView().findViewById(R.id.slider_volume);
        Frame den = session.addFrame("Den");
        den.setVolume(90);
        // Another frame's update goes through the same frame manager while Kitchen's volume dialog
        // is open; the slider must stay at Kitchen's 40, not jump to 90.
        ClientData.getInstance().getFrameManager().updateFrame(den);
        assertEquals(40f, slider.getValue(), 0f);
    }

    /** Picks the menu item and taps the confirm button of the dialog it asks with, once that reads apart from the dialog. */
    private static void confirmMenuItem(SettingsActivity settings, int itemId) throws InterruptedException {
        // The menu items come from the settings fragment, so it must be attached first.
        // clickMenuItem returns false when the item is not in the menu.
        SignedInUser.waitFor(() -> find(settings, FrameSettingsFragment.class) != null);
        assertTrue(shadowOf(settings).clickMenuItem(itemId));
        // The dialog's window is laid out on the next frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.util.TypedValue background = new android.util.TypedValue();
        // colorBackground is resolved from the dialog's own theme. TypedValue.data then holds the
        // packed colour that each button's text colour is compared against.
        dialog.getContext().getTheme().resolveAttribute(android.R.attr.colorBackground, background, true);
        assertNotEquals(background.data, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getCurrentTextColor());
        assertNotEquals(background.data, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getCurrentTextColor());
        com.rendania.client.ui.Taps.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void theOwnerRemovesTheFrameFromTheMenu() throws Exception {
        // An owner's menu has the leave-and-reset item and lacks the plain leave item.
        assertNull(menuOf(activity).findItem(R.id.action_leave_frame));
        confirmMenuItem(activity, R.id.action_leave_and_reset_frame);
        // Removal finishes the activity. frame() returns null because the backend's GET now fails
        // with an IOException.
        SignedInUser.waitFor(activity::isFinishing);
        assertNull(frame());
        assertNull(ClientData.getInstance().getFrameManager().getFrame(frameId));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aMemberLeavesTheFrameFromTheMenu() throws Exception {
        android.content.Context app = ApplicationProvider.getApplicationContext();
        // A second user owns Cabin and invites this test's user by email. The add call's
        // branch_url ends in the token that the invitee confirms with.
        SignedInUser owner = new SignedInUser(backend);
        UUID cabin = owner.addFrame("Cabin").getId();
        String link = owner.send("POST", "/v5/frame_contributors/add.json", "{\"frame_id\":\"" + cabin
                + "\",\"email\":\"" + session.user.getEmail() + "\"}").get("branch_url").getAsString();
        // The token is the text after the last slash of the link.
        session.send("POST", "/v5/frame_contributors/confirm.json", "{\"token\":\"" + link.substring(link.lastIndexOf('/') + 1) + "\"}");
        unnamed.UserAccountRepo.Companion.replaceUser(session.user);
        // ClientData is re-initialized and refreshed so that Cabin, shared through the invitation,
        // shows up in this user's frame list.
        ClientData.getInstance().initialize(app, session.user);
        ClientData.getInstance().refreshFrames(new ClientData.RequestOptions(app));
        SignedInUser.waitFor(() -> ClientData.getInstance().getFrameManager().getFrame(cabin) != null);

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, new Intent(app, SettingsActivity.class)
                .putExtra("EXTRA_SERIALIZABLE_FRAME_ID", cabin)).setup().get();
        // A member's menu lacks the reset item that an owner gets.
        assertNull(menuOf(settings).findItem(R.id.action_leave_and_reset_frame));
        confirmMenuItem(settings, R.id.action_leave_frame);
        SignedInUser.waitFor(settings::isFinishing);
        assertTrue(settings.isFinishing());
        assertNull(ClientData.getInstance().getFrameManager().getFrame(cabin));
        // The owner still sees Cabin by name, so leaving ended only the member's access and did
        // not delete the frame.
        assertTrue(owner.get("/v5/frames/" + cabin + ".json").getAsJsonObject("frame").toString().contains("Cabin"));
        try {
            // The member's GET must now fail with an IOException; if it returns, the next line
            // fails the test.
            session.get("/v5/frames/" + cabin + ".json");
            throw new AssertionError("the member still sees the frame");
        } catch (IOException gone) {
            // The frame is no longer the member's.
        }
    }

    @Test
    public void notificationsRowTurnsTheFramesActivityNotificationsOff() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        activity.findViewById(R.id.cell_notifications).performClick();
        // The toggle is waited for separately from the fragment, because it becomes visible only
        // after the fragment is attached.
        SignedInUser.waitFor(() -> find(activity, unnamed.FrameNotificationFragment.class) != null
                && activity.findViewById(R.id.toggle_notifs).getVisibility() == View.VISIBLE);
        // toggle_notifs is a row container, and its switchView child holds the checked state.
        android.widget.CompoundButton toggle = activity.findViewById(R.id.toggle_notifs).findViewById(R.id.switchView);
        assertTrue(toggle.isChecked());
        toggle.performClick();
        SignedInUser.waitFor(() -> activityNotificationsOff());
        assertTrue(activityNotificationsOff());
    }

    private boolean activityNotificationsOff() {
        try {
            // Notification settings come keyed by frame id. A missing entry yields false, so the
            // wait keeps polling until the frame's general.disabled is true.
            JsonObject frame = session.get("/v5/notifications/settings.json").getAsJsonObject(frameId.toString());
            return frame != null && frame.getAsJsonObject("general").get("disabled").getAsBoolean();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The frame settings menu as the toolbar builds it. */
    private static android.view.Menu menuOf(SettingsActivity settings) throws InterruptedException {
        SignedInUser.waitFor(() -> find(settings, FrameSettingsFragment.class) != null);
        // onCreateOptionsMenu is called on a fresh PopupMenu's menu. This gives the items the
        // fragment adds without opening the toolbar's overflow.
        android.view.Menu menu = new android.widget.PopupMenu(settings, settings.getWindow().getDecorView()).getMenu();
        find(settings, FrameSettingsFragment.class).onCreateOptionsMenu(menu, settings.getMenuInflater());
        return menu;
    }

    @Test
    public void menuOffersGiftActionsByTheFramesGiftState() throws Exception {
        android.view.Menu menu = menuOf(activity);
        // A plain frame offers conversion but no gift delivery or revert actions.
        assertTrue(menu.findItem(R.id.action_convert_to_frame) != null);
        assertNull(menu.findItem(R.id.action_deliver_gift));
        assertNull(menu.findItem(R.id.action_revert_gift));

        // A gift frame is opened in a second SettingsActivity, and its menu is built the same way
        // as the first.
        Frame gift = session.addGift();
        SettingsActivity giftSettings = Robolectric.buildActivity(SettingsActivity.class, new Intent(activity, SettingsActivity.class)
                .putExtra("EXTRA_SERIALIZABLE_FRAME_ID", gift.getId())).setup().get();
        menu = menuOf(giftSettings);
        assertNull(menu.findItem(R.id.action_convert_to_frame));
        assertNull(menu.findItem(R.id.action_revert_gift));
        // Delivery waits until the gift has Wi-Fi.
        assertNull(menu.findItem(R.id.action_deliver_gift));
        assertNull(menu.findItem(R.id.action_gift_network));
    }
}
