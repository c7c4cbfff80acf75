package com.rendania.client.ui.add_frame.complete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.rendania.client.R;
import com.rendania.client.data.ClientData;
import com.rendania.client.ui.SignedInUser;
import com.rendania.client.ui.Taps;
import com.rendania.client.ui.main_nav.FrameActivity;
import com.rendania.frame.model.DisplayableAsset;
import com.rendania.frame.model.Frame;
import com.rendania.frame.util.NetworkStatus;
import com.rendania.standin.BackendStandIn;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import okhttp3.Dispatcher;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import unnamed.MemberInviteFragment;
import unnamed.NextStepFragment;

/**
 * Completing setup: a gift code is asked for on a step of its own; not a gift, the first photos,
 * then the new frame is named on the backend, members are invited or left for later, and setup
 * ends on the frame's home.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class CompleteSetupActivityTest {
    private static BackendStandIn backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = SignedInUser.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        SignedInUser.stopBackend(backend);
    }

    @Test
    public void theGiftCodeStepCoversTheQuestionAndAsksForTheCode() throws Exception {
        // Row 0 of the first step's options opens the gift-code step. A non-null background on
        // that step's view is what lets it cover the question beneath it.
        CompleteSetupActivity activity = open(new SignedInUser(backend).addFrame("Den"));
        Taps.tap(row(activity, 0));
        layOut();
        assertEquals(ClaimCodeFragment.class, top(activity).getClass());
        assertNotNull(top(activity).getView().getBackground());
        assertEquals(activity.getString(R.string.claim_code_title), ((TextView) activity.findViewById(R.id.gift_claim_title)).getText().toString());
        assertEquals(activity.getString(R.string.claim_code_code_hint),
                ((TextInputLayout) activity.findViewById(R.id.gift_claim_text_input_layout)).getHint().toString());
    }

    /** Another account's gift with a photo: a wrong code is refused with the backend's word; the right one claims it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aGiftCodeIsRefusedWhenWrongAndClaimsTheGiftWhenRight() throws Exception {
        SignedInUser giver = new SignedInUser(backend);
        JsonObject gift = giver.send("POST", "/v5/frame_gifts.json", "{}").getAsJsonObject("frame");
        giver.send("POST", "/v5/frames/" + gift.get("id").getAsString() + "/select_asset.json", "{\"assets\":[{\"asset_local_identifier\":\"g1\"}]}");
        // A solid blue 400 by 300 image, so isBlue can later recognize it in the preview by its
        // middle pixel.
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        HttpURLConnection put = (HttpURLConnection) new URL(backend.baseUrl() + "images.example/g1.jpg").openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        try (OutputStream out = put.getOutputStream()) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The upload must be accepted before the asset's metadata is sent, or the preview would
        // have no image to load.
        assertEquals(200, put.getResponseCode());
        giver.send("PUT", "/v5/assets/batch_update", "{\"assets\":[{\"local_identifier\":\"g1\",\"file_name\":\"g1.jpg\",\"width\":400,\"height\":300}]}");
        Frame frame = new SignedInUser(backend).addFrame("Den");
        CompleteSetupActivity activity = open(frame);
        Taps.tap(row(activity, 0));
        layOut();
        EditText code = ((TextInputLayout) activity.findViewById(R.id.gift_claim_text_input_layout)).getEditText();
        // A wrong code must leave the gift-code step on top and show the backend's refusal text.
        code.setText("WRONGCODE");
        Taps.tap(activity.findViewById(R.id.gift_claim_accept));
        View decor = activity.getWindow().getDecorView();
        SignedInUser.waitFor(() -> Taps.withText(decor, "That code is not valid.") != null);
        assertNotNull(Taps.withText(decor, "That code is not valid."));
        assertEquals(ClaimCodeFragment.class, top(activity).getClass());

        // The real claim code is read from the frame_gift in the giver's creation response.
        code.setText(gift.getAsJsonObject("frame_gift").get("claim_code").getAsString());
        Taps.tap(activity.findViewById(R.id.gift_claim_accept));
        SignedInUser.waitFor(() -> top(activity) instanceof ReceiveGiftFragment);
        layOut();
        assertNotNull(top(activity).getView().getBackground());
        // The claim is confirmed from the giver's side: the gift now names a claimed frame.
        assertNotNull(giver.get("/v5/frames/" + gift.get("id").getAsString() + ".json").getAsJsonObject("frame").getAsJsonObject("frame_gift").get("claimed_frame_id"));
        Taps.tap(activity.findViewById(R.id.complete_setup_next));
        SignedInUser.waitFor(() -> top(activity) instanceof AddPhotosFragment);
        layOut();
        RecyclerView preview = activity.findViewById(R.id.preview_list);
        // One preview item, the gift's single photo. The drawn row is polled because the image can
        // load after the adapter already has its item.
        assertEquals(1, preview.getAdapter().getItemCount());
        SignedInUser.waitFor(() -> preview.getChildCount() == 1 && isBlue(preview.getChildAt(0)));
        assertTrue("the gift's photo is shown", isBlue(preview.getChildAt(0)));
        // "No thanks" to more photos leads to naming. Save is tapped without typing a name, and
        // that reaches the invite step.
        Taps.tap(activity.findViewById(R.id.no_thanks_wrapper));
        SignedInUser.waitFor(() -> activity.findViewById(R.id.name_input) != null);
        layOut();
        Taps.tap(activity.findViewById(R.id.save_button));
        SignedInUser.waitFor(() -> top(activity) instanceof MemberInviteFragment);
        layOut();
        Taps.tap(activity.findViewById(R.id.invite_maybe_later));
        endsOnHome(activity, frame);
    }

    /** The add-photos step asks for the frame's photos; those that come while it shows fill its preview. */
    @Test
    public void theFramesPhotosFetchedWhileTheStepShowsFillItsPreview() throws Exception {
        SignedInUser owner = new SignedInUser(backend);
        Frame frame = owner.addFrame("Den");
        // The photo is put on the backend before the activity opens, so the count of 1 can only
        // come from a fetch made while the step shows.
        owner.addPhoto(frame, "p1");
        CompleteSetupActivity activity = open(frame);
        // Row 2 is the "not a gift" choice, which leads to the add-photos step.
        Taps.tap(row(activity, 2));
        SignedInUser.waitFor(() -> activity.findViewById(R.id.preview_list) != null);
        RecyclerView preview = activity.findViewById(R.id.preview_list);
        SignedInUser.waitFor(() -> preview.getAdapter().getItemCount() == 1);
        assertEquals(1, preview.getAdapter().getItemCount());
    }

    /** Photos that came while the step was stopped are shown once: a later start keeps the newer list shown since. */
    @Test
    public void photosHeldWhileStoppedDoNotReturnOverNewerOnes() throws Exception {
        SignedInUser owner = new SignedInUser(backend);
        Frame frame = owner.addFrame("Den");
        owner.addPhoto(frame, "p1");
        // The frame is saved locally because the activity is started by its id.
        ClientData.getInstance().getFrameManager().saveFrame(frame, true);
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        CompleteSetupActivity.start(launcher, frame.getId(), false);
        // The controller is kept so the test can drive pause, stop, restart and resume itself.
        ActivityController<CompleteSetupActivity> screen = Robolectric.buildActivity(CompleteSetupActivity.class, shadowOf(launcher).getNextStartedActivity()).setup();
        Taps.tap(row(screen.get(), 2));
        SignedInUser.waitFor(() -> screen.get().findViewById(R.id.preview_list) != null
                && ((RecyclerView) screen.get().findViewById(R.id.preview_list)).getAdapter().getItemCount() == 1);
        // The fragment's observer is taken directly, so lists can be delivered at chosen points in
        // the lifecycle.
        AddPhotosFragment.PreviewAssetObserver watcher = ((AddPhotosFragment) top(screen.get())).assetWatcher;
        // The same list the session cache already holds for the frame, so delivering it again
        // while stopped repeats what is shown.
        List<DisplayableAsset> photos = ClientData.getInstance().getSessionCache().getForFrame(frame.getId().toString()).getAssets();
        // A list delivered while stopped is held and shown at the next start.
        screen.pause().stop();
        watcher.deliverAssets(photos);
        screen.restart().resume();
        // The photo is then removed: the newer, empty list shows the empty preview.
        watcher.deliverAssets(new ArrayList<>());
        // A second stop and start must not replay the held list over the newer empty one. A
        // visible preview_list_empty shows that the empty list won.
        screen.pause().stop().restart().resume();
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.preview_list_empty).getVisibility());
    }

    @Test
    public void namingTheFrameSavesItThenAnInviteEndsOnItsHome() throws Exception {
        SignedInUser owner = new SignedInUser(backend);
        Frame frame = owner.addFrame("Den");
        CompleteSetupActivity activity = toInviteStep(frame);
        // Once the invite step shows, the new name is in both the local frame manager and the
        // backend.
        assertEquals("Living room", ClientData.getInstance().getFrameManager().getFrame(frame.getId()).getName());
        assertEquals("Living room", owner.get("/v5/frames/" + frame.getId() + ".json").getAsJsonObject("frame").get("name").getAsString());

        ((EditText) activity.findViewById(R.id.addMembersRecipient)).setText("bo@mail.example");
        // Tapping addMembersClear with an address entered ends the invite step. One contributor
        // token on the backend then shows the invite was made.
        Taps.tap(activity.findViewById(R.id.addMembersClear));
        endsOnHome(activity, frame);
        assertEquals(1, owner.get("/v5/frames/" + frame.getId() + ".json").getAsJsonObject("frame").getAsJsonArray("contributor_tokens").size());
    }

    @Test
    public void theInviteStepCanBeLeftForLater() throws Exception {
        Frame frame = new SignedInUser(backend).addFrame("Den");
        CompleteSetupActivity activity = toInviteStep(frame);
        Taps.tap(activity.findViewById(R.id.invite_maybe_later));
        endsOnHome(activity, frame);
    }

    /** "This is not a gift" on a claimable gift, then the screen is left before the save fails (the frame was removed meanwhile): the late failure ends quietly. */
    @Test
    public void leavingTheClaimableGiftBeforeItsSaveFailsEndsQuietly() throws Exception {
        SignedInUser owner = new SignedInUser(backend);
        Frame frame = owner.addFrame("Den");
        // Marked as a claimable gift and saved locally, so the first step offers the
        // claimable-gift button instead of the option list.
        frame.setHasClaimableGift(true);
        ClientData.getInstance().getFrameManager().saveFrame(frame, true);
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        CompleteSetupActivity.start(launcher, frame.getId(), false);
        ActivityController<CompleteSetupActivity> screen = Robolectric.buildActivity(CompleteSetupActivity.class, shadowOf(launcher).getNextStartedActivity()).setup();
        layOut();
        // Deleting the frame on the backend first makes the save that the tap starts fail.
        owner.send("DELETE", "/v5/frames/" + frame.getId() + ".json", "{}");
        Taps.tap(Taps.withText(screen.get().getWindow().getDecorView(), screen.get().getString(R.string.claimable_gift_button)));
        // The screen is destroyed before that failure can arrive.
        screen.pause().stop().destroy();
        // The wait lasts until the shared OkHttp client's dispatcher has no running or queued
        // calls, so the failing request has finished after the screen is gone. The final layOut
        // runs any callbacks it posted; the test passes if none of them crash.
        Dispatcher requests = NetworkStatus.getClient(null, com.rendania.frame.util.Config.getInstance()).dispatcher();
        assertTrue(SignedInUser.waitFor(() -> requests.runningCallsCount() + requests.queuedCallsCount() == 0));
        layOut();
    }

    /**
     * Saves the frame first because the activity is started by frame id. The intent that start
     * sends from a plain launcher is replayed to build the screen, so its extras are the real
     * ones.
     */
    private static CompleteSetupActivity open(Frame frame) {
        ClientData.getInstance().getFrameManager().saveFrame(frame, true);
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        CompleteSetupActivity.start(launcher, frame.getId(), false);
        return Robolectric.buildActivity(CompleteSetupActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
    }

    /** "Not a gift", then add photos; the picker comes back done; the frame is named. */
    private static CompleteSetupActivity toInviteStep(Frame frame) throws Exception {
        CompleteSetupActivity activity = open(frame);
        Taps.tap(row(activity, 2));
        SignedInUser.waitFor(() -> activity.findViewById(R.id.add_card_wrapper) != null);
        layOut();
        Taps.tap(activity.findViewById(R.id.add_card_wrapper));
        Intent picker = SignedInUser.nextStarted(activity);
        // The picker answers RESULT_OK with no data, and that moves the flow to the naming step.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, null);
        SignedInUser.waitFor(() -> activity.findViewById(R.id.name_input) != null);
        layOut();
        ((EditText) activity.findViewById(R.id.name_input)).setText("Living room");
        Taps.tap(activity.findViewById(R.id.save_button));
        SignedInUser.waitFor(() -> top(activity) instanceof MemberInviteFragment);
        layOut();
        assertEquals(MemberInviteFragment.class, top(activity).getClass());
        return activity;
    }

    /**
     * Waits for the next-step screen, taps its open-frame text, and checks that the intent it
     * starts targets FrameActivity and carries this frame's id as a serializable extra.
     */
    private static void endsOnHome(CompleteSetupActivity activity, Frame frame) throws Exception {
        SignedInUser.waitFor(() -> top(activity) instanceof NextStepFragment);
        layOut();
        Taps.tap(Taps.withText(activity.getWindow().getDecorView(), activity.getString(R.string.next_step_open_frame)));
        Intent home = SignedInUser.nextStarted(activity);
        assertEquals(FrameActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(frame.getId(), home.getSerializableExtra("EXTRA_SERIALIZABLE_FRAME_ID"));
    }

    /** The view as drawn: its middle is the photo's blue. */
    private static boolean isBlue(View view) {
        // Math.max(1, ...) keeps createBitmap from getting a zero size when the view has not been
        // laid out yet. Such a 1 by 1 bitmap is then tested at its only pixel and comes out not
        // blue.
        Bitmap drawn = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        int middle = drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2);
        // Loose limits allow for JPEG colour shifts. For example, a middle pixel of red 10, green
        // 20, blue 240 counts as blue.
        return Color.blue(middle) > 200 && Color.red(middle) < 50 && Color.green(middle) < 50;
    }

    private static void layOut() {
        // Advances the fake clock by 50 ms and runs every main-looper task due by then, not only
        // tasks due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static View row(CompleteSetupActivity activity, int index) {
        layOut();
        // The index is a child position in the top fragment's options_rv after layout, and the
        // result is null if that row isn't laid out.
        return ((RecyclerView) top(activity).getView().findViewById(R.id.options_rv)).getChildAt(index);
    }

    private static Fragment top(CompleteSetupActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // The most recently added fragment stands for the current step, or null while none is
        // attached.
        return fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
    }
}
