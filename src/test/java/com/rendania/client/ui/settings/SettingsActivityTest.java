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
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The settings screens as the app opens them, for a user signed in at the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SignedInUser.NullTolerantAccountManager.class)
public class SettingsActivityTest {
    private SignedInUser session;

    @Before
    public void signIn() throws Exception {
        session = new SignedInUser();
    }

    @After
    public void stop() {
        session.stop();
    }

    private static TextInputDialog submit(FragmentActivity activity, String text) throws InterruptedException {
        SignedInUser.await(() -> inputDialog(activity) != null);
        TextInputDialog dialog = inputDialog(activity);
        dialog.editText.setText(text);
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    private static TextInputDialog inputDialog(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof TextInputDialog) return (TextInputDialog) f;
        }
        return null;
    }

    private boolean smartSuggestionsOff() {
        try {
            com.google.gson.JsonElement off = session.currentUser().get("smart_suggestions_off");
            return off != null && "true".equals(off.getAsString());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void userSettingsChangeTheNameThenLogOut() throws Exception {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SettingsActivity.class)
                .putExtra("EXTRA_STRING_BOOLEAN_CHECK_FOR_FRAMES", false);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        SignedInUser.await(() -> false);
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        String nameTitle = activity.getString(R.string.account_name_title);
        View nameRow = null;
        for (int i = 0; i < recycler.getChildCount(); i++) {
            TextView title = recycler.getChildAt(i).findViewById(R.id.title);
            if (title != null && nameTitle.contentEquals(title.getText())) nameRow = recycler.getChildAt(i);
        }
        nameRow.performClick();
        submit(activity, "Bea");
        SignedInUser.await(() -> "Bea".equals(activity.session.getCurrentUser().getName()));
        assertEquals("Bea", session.currentUser().get("name").getAsString());

        assertTrue(shadowOf(activity).clickMenuItem(R.id.signout));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SignedInUser.await(() -> activity.isFinishing());
        assertEquals(WelcomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(session.currentUser());
    }

    @Test
    public void frameSettingsRenameTheFrame() throws Exception {
        UUID frameId = session.newFrame("Kitchen");
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SettingsActivity.class)
                .putExtra("EXTRA_SERIALIZABLE_FRAME_ID", frameId);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        SignedInUser.await(() -> activity.findViewById(R.id.cell_rename) != null);
        activity.findViewById(R.id.cell_rename).performClick();
        submit(activity, "Hall");
        SignedInUser.await(() -> "Hall".equals(((TextView) activity.findViewById(R.id.frame_name)).getText().toString()));
        assertEquals("Hall", session.call("GET", "/v5/frames/" + frameId + ".json", null)
                .getAsJsonObject("frame").get("name").getAsString());
    }

    @Test
    public void autoUploadSettingsTurnSmartSuggestionsOff() throws Exception {
        AutoUploadSettingsActivity activity = Robolectric.buildActivity(AutoUploadSettingsActivity.class).setup().get();
        androidx.appcompat.widget.SwitchCompat toggle = activity.findViewById(R.id.smart_suggestions_switch);
        assertTrue(toggle.isChecked());
        toggle.performClick();
        ((android.app.Dialog) ShadowDialog.getLatestDialog()).findViewById(android.R.id.button1).performClick();
        SignedInUser.await(() -> smartSuggestionsOff());
        assertTrue(smartSuggestionsOff());
        assertTrue(!toggle.isChecked());
    }

    @Test
    public void framePhoneNumberIsBoughtAfterConfirmation() throws Exception {
        UUID frameId = session.newFrame("Kitchen");
        AddFramePhoneNumberActivity activity = Robolectric.buildActivity(AddFramePhoneNumberActivity.class,
                AddFramePhoneNumberActivity.createIntent(ApplicationProvider.getApplicationContext(), frameId)).setup().get();
        AddFramePhoneNumberViewModel viewModel = new ViewModelProvider(activity).get(AddFramePhoneNumberViewModel.class);
        assertEquals(AddFramePhoneNumberViewModel.State.Disabled, viewModel.getUiState().getValue());
        viewModel.enablePhoneNumber();
        assertTrue(viewModel.getShowingDisableConfirmation().getValue());
        viewModel.handleDisableConfirmation(true);
        SignedInUser.await(() -> viewModel.getUiState().getValue() == AddFramePhoneNumberViewModel.State.Enabled);
        String bought = session.call("GET", "/v5/frames/" + frameId + ".json", null).getAsJsonObject("frame")
                .getAsJsonObject("dedicated_frame_phone_number").get("phone_number").getAsString();
        assertTrue(viewModel.getPhoneNumber().getValue().replaceAll("[^0-9+]", "").endsWith(bought.substring(2)));
    }
}
