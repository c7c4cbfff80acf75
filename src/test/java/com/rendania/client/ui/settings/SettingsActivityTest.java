package com.rendania.client.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import com.rendania.client.R;
import com.rendania.client.ui.user_entry.WelcomeActivity;
import java.util.UUID;
import com.google.gson.JsonObject;
import com.rendania.client.data.ClientData;
import com.rendania.client.ui.SignedInUser;
import com.rendania.client.ui.user_entry.AddPhoneNumberActivity;
import com.rendania.standin.BackendStandIn;
import java.io.IOException;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The settings screens as the app opens them, for a user signed in at the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private static BackendStandIn backend;
    private SignedInUser session;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = SignedInUser.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        SignedInUser.stopBackend(backend);
    }

    @Before
    public void signIn() throws Exception {
        session = new SignedInUser(backend);
        ClientData.getInstance().initialize(ApplicationProvider.getApplicationContext(), session.user);
    }

    /** The signed-in user as the backend holds it; null once the session has ended. */
    static JsonObject currentUser(SignedInUser session) throws Exception {
        try {
            return session.get("/v5/account/current.json").getAsJsonObject("result").getAsJsonObject("current_user");
        } catch (IOException ended) {
            return null;
        }
    }

    /** A new frame of the user, known to the app's frame list. */
    static UUID newFrame(SignedInUser session, String name) throws Exception {
        UUID frameId = session.addFrame(name).getId();
        ClientData.getInstance().refreshFrames(new ClientData.RequestOptions((android.content.Context) ApplicationProvider.getApplicationContext()));
        SignedInUser.waitFor(() -> ClientData.getInstance().getFrameManager().getFrame(frameId) != null);
        return frameId;
    }

    private static TextInputDialog submit(FragmentActivity activity, String text) throws InterruptedException {
        SignedInUser.waitFor(() -> inputDialog(activity) != null);
        TextInputDialog dialog = inputDialog(activity);
        dialog.editText.setText(text);
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    private static View row(RecyclerView recycler, String title) {
        for (int i = 0; i < recycler.getChildCount(); i++) {
            TextView titleView = recycler.getChildAt(i).findViewById(R.id.title);
            if (titleView != null && title.contentEquals(titleView.getText())) return recycler.getChildAt(i);
        }
        return null;
    }

    private static TextInputDialog inputDialog(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof TextInputDialog) return (TextInputDialog) f;
        }
        return null;
    }

    private boolean smartSuggestionsOff() {
        try {
            com.google.gson.JsonElement off = currentUser(session).get("smart_suggestions_off");
            return off != null && "true".equals(off.getAsString());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The user settings row with this title, once the list has bound it. */
    private static View userRow(SettingsActivity activity, int titleId) throws InterruptedException {
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        String wanted = activity.getString(titleId);
        View[] row = new View[1];
        SignedInUser.waitFor(() -> {
            // Every row bound at once, as on a tall screen.
            recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
            recycler.layout(0, 0, 1080, 8000);
            for (int i = 0; i < recycler.getChildCount(); i++) {
                TextView title = recycler.getChildAt(i).findViewById(R.id.title);
                if (title != null && wanted.contentEquals(title.getText())) row[0] = recycler.getChildAt(i);
            }
            return row[0] != null;
        });
        return row[0];
    }

    private boolean hasTexter() {
        try {
            return currentUser(session).has("standard_account_texter");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void userSettingsChangeTheNameThenLogOut() throws Exception {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SettingsActivity.class)
                .putExtra("EXTRA_STRING_BOOLEAN_CHECK_FOR_FRAMES", false);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        SignedInUser.waitFor(() -> false);
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        row(recycler, activity.getString(R.string.account_name_title)).performClick();
        submit(activity, "Bea");
        SignedInUser.waitFor(() -> "Bea".equals(activity.session.getCurrentUser().getName()));
        assertEquals("Bea", activity.session.getCurrentUser().getName());
        assertEquals("Bea", currentUser(session).get("name").getAsString());

        row(recycler, activity.getString(R.string.account_email_title)).performClick();
        submit(activity, "bea@mail.example");
        SignedInUser.waitFor(() -> "bea@mail.example".equals(activity.session.getCurrentUser().getUnconfirmedEmail())
                || "bea@mail.example".equals(activity.session.getCurrentUser().getEmail()));
        assertTrue(currentUser(session).toString().contains("bea@mail.example"));

        assertTrue(shadowOf(activity).clickMenuItem(R.id.signout));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SignedInUser.waitFor(() -> activity.isFinishing());
        assertEquals(WelcomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(currentUser(session));
    }

    @Test
    public void frameSettingsRenameTheFrame() throws Exception {
        UUID frameId = newFrame(session, "Kitchen");
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SettingsActivity.class)
                .putExtra("EXTRA_SERIALIZABLE_FRAME_ID", frameId);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        SignedInUser.waitFor(() -> activity.findViewById(R.id.cell_rename) != null);
        activity.findViewById(R.id.cell_rename).performClick();
        submit(activity, "Hall");
        SignedInUser.waitFor(() -> "Hall".equals(((TextView) activity.findViewById(R.id.frame_name)).getText().toString()));
        assertEquals("Hall", session.get("/v5/frames/" + frameId + ".json")
                .getAsJsonObject("frame").get("name").getAsString());
    }

    @Test
    public void autoUploadSettingsTurnSmartSuggestionsOff() throws Exception {
        AutoUploadSettingsActivity activity = Robolectric.buildActivity(AutoUploadSettingsActivity.class).setup().get();
        androidx.appcompat.widget.SwitchCompat toggle = activity.findViewById(R.id.smart_suggestions_switch);
        assertTrue(toggle.isChecked());
        toggle.performClick();
        ((android.app.Dialog) ShadowDialog.getLatestDialog()).findViewById(android.R.id.button1).performClick();
        SignedInUser.waitFor(() -> smartSuggestionsOff());
        assertTrue(smartSuggestionsOff());
        assertTrue(!toggle.isChecked());
    }

    @Test
    public void framePhoneNumberIsBoughtAfterConfirmation() throws Exception {
        UUID frameId = newFrame(session, "Kitchen");
        AddFramePhoneNumberActivity activity = Robolectric.buildActivity(AddFramePhoneNumberActivity.class,
                AddFramePhoneNumberActivity.createIntent(ApplicationProvider.getApplicationContext(), frameId)).setup().get();
        AddFramePhoneNumberViewModel viewModel = new ViewModelProvider(activity).get(AddFramePhoneNumberViewModel.class);
        assertEquals(AddFramePhoneNumberViewModel.State.Disabled, viewModel.getUiState().getValue());
        viewModel.enablePhoneNumber();
        assertTrue(viewModel.getShowingDisableConfirmation().getValue());
        viewModel.handleDisableConfirmation(true);
        SignedInUser.waitFor(() -> viewModel.getUiState().getValue() == AddFramePhoneNumberViewModel.State.Enabled);
        String bought = session.get("/v5/frames/" + frameId + ".json").getAsJsonObject("frame")
                .getAsJsonObject("dedicated_frame_phone_number").getAsJsonObject("phone_number").get("formatted").getAsString();
        assertEquals(bought, viewModel.getPhoneNumber().getValue());
    }

    /**
     * Taps the phone number row and takes the options its sheet offers. The sheet is closed at once:
     * under Robolectric its bottom sheet asks for frames without end, so the looper would never idle.
     */
    private static PhoneNumberUpdateDialogFragment.PhoneNumberUpdateListener phoneOptions(SettingsActivity activity) throws InterruptedException {
        userRow(activity, R.string.account_phone_number_title).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        PhoneNumberUpdateDialogFragment sheet = FrameSettingsFragmentTest.find(activity, PhoneNumberUpdateDialogFragment.class);
        sheet.dismissNow();
        return sheet.getListener();
    }

    @Test
    public void ownTextingNumberIsChangedOrRemoved() throws Exception {
        backend.grantFeature(session.user.getId().toString(), "android_text_to_frame_number_input");
        JsonObject texter = session.send("POST", "/v5/text_to_frame/standard_account_texters.json",
                "{\"standard_account_texter\":{\"digits\":\"+15551234567\"}}");
        String sms = backend.outbox.get(backend.outbox.size() - 1);
        session.send("POST", "/v5/text_to_frame/standard_account_texters/" + texter.get("id").getAsString() + "/verification.json",
                "{\"code\":\"" + sms.substring(sms.lastIndexOf(':') + 1) + "\"}");
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SettingsActivity.class)
                .putExtra("EXTRA_STRING_BOOLEAN_CHECK_FOR_FRAMES", false);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        SignedInUser.waitFor(() -> activity.session.getCurrentUser().getStandardAccountTexter() != null);

        PhoneNumberUpdateDialogFragment.PhoneNumberUpdateListener options = phoneOptions(activity);
        options.onUpdatePhoneNumber();
        assertEquals(AddPhoneNumberActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        phoneOptions(activity).onPhoneNumberRemoved();
        SignedInUser.waitFor(() -> !hasTexter());
        assertTrue(!hasTexter());
    }

    @Test
    public void accountDataOpensTheDeleteAccountPage() {
        AccountDataActivity activity = Robolectric.buildActivity(AccountDataActivity.class).setup().get();
        activity.findViewById(R.id.delete_account_row).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame_layout) instanceof DeleteAccountFragment);
        activity.getSupportFragmentManager().popBackStackImmediate();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame_layout) instanceof AccountDataFragment);
    }
}
