/*
 * Tests PrepareGiftActivity and the screens it opens under Robolectric. Each test runs on a new
 * signed-in session against a backend shared by the class. prepare and tapRow open a gift's setup
 * list and click one row, and the tests follow the started intent into
 * GiftMessageAndPhotoActivity. Results are checked in the client's frame manager and also by
 * reading the frame back from the backend through session.get. The virtual-gift tests start
 * without a frame, enter a recipient name, wait for VirtualGiftFragment and then read the gift's
 * claim code or reminder date from the backend.
 */
package com.rendania.client.ui.add_frame.gift_setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.gson.JsonObject;
import com.rendania.client.R;
import com.rendania.client.data.ClientData;
import com.rendania.client.ui.SignedInUser;
import com.rendania.frame.model.PushdModel;
import com.rendania.frame.model.Frame;
import com.rendania.standin.BackendStandIn;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Preparing a gift: its setup list opens the message screen, whose message is saved on the gift; a virtual gift starts at its recipient. */
@RunWith(RobolectricTestRunner.class)
public class PrepareGiftActivityTest {
    private static BackendStandIn backend;
    /**
     * Replaced before each test. addGift and the backend reads go through it.
     */
    private SignedInUser session;

    @BeforeClass public static void startBackend() throws Exception { backend = SignedInUser.startBackend(); }
    @AfterClass public static void stopBackend() { SignedInUser.stopBackend(backend); }
    @Before public void signIn() throws Exception { session = new SignedInUser(backend); }

    /** The gift's setup list as PrepareGiftActivity shows it; row 0 is the message, the last the Wi-Fi. */
    static PrepareGiftActivity prepare(Frame gift) {
        Intent intent = PrepareGiftActivity.createIntent(ApplicationProvider.getApplicationContext(), gift.getId());
        PrepareGiftActivity prepare = Robolectric.buildActivity(PrepareGiftActivity.class, intent).setup().get();
        // The setup rows are read only after the container is confirmed to hold
        // GiftSetupFragment3.
        assertTrue(prepare.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof GiftSetupFragment3);
        RecyclerView list = prepare.findViewById(R.id.recycler_view);
        // Measured and laid out by hand because Robolectric does not do it, so that the rows' view
        // holders exist for tapRow.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return prepare;
    }

    static void tapRow(PrepareGiftActivity prepare, int position) {
        RecyclerView list = prepare.findViewById(R.id.recycler_view);
        // The click goes to the row's card child, not to the row itself. If position has not been
        // laid out, the holder is null.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.card).performClick();
    }

    @Test
    public void savesTheGiftMessage() throws Exception {
        Frame gift = session.addGift();
        PrepareGiftActivity prepare = prepare(gift);
        tapRow(prepare, 0);
        Intent next = shadowOf(prepare).getNextStartedActivity();
        GiftMessageAndPhotoActivity message = Robolectric.buildActivity(GiftMessageAndPhotoActivity.class, next).setup().get();
        // Calls the save callback directly with no photo and the message, skipping the note
        // dialog. The activity finishing marks the save as done.
        message.onGiftSaved(null, "Happy birthday");
        SignedInUser.waitFor(message::isFinishing);
        assertEquals("Happy birthday", ClientData.getInstance().getFrameManager().getFrame(gift.getId()).getFrameGift().getGiftMessage());
        // The backend's copy is read under frame.frame_gift.gift_message, so the message must have
        // been sent as well as kept locally.
        assertEquals("Happy birthday", session.get("/v5/frames/" + gift.getId() + ".json")
                .getAsJsonObject("frame").getAsJsonObject("frame_gift").get("gift_message").getAsString());
    }

    /** A pasted note with blank lines between its paragraphs keeps one line break each. */
    @Test
    public void pastedNoteCollapsesItsBlankLines() throws Exception {
        PrepareGiftActivity prepare = prepare(session.addGift());
        tapRow(prepare, 0);
        GiftMessageAndPhotoActivity message = Robolectric.buildActivity(GiftMessageAndPhotoActivity.class, shadowOf(prepare).getNextStartedActivity()).setup().get();
        message.findViewById(R.id.gift_setup_note_container).performClick();
        // performClick only queues the dialog fragment. Executing the pending transactions adds
        // it, so the loop below can find it.
        message.getSupportFragmentManager().executePendingTransactions();
        GiftMessageDialog dialog = null;
        // Keeps the last GiftMessageDialog found. If none is shown, dialog stays null and the next
        // line fails.
        for (androidx.fragment.app.Fragment f : message.getSupportFragmentManager().getFragments()) {
            if (f instanceof GiftMessageDialog) dialog = (GiftMessageDialog) f;
        }
        EditText note = dialog.getDialog().findViewById(R.id.edit_text);
        // Four newlines between the two lines come back as one, so the field itself rewrites the
        // pasted text.
        note.setText("Dear Nan,\n\n\n\nLove");
        assertEquals("Dear Nan,\nLove", note.getText().toString());
    }

    /** The virtual gift as the add-frame screen starts it without the new gift flow: no frame yet, so the recipient comes first. */
    @Test
    public void virtualGiftIsMadeForTheRecipientAndShowsItsClaimCode() throws Exception {
        // With null and no frame yet, the activity opens on the recipient name.
        Intent intent = PrepareGiftActivity.createVirtualGiftIntent(ApplicationProvider.getApplicationContext(), null);
        PrepareGiftActivity prepare = Robolectric.buildActivity(PrepareGiftActivity.class, intent).setup().get();
        ((EditText) prepare.findViewById(R.id.edit_text)).setText("Nan Lee");
        List<String> told = SignedInUser.frameBroadcasts();
        // Clicking the view with this raw id number after the name is entered creates the gift, as
        // the wait below shows.
        prepare.findViewById(2131363334).performClick();

        SignedInUser.waitFor(() -> prepare.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof VirtualGiftFragment);
        // prepare.frame holds the created gift once VirtualGiftFragment shows. Its id is used to
        // read the gift back from the backend.
        JsonObject gift = session.get("/v5/frames/" + prepare.frame.getId() + ".json").getAsJsonObject("frame").getAsJsonObject("frame_gift");
        assertEquals("Nan Lee", gift.get("recipient_name").getAsString());
        // The new gift frame is announced to the app as changed, not as removed.
        assertEquals(List.of(prepare.getString(R.string.local_broadcast_frame_changed)), told);
        // The claim code shown on screen must equal the one the backend stored.
        assertEquals(gift.get("claim_code").getAsString(), ((TextView) prepare.findViewById(R.id.readyClaimCode)).getText().toString());
    }

    /** The claim-code reminder turned on in the afternoon is set for 9 in the morning. */
    @Test
    public void claimCodeReminderTurnedOnInTheAfternoonIsAtNineInTheMorning() throws Exception {
        // The default zone is saved so the finally block can restore it for later tests.
        TimeZone zone = TimeZone.getDefault();
        // A zone where it is now 15 o'clock.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(Math.floorMod(27 - ZonedDateTime.now(ZoneOffset.UTC).getHour(), 24) - 12)));
        // The finally block restores the zone even when an assertion fails.
        try {
            Intent intent = PrepareGiftActivity.createVirtualGiftIntent(ApplicationProvider.getApplicationContext(), null);
            PrepareGiftActivity prepare = Robolectric.buildActivity(PrepareGiftActivity.class, intent).setup().get();
            ((EditText) prepare.findViewById(R.id.edit_text)).setText("Nan Lee");
            prepare.findViewById(2131363334).performClick();
            SignedInUser.waitFor(() -> prepare.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof VirtualGiftFragment);
            ((SwitchMaterial) prepare.findViewById(R.id.reminderSwitch)).performClick();
            // Polls the backend until turning the switch on has produced a stored reminder date.
            SignedInUser.waitFor(() -> reminderOf(prepare.frame) != null);
            Calendar reminder = Calendar.getInstance();
            // The parsed date is read by a Calendar in the changed default zone, so its hour is
            // the local hour.
            reminder.setTime(PushdModel.parseDate(reminderOf(prepare.frame)));
            assertEquals(9, reminder.get(Calendar.HOUR_OF_DAY));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /**
     * Returns the backend's claim_code_reminder_date, or null when it is absent or JSON null, so
     * the result can serve as a wait condition.
     */
    private String reminderOf(Frame frame) {
        try {
            JsonObject gift = session.get("/v5/frames/" + frame.getId() + ".json").getAsJsonObject("frame").getAsJsonObject("frame_gift");
            return gift.has("claim_code_reminder_date") && !gift.get("claim_code_reminder_date").isJsonNull()
                    ? gift.get("claim_code_reminder_date").getAsString() : null;
        } catch (Exception e) {
            // Checked exceptions from the backend read become AssertionError, so callers,
            // including the waitFor lambda, need not handle them.
            throw new AssertionError(e);
        }
    }
}
