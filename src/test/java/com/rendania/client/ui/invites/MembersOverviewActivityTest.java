/*
 * Drives the members screen under Robolectric against a backend shared by the whole class,
 * checking invites by email and by phone, cancelling and resending pending invites, and the invite
 * reached from setup's gift option. Before each test, a new user signs in, a frame with one photo
 * is created, the client's frames are refreshed and that frame is selected, so open() can build
 * the screen for it. open() returns only once the owner's own row is listed. pendingInvites()
 * reads the frame's contributor_tokens from the backend, which is how each test sees what an
 * invite did on the server.
 */
package com.rendania.client.ui.invites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import com.google.gson.JsonArray;
import com.rendania.client.R;
import com.rendania.client.data.ClientData;
import com.rendania.client.ui.SignedInUser;
import com.rendania.client.ui.Taps;
import com.rendania.client.ui.add_frame.complete.CompleteSetupActivity;
import com.rendania.frame.model.Frame;
import com.rendania.standin.BackendStandIn;
import java.util.UUID;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** A frame's members screen as the frame's home opens it, for the signed-in owner. */
@RunWith(RobolectricTestRunner.class)
public class MembersOverviewActivityTest {
    /**
     * Started once in startBackend before any test and stopped after all of them, so every test in
     * the class talks to the same backend.
     */
    private static BackendStandIn backend;
    /**
     * Recreated before each test, so every test works on its own user and frame id.
     */
    private SignedInUser session;
    private UUID frameId;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = SignedInUser.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        SignedInUser.stopBackend(backend);
    }

    @Before
    public void openFrame() throws Exception {
        Context app = ApplicationProvider.getApplicationContext();
        session = new SignedInUser(backend);
        // The client's singleton data is bound to this test's user before the refresh, so the
        // frames fetched are this user's.
        ClientData.getInstance().initialize(app, session.user);
        Frame frame = session.addFrame("Kitchen");
        frameId = frame.getId();
        session.addPhoto(frame, "local-1");
        ClientData.getInstance().refreshFrames(new ClientData.RequestOptions(app));
        // getFrame is polled until it stops returning null rather than read straight after
        // refreshFrames, so the selection below never receives a null frame.
        SignedInUser.waitFor(() -> ClientData.getInstance().getFrameManager().getFrame(frameId) != null);
        // Selecting the frame puts the client in the state the frame's home leaves it in before it
        // opens this screen.
        ClientData.getInstance().getFrameManager().setSelectedFrame(ClientData.getInstance().getFrameManager().getFrame(frameId));
    }

    private MembersOverviewActivity open() throws InterruptedException {
        // createIntent gets the frame id, two flags and a source tag; setup() takes the activity
        // through create, start and resume before the wait below.
        MembersOverviewActivity activity = Robolectric.buildActivity(MembersOverviewActivity.class,
                MembersOverviewActivity.createIntent(ApplicationProvider.getApplicationContext(), frameId, true, false, "test"))
                .setup().get();
        RecyclerView list = activity.findViewById(R.id.members_overview_recycler_view);
        // The owner's own row appearing shows the member list has loaded, so callers can look up
        // rows and buttons at once.
        SignedInUser.waitFor(() -> row(list, session.user.getName()) != null);
        return activity;
    }

    /**
     * Scans only the list's attached children, so a row not laid out is not found; returns null
     * when no name_text matches.
     */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.name_text);
            // contentEquals compares against the view's CharSequence directly, so styled text
            // still matches by its characters.
            if (text != null && name.contentEquals(text.getText())) return list.getChildAt(i);
        }
        return null;
    }

    private JsonArray pendingInvites() throws Exception {
        // Reads the frame from the backend API, so this is the server's list of pending invites,
        // not the client's cached copy; entries carry an email or a phone_number.
        return session.get("/v5/frames/" + frameId + ".json").getAsJsonObject("frame").getAsJsonArray("contributor_tokens");
    }

    @Test
    public void aMalformedAddressIsRefusedAndAnEmailInviteBecomesPending() throws Exception {
        MembersOverviewActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.members_overview_recycler_view);
        // With nobody to suggest, the row still offers the invite.
        View invite = list.findViewById(R.id.suggestion_add_button);
        // A height above zero checks the button is laid out with space, not only marked visible.
        assertTrue(invite.isShown() && invite.getHeight() > 0);
        invite.performClick();
        SignedInUser.waitFor(() -> activity.findViewById(R.id.addMembersRecipient) != null);
        EditText recipient = activity.findViewById(R.id.addMembersRecipient);
        recipient.setText("bo@");
        // addMembersClear is the control that submits the typed recipient, as the pending invite
        // after the second press shows.
        activity.findViewById(R.id.addMembersClear).performClick();
        recipient.setText("bo@mail.example");
        activity.findViewById(R.id.addMembersClear).performClick();
        // The invite reaches the backend later, so its list is polled; a request failure is
        // rethrown as AssertionError because the lambda cannot throw checked exceptions.
        SignedInUser.waitFor(() -> {
            try {
                return pendingInvites().size() > 0;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        JsonArray pending = pendingInvites();
        // One entry, not two, shows the address with nothing after the @ was refused.
        assertEquals(1, pending.size());
        assertEquals("bo@mail.example", pending.get(0).getAsJsonObject().get("email").getAsString());
    }

    @Test
    public void aMalformedNumberIsRefusedAPhoneInviteOpensTheSmsAppAndCanBeCancelled() throws Exception {
        // The phone's SMS app, which the invite hands its link to.
        ComponentName sms = new ComponentName("com.example.sms", "com.example.sms.Compose");
        // Registering this activity plus the ACTION_SENDTO filter for the smsto scheme below lets
        // an smsto intent resolve; the no-SMS-app test leaves both out.
        shadowOf(ApplicationProvider.getApplicationContext().getPackageManager()).addActivityIfNotPresent(sms);
        IntentFilter smsto = new IntentFilter(Intent.ACTION_SENDTO);
        smsto.addCategory(Intent.CATEGORY_DEFAULT);
        smsto.addDataScheme("smsto");
        shadowOf(ApplicationProvider.getApplicationContext().getPackageManager()).addIntentFilterForActivity(sms, smsto);
        MembersOverviewActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.members_overview_recycler_view);
        list.findViewById(R.id.suggestion_add_button).performClick();
        SignedInUser.waitFor(() -> activity.findViewById(R.id.addMembersRecipient) != null);
        EditText recipient = activity.findViewById(R.id.addMembersRecipient);
        // Two digits are too short to send, so only the full number entered next may produce an
        // invite.
        recipient.setText("12");
        activity.findViewById(R.id.addMembersClear).performClick();
        recipient.setText("(415) 555-0100");
        activity.findViewById(R.id.addMembersClear).performClick();

        // The intent the screen started keeps the number exactly as typed in its data, and the
        // invite text travels in the sms_body extra.
        Intent text = SignedInUser.nextStarted(activity);
        assertEquals("smsto:(415) 555-0100", text.getDataString());
        assertTrue(text.hasExtra("sms_body"));
        // Read without polling, so the invite is expected on the backend by the time the SMS
        // intent has been started.
        JsonArray pending = pendingInvites();
        assertEquals(1, pending.size());
        assertEquals("(415) 555-0100", pending.get(0).getAsJsonObject().get("phone_number").getAsString());

        // The pending row shows once the client has the new invite; its more button opens the
        // pending-contributor sheet, which is then found by its fragment tag.
        SignedInUser.waitFor(() -> list.findViewById(R.id.pending_name_text) != null);
        list.findViewById(R.id.more_button).performClick();
        SignedInUser.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_PENDING_CONTRIBUTOR") != null);
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_PENDING_CONTRIBUTOR");
        View cancel = sheet.getDialog().findViewById(R.id.cancel_btn);
        // The cancel cell is identified by its label, compared against the string resource rather
        // than a literal.
        assertEquals(activity.getString(R.string.invite_pending_cancel), ((TextView) cancel.findViewById(R.id.LabelText)).getText().toString());
        // The cell takes clicks on its content view.
        cancel.findViewById(R.id.ContentContainer).performClick();
        // Polls until the backend's list is empty, showing the cancel removed the invite on the
        // server and not only from the list.
        SignedInUser.waitFor(() -> {
            try {
                return pendingInvites().size() == 0;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals(0, pendingInvites().size());
    }

    @Test
    public void withoutAnSmsAppAPhoneInviteIsNotSentAndTheUserIsTold() throws Exception {
        MembersOverviewActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.members_overview_recycler_view);
        // No activity is registered for smsto in this test, so the phone invite has nowhere to
        // send its text.
        list.findViewById(R.id.suggestion_add_button).performClick();
        SignedInUser.waitFor(() -> activity.findViewById(R.id.addMembersRecipient) != null);
        ((EditText) activity.findViewById(R.id.addMembersRecipient)).setText("(415) 555-0100");
        activity.findViewById(R.id.addMembersClear).performClick();
        // getLatestDialog returns the most recently created dialog, so this waits for the refusal
        // dialog.
        SignedInUser.waitFor(() -> ShadowDialog.getLatestDialog() != null);

        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.sms_invite_no_sms_app), message.getText().toString());
        // Zero pending invites shows no invite is created when it cannot be texted.
        assertEquals(0, pendingInvites().size());
    }

    @Test
    public void theGiftGiversInviteTakesSetupOnToPhotos() throws Exception {
        // A plain activity serves only as the context CompleteSetupActivity.start launches from;
        // its next started intent builds the setup screen.
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        CompleteSetupActivity.start(launcher, frameId, false);
        CompleteSetupActivity setup = Robolectric.buildActivity(CompleteSetupActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        // Tapping the gift-later second option is what starts the members screen for a result.
        Taps.tap(Taps.withText(setup.getWindow().getDecorView(), setup.getString(R.string.gift_later_option_2_title)));
        // The members screen is built from the intent setup itself sent, so the flags under test
        // are setup's, not createIntent's defaults from open().
        ShadowActivity.IntentForResult giver = shadowOf(setup).getNextStartedActivityForResult();
        MembersOverviewActivity activity = Robolectric.buildActivity(MembersOverviewActivity.class, giver.intent).setup().get();
        SignedInUser.waitFor(() -> activity.findViewById(R.id.addMembersRecipient) != null);
        ((EditText) activity.findViewById(R.id.addMembersRecipient)).setText("giver@mail.example");
        activity.findViewById(R.id.addMembersClear).performClick();
        // The recipient field going away marks the invite as sent and the form closed.
        SignedInUser.waitFor(() -> activity.findViewById(R.id.addMembersRecipient) == null);
        // Back finishes the screen with whatever result code and data it has set, which its shadow
        // records.
        activity.onBackPressed();

        // Results do not pass between activities built separately, so the members screen's result
        // is handed to setup by hand.
        shadowOf(setup).receiveResult(giver.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        SignedInUser.waitFor(() -> setup.findViewById(R.id.add_card_wrapper) != null);
        assertTrue(setup.findViewById(R.id.add_card_wrapper).isShown());
    }

    @Test
    public void aPendingEmailInviteIsSentAgain() throws Exception {
        Context app = ApplicationProvider.getApplicationContext();
        // Adding the contributor straight through the API, then refreshing, puts a pending invite
        // in the selected frame's contributor tokens before the screen opens.
        session.send("POST", "/v5/frame_contributors/add.json", "{\"frame_id\":\"" + frameId + "\",\"email\":\"bo@mail.example\",\"name\":\"Bo\"}");
        ClientData.getInstance().refreshFrames(new ClientData.RequestOptions(app));
        SignedInUser.waitFor(() -> !ClientData.getInstance().getFrameManager().getSelectedFrame().getContributorTokens().isEmpty());
        MembersOverviewActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.members_overview_recycler_view);
        SignedInUser.waitFor(() -> list.findViewById(R.id.resend_button) != null);

        list.findViewById(R.id.resend_button).performClick();
        // Two tokens after the resend show the backend keeps the first and adds another rather
        // than replacing it.
        SignedInUser.waitFor(() -> {
            try {
                return pendingInvites().size() == 2 && list.findViewById(R.id.resend_text).getVisibility() == View.VISIBLE;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals(View.VISIBLE, list.findViewById(R.id.resend_text).getVisibility());
        // Both tokens are for the same address; index 1 checks the added one belongs to it.
        assertEquals("bo@mail.example", pendingInvites().get(1).getAsJsonObject().get("email").getAsString());
    }
}
