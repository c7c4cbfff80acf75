/*
 * Robolectric tests for the user settings list, frame settings opened from that list, and nearby
 * screens: auto-upload, account data and a frame's phone number. Each test runs as a new user
 * against a backend started once for the class. Tests drive the UI through row clicks, taps at
 * screen points, menu items and the shared text input dialog. They then read the user or frame
 * back from the backend, or from the app's session, to confirm the change. Compose sheets are
 * reached by walking every window's semantics tree. Because those sheets never let the main looper
 * go idle, it is run for a fixed number of tasks instead. currentUser, newFrame, openFromHomeMenu,
 * openFrameRow and tapText are static and package-visible.
 */
package com.rendania.client.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import androidx.compose.ui.node.RootForTest;
import androidx.compose.ui.semantics.AccessibilityAction;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;
import java.util.List;
import kotlin.jvm.functions.Function0;
import unnamed.FrameNotificationFragment;

/** The settings screens as the app opens them, for a user signed in at the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * Shared by every test in the class, between startBackend and stopBackend.
     */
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
        // Each test gets a new user, and the ClientData singleton is pointed at that user before
        // any screen opens.
        session = new SignedInUser(backend);
        ClientData.getInstance().initialize(ApplicationProvider.getApplicationContext(), session.user);
    }

    /** The signed-in user as the backend holds it; null once the session has ended. */
    static JsonObject currentUser(SignedInUser session) throws Exception {
        try {
            // An IOException from the GET is read as a signed-out session and yields null; any
            // other exception propagates to the caller.
            return session.get("/v5/account/current.json").getAsJsonObject("result").getAsJsonObject("current_user");
        } catch (IOException ended) {
            return null;
        }
    }

    /** A new frame of the user, known to the app's frame list. */
    static UUID newFrame(SignedInUser session, String name) throws Exception {
        UUID frameId = session.addFrame(name).getId();
        // The frame is created only at the backend, so the app's frame list is refreshed and
        // waited on until the frame is in it.
        ClientData.getInstance().refreshFrames(new ClientData.RequestOptions((android.content.Context) ApplicationProvider.getApplicationContext()));
        SignedInUser.waitFor(() -> ClientData.getInstance().getFrameManager().getFrame(frameId) != null);
        return frameId;
    }

    private static TextInputDialog submit(FragmentActivity activity, String text) throws InterruptedException {
        // The dialog is attached asynchronously after the row click, so this waits for it. The
        // helper then types the text and presses the positive button, and returns the dialog for
        // any further checks.
        SignedInUser.waitFor(() -> inputDialog(activity) != null);
        TextInputDialog dialog = inputDialog(activity);
        dialog.editText.setText(text);
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    private static View row(RecyclerView recycler, String title) {
        // Only children the RecyclerView has laid out are searched, so a row scrolled off screen
        // gives null.
        for (int i = 0; i < recycler.getChildCount(); i++) {
            TextView titleView = recycler.getChildAt(i).findViewById(R.id.title);
            if (titleView != null && title.contentEquals(titleView.getText())) return recycler.getChildAt(i);
        }
        return null;
    }

    private static TextInputDialog inputDialog(FragmentActivity activity) {
        // Returns the first TextInputDialog attached to the activity's support fragment manager,
        // or null.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof TextInputDialog) return (TextInputDialog) f;
        }
        return null;
    }

    private boolean smartSuggestionsOff() {
        try {
            com.google.gson.JsonElement off = currentUser(session).get("smart_suggestions_off");
            // The value is compared in its string form, so a JSON true or the string "true" both
            // count. A missing field counts as false.
            return off != null && "true".equals(off.getAsString());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The user settings row with this title, once the list has bound it. */
    private static View userRow(SettingsActivity activity, int titleId) throws InterruptedException {
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        String wanted = activity.getString(titleId);
        // A one-element array, because the lambda cannot assign to a local variable of this
        // method.
        View[] row = new View[1];
        SignedInUser.waitFor(() -> {
            // Every row bound at once, as on a tall screen.
            recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
            // The RecyclerView is measured and laid out at exactly 1080 × 8000 px on every poll,
            // so rows far down the list are attached and their titles can be matched.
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
            // True while the backend's current user carries a standard_account_texter entry.
            return currentUser(session).has("standard_account_texter");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }


    /** User settings as home's menu opens them. */
    static SettingsActivity openFromHomeMenu() throws InterruptedException {
        // Frame checking is turned off and HomeMenu is given as the analytics source, matching the
        // extras that home's menu passes.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SettingsActivity.class)
                .putExtra("EXTRA_STRING_BOOLEAN_CHECK_FOR_FRAMES", false)
                .putExtra("EXTRA_STRING_ANALYTIC_SOURCE", "HomeMenu");
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // The condition never holds, so this call serves only for the time it gives the list to
        // load.
        SignedInUser.waitFor(() -> false);
        return activity;
    }

    /** Taps the frame's row in user settings, which opens its settings over the list. */
    static void openFrameRow(SettingsActivity activity, String name) throws InterruptedException {
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        View[] frameRow = new View[1];
        // Frame rows are matched on their frameTitle view rather than the title used by user rows.
        // The wait lasts until the refreshed list shows the frame.
        SignedInUser.waitFor(() -> {
            for (int i = 0; i < recycler.getChildCount(); i++) {
                TextView title = recycler.getChildAt(i).findViewById(R.id.frameTitle);
                if (title != null && name.contentEquals(title.getText())) frameRow[0] = recycler.getChildAt(i);
            }
            return frameRow[0] != null;
        });
        frameRow[0].performClick();
        // cell_rename belongs to the frame settings, so its appearing shows that they have opened
        // over the list.
        SignedInUser.waitFor(() -> activity.findViewById(R.id.cell_rename) != null);
    }

    /**
     * Returns window coordinates: a view at (0, 300) measuring 1080 × 120 gives (540, 360).
     */
    private static int[] centre(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new int[] {at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2};
    }

    /** A finger's tap on the screen at this point, on whatever is drawn there now. */
    private static void tapAt(Activity activity, int[] at) {
        // Down and up are sent at the same point to the decor view, 50 ms apart, so whichever view
        // is drawn on top there receives the tap. Idling the looper then runs any click handlers.
        View decor = activity.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0], at[1], 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0], at[1], 0);
        decor.dispatchTouchEvent(down);
        decor.dispatchTouchEvent(up);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every window on screen: the activity's, dialogs' and sheets'. */
    @SuppressWarnings("unchecked")
    private static List<View> windows() throws Exception {
        // Reads WindowManagerGlobal's private mViews through reflection, giving the root view of
        // each window that has been added.
        Object global = ReflectionHelpers.callStaticMethod(Class.forName("android.view.WindowManagerGlobal"), "getInstance");
        return (List<View>) ReflectionHelpers.getField(global, "mViews");
    }

    /** Taps the Compose control that shows this text, in any window; false when none shows it. */
    static boolean tapText(String text) throws Exception {
        // Windows are tried in list order, and the first window whose Compose tree has a clickable
        // node showing the text is used.
        for (View window : windows()) {
            if (tapText(window, text)) return true;
        }
        return false;
    }

    private static boolean tapText(View view, String text) {
        // The walk goes down plain views until it reaches a Compose root, then searches that
        // root's unmerged semantics tree.
        if (view instanceof RootForTest) {
            return tapNode(((RootForTest) view).getSemanticsOwner().getUnmergedRootSemanticsNode(), text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tapText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private static boolean tapNode(SemanticsNode node, String text) {
        // Children are tried first, so the deepest clickable node showing the text wins over a
        // clickable ancestor.
        for (SemanticsNode child : node.getChildren()) {
            if (tapNode(child, text)) return true;
        }
        if (node.getConfig().contains(SemanticsActions.INSTANCE.getOnClick()) && shows(node, text)) {
            ((AccessibilityAction<Function0<Boolean>>) node.getConfig().get(SemanticsActions.INSTANCE.getOnClick())).getAction().invoke();
            return true;
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private static boolean shows(SemanticsNode node, String text) {
        // The text must equal one of the node's Text values exactly. A node also counts when any
        // descendant shows the text, which lets a clickable row match a label inside it.
        if (node.getConfig().contains(SemanticsProperties.INSTANCE.getText())) {
            for (AnnotatedString s : (List<AnnotatedString>) node.getConfig().get(SemanticsProperties.INSTANCE.getText())) {
                if (text.equals(s.getText())) return true;
            }
        }
        for (SemanticsNode child : node.getChildren()) {
            if (shows(child, text)) return true;
        }
        return false;
    }

    /** Lets Compose draw a while; its sheets ask for frames without end, so the looper never idles. */
    private static void pump() {
        // A fixed count of 300 tasks, since idle() would never return while the sheets keep asking
        // for frames.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    @Test
    public void userSettingsChangeTheNameThenLogOut() throws Exception {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SettingsActivity.class)
                .putExtra("EXTRA_STRING_BOOLEAN_CHECK_FOR_FRAMES", false);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        SignedInUser.waitFor(() -> false);
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        // row only sees laid-out children, and the name row is near the top of the list.
        row(recycler, activity.getString(R.string.account_name_title)).performClick();
        submit(activity, "Bea");
        // The app's current user is waited on first, then the backend's user is checked
        // separately.
        SignedInUser.waitFor(() -> "Bea".equals(activity.session.getCurrentUser().getName()));
        assertEquals("Bea", activity.session.getCurrentUser().getName());
        assertEquals("Bea", currentUser(session).get("name").getAsString());

        row(recycler, activity.getString(R.string.account_email_title)).performClick();
        submit(activity, "bea@mail.example");
        // Either field is accepted, because a changed email may first be held as unconfirmed.
        SignedInUser.waitFor(() -> "bea@mail.example".equals(activity.session.getCurrentUser().getUnconfirmedEmail())
                || "bea@mail.example".equals(activity.session.getCurrentUser().getEmail()));
        assertTrue(currentUser(session).toString().contains("bea@mail.example"));

        assertTrue(shadowOf(activity).clickMenuItem(R.id.signout));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming sign-out must finish the activity, open WelcomeActivity, and end the session,
        // so the backend's current user reads null.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SignedInUser.waitFor(() -> activity.isFinishing());
        assertEquals(WelcomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(currentUser(session));
    }


    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void frameSettingsAndTheirNotificationsEachCoverTheScreenBelow() throws Exception {
        newFrame(session, "Kitchen");
        SettingsActivity activity = openFromHomeMenu();
        // The name row's centre is recorded before the frame settings open over it; tapping that
        // spot afterwards must not reach the row below, so no input dialog appears.
        int[] nameRow = centre(row(activity.findViewById(R.id.recycler), activity.getString(R.string.account_name_title)));
        openFrameRow(activity, "Kitchen");
        tapAt(activity, nameRow);
        assertNull(inputDialog(activity));

        // The gift info row's centre is taken before the notifications screen covers it; a tap
        // there must start no activity.
        int[] helpRow = centre(activity.findViewById(R.id.cell_gift_info));
        activity.findViewById(R.id.cell_notifications).performClick();
        SignedInUser.waitFor(() -> FrameSettingsFragmentTest.find(activity, FrameNotificationFragment.class) != null
                && activity.findViewById(R.id.toggle_notifs).getVisibility() == View.VISIBLE);
        tapAt(activity, helpRow);
        assertNull(shadowOf(activity).getNextStartedActivity());
        View notifications = activity.findViewById(R.id.toggle_notifs);
        View suggestions = activity.findViewById(R.id.toggle_smart_suggestions);
        assertEquals(activity.getString(R.string.frame_notifications_activity_title),
                ((TextView) notifications.findViewById(R.id.titleView)).getText().toString());
        assertEquals(activity.getString(R.string.frame_notifications_smart_suggestions_title),
                ((TextView) suggestions.findViewById(R.id.titleView)).getText().toString());
        // isShown needs the view and all its ancestors visible, so both toggles' titles must be on
        // screen.
        assertTrue(notifications.findViewById(R.id.titleView).isShown() && suggestions.findViewById(R.id.titleView).isShown());
    }


    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theProfilePhotoRowTakesAPhotoFromTheGallery() throws Exception {
        android.app.Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES);
        SettingsActivity activity = openFromHomeMenu();
        View row = activity.findViewById(R.id.addImageWrapper);
        assertTrue(row.isShown() && row.getHeight() > 0);
        assertEquals(activity.getString(R.string.add_profile_image), ((TextView) row.findViewById(R.id.addImage)).getText().toString());
        row.performClick();
        // Choosing an existing photo starts the gallery picker for a result, which is read back
        // next.
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_existing).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;

        // The gallery answers with a photo on the phone.
        java.io.File photo = new java.io.File(app.getCacheDir(), "me.png");
        // A 300 × 200 solid blue PNG written to the cache stands as the photo the gallery returns.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(300, 200, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(android.graphics.Color.BLUE);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));
        // The gallery's result makes the activity start the cropper. CropImageActivity is then
        // built on that intent, and its own result code and intent are fed back as the crop's
        // result.
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        Activity cropper = Robolectric.buildActivity(com.theartofdev.edmodo.cropper.CropImageActivity.class, crop).setup().get();
        shadowOf(activity).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        SignedInUser.waitFor(() -> hasAvatar());
        assertTrue(hasAvatar());
    }

    private boolean hasAvatar() {
        try {
            JsonObject user = currentUser(session);
            // True only when avatar_file_name is present and not JSON null.
            return user.has("avatar_file_name") && !user.get("avatar_file_name").isJsonNull();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void frameSettingsRenameTheFrame() throws Exception {
        UUID frameId = newFrame(session, "Kitchen");
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SettingsActivity.class)
                .putExtra("EXTRA_SERIALIZABLE_FRAME_ID", frameId);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // Opened straight on the frame id, so the rename row appears without going through the
        // user list.
        SignedInUser.waitFor(() -> activity.findViewById(R.id.cell_rename) != null);
        activity.findViewById(R.id.cell_rename).performClick();
        submit(activity, "Hall");
        // The frame's name view updating to Hall marks the save as done before the backend is
        // read.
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
    public void aFramesPhoneNumberIsGotFromItsSettingsAndGivenUp() throws Exception {
        // Both the user feature and the frame's feature list are set before the settings open,
        // since the phone number control is looked for on this frame.
        backend.grantFeature(session.user.getId().toString(), "android_text_to_frame_dedicated_phone_number");
        UUID frameId = newFrame(session, "Kitchen");
        session.send("PUT", "/v5/frames/" + frameId + ".json", "{\"frame\":{\"features\":[\"text_to_frame_dedicated_frame_phone_number\"]}}");
        SettingsActivity settings = openFromHomeMenu();
        openFrameRow(settings, "Kitchen");
        // The add phone number control is drawn by Compose, so it is found by its text.
        assertTrue(tapText(settings.getString(R.string.add_phone_number)));
        Intent opened = shadowOf(settings).getNextStartedActivity();
        assertEquals(AddFramePhoneNumberActivity.class.getName(), opened.getComponent().getClassName());

        AddFramePhoneNumberActivity activity = Robolectric.buildActivity(AddFramePhoneNumberActivity.class, opened).setup().get();
        // ViewModelProvider on the activity returns the same instance the activity uses, so state
        // changes here show in its screen.
        AddFramePhoneNumberViewModel viewModel = new ViewModelProvider(activity).get(AddFramePhoneNumberViewModel.class);
        assertEquals(AddFramePhoneNumberViewModel.State.Disabled, viewModel.getUiState().getValue());
        // enablePhoneNumber first raises a confirmation; answering it with true moves the state to
        // Enabled once the backend responds.
        viewModel.enablePhoneNumber();
        assertTrue(viewModel.getShowingDisableConfirmation().getValue());
        viewModel.handleDisableConfirmation(true);
        SignedInUser.waitFor(() -> viewModel.getUiState().getValue() == AddFramePhoneNumberViewModel.State.Enabled);
        // The number bought at the backend, in its formatted form, must be the one the view model
        // shows.
        String bought = session.get("/v5/frames/" + frameId + ".json").getAsJsonObject("frame")
                .getAsJsonObject("dedicated_frame_phone_number").getAsJsonObject("phone_number").get("formatted").getAsString();
        assertEquals(bought, viewModel.getPhoneNumber().getValue());

        viewModel.confirmDisablePhoneNumber();
        SignedInUser.waitFor(() -> viewModel.getUiState().getValue() == AddFramePhoneNumberViewModel.State.Disabled);
        JsonObject frame = session.get("/v5/frames/" + frameId + ".json").getAsJsonObject("frame");
        // Giving up the number leaves dedicated_frame_phone_number either absent or JSON null.
        assertTrue(!frame.has("dedicated_frame_phone_number") || frame.get("dedicated_frame_phone_number").isJsonNull());
    }

    /** Taps the phone number row; its sheet offers the texting number's options. */
    private static void openPhoneOptions(SettingsActivity activity) throws InterruptedException {
        userRow(activity, R.string.account_phone_number_title).performClick();
        // Pending fragment transactions are run so the sheet is attached before pump lets Compose
        // draw it.
        activity.getSupportFragmentManager().executePendingTransactions();
        pump();
    }

    @Test
    public void ownTextingNumberIsChangedOrRemoved() throws Exception {
        backend.grantFeature(session.user.getId().toString(), "android_text_to_frame_number_input");
        JsonObject texter = session.send("POST", "/v5/text_to_frame/standard_account_texters.json",
                "{\"standard_account_texter\":{\"digits\":\"+15551234567\"}}");
        // The verification code is taken from the last outbox message, as the text after its last
        // colon.
        String sms = backend.outbox.get(backend.outbox.size() - 1);
        session.send("POST", "/v5/text_to_frame/standard_account_texters/" + texter.get("id").getAsString() + "/verification.json",
                "{\"code\":\"" + sms.substring(sms.lastIndexOf(':') + 1) + "\"}");
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SettingsActivity.class)
                .putExtra("EXTRA_STRING_BOOLEAN_CHECK_FOR_FRAMES", false);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // The app's user must have the verified texter before the phone row offers its update and
        // remove options.
        SignedInUser.waitFor(() -> activity.session.getCurrentUser().getStandardAccountTexter() != null);

        openPhoneOptions(activity);
        assertTrue(tapText(activity.getString(R.string.update_phone_number)));
        pump();
        // Updating the number hands off to AddPhoneNumberActivity rather than editing in place.
        assertEquals(AddPhoneNumberActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The sheet is opened again, because the update option has already closed it.
        openPhoneOptions(activity);
        assertTrue(tapText(activity.getString(R.string.remove_phone_number)));
        pump();
        // Removal needs a second tap on the confirm text; the backend's user then loses
        // standard_account_texter.
        assertTrue(tapText(activity.getString(R.string.remove_phone_number_confirm)));
        pump();
        SignedInUser.waitFor(() -> !hasTexter());
        assertTrue(!hasTexter());
    }

    @Test
    public void phoneOptionsCanBeRecreatedByTheSystem() {
        // As the system makes the dialog again after a rotation or a process restore.
        assertTrue(new androidx.fragment.app.FragmentFactory().instantiate(getClass().getClassLoader(),
                PhoneNumberUpdateDialogFragment.class.getName()) instanceof PhoneNumberUpdateDialogFragment);
    }

    @Test
    public void aGiftsClaimCodeIsSharedFromUserSettings() throws Exception {
        com.rendania.frame.model.Frame gift = session.addGift();
        String code = gift.getFrameGift().getClaimCode();
        SettingsActivity activity = openFromHomeMenu();
        // The gift's row is found by the display name that FrameUtil gives it, since that row
        // title is what the list shows.
        openFrameRow(activity, unnamed.FrameUtil.getFrameDisplayName(gift, activity.getResources()));
        activity.findViewById(R.id.cell_claim_code_root).performClick();
        SignedInUser.waitFor(() -> activity.findViewById(R.id.btnPrimaryAction) != null);
        // The phone's share sheet.
        ComponentName sheet = new ComponentName("android", "ChooserActivity");
        IntentFilter chooser = new IntentFilter(Intent.ACTION_CHOOSER);
        chooser.addCategory(Intent.CATEGORY_DEFAULT);
        // A chooser activity is registered with the package manager so that the share intent
        // resolves.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(sheet);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(sheet, chooser);
        activity.findViewById(R.id.btnPrimaryAction).performClick();
        // The started intent is the chooser; the shared intent is inside it under EXTRA_INTENT,
        // and its text must contain the claim code.
        Intent shared = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains(code));
    }

    @Test
    public void accountDataOpensTheDeleteAccountPage() {
        AccountDataActivity activity = Robolectric.buildActivity(AccountDataActivity.class).setup().get();
        activity.findViewById(R.id.delete_account_row).performClick();
        // The fragment transaction runs on the main looper, so the looper is idled before the
        // content frame is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame_layout) instanceof DeleteAccountFragment);
        // Popping the back stack must bring AccountDataFragment back into the content frame.
        activity.getSupportFragmentManager().popBackStackImmediate();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame_layout) instanceof AccountDataFragment);
    }
}
