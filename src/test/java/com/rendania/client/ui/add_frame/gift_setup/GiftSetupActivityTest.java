/*
 * Drives the gift setup screens under Robolectric. The backend is started once for the class, and
 * each test gets a new signed-in user. tapOrderedFrame places an order, looks it up by its token
 * through ClientAPI, opens GiftSetupActivity on that order and taps the one listed frame. The
 * tests then build each next screen from the intent the previous one started: PrepareGiftActivity,
 * then GiftMessageAndPhotoActivity. They check the gift recorded on the activated frame, the local
 * broadcast sent, and how a picked phone photo and its remove dialog show on the message screen.
 */
package com.rendania.client.ui.add_frame.gift_setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import com.rendania.client.R;
import com.rendania.client.data.ClientData;
import com.rendania.client.imagesync.PhoneJobs;
import com.rendania.client.ui.Taps;
import com.rendania.client.ui.add_photos.AddPhotosActivity;
import com.rendania.client.ui.add_photos.AddPhotosActivityTest;
import com.rendania.client.ui.SignedInUser;
import com.rendania.standin.BackendStandIn;
import com.rendania.standin.MediaStoreStandIn;
import com.rendania.client.util.ClientAPI;
import com.rendania.frame.model.Frame;
import com.rendania.frame.model.Order;
import com.rendania.frame.util.APIClient;
import java.time.Duration;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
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

/** The older gift setup: an order looked up by its token lists its frames; picking one activates it as a gift, whose message screen shows a phone photo picked for it. */
@RunWith(RobolectricTestRunner.class)
public class GiftSetupActivityTest {
    /**
     * Shared by every test in the class. It is set in startBackend before the first test and
     * handed to stopBackend after the last.
     */
    private static BackendStandIn backend;

    @BeforeClass public static void startBackend() throws Exception { backend = SignedInUser.startBackend(); }
    @AfterClass public static void stopBackend() { SignedInUser.stopBackend(backend); }
    /**
     * Constructed only for its effect; the object is not kept.
     */
    @Before public void signIn() throws Exception { new SignedInUser(backend); }

    /** The order link's list of ordered frames, with its one frame tapped. */
    private static GiftSetupActivity tapOrderedFrame(String serial) throws Exception {
        // Places an order for one frame with this hardware serial and keeps the token that the
        // lookup below needs.
        String token = backend.placeOrder("Walnut frame", serial);
        AtomicReference<Order> order = new AtomicReference<>();
        // The lookup answers through a callback, so the order is carried out in an
        // AtomicReference. handleError leaves the reference null, so only a successful answer
        // satisfies the wait below.
        ClientAPI.getInstance().lookupOrderByToken(token, new APIClient.ObjectCallback<Order>() {
            @Override public void onSuccess(Order o) { order.set(o); }
            @Override public void handleError(APIClient.APIException e) { }
        }, null);
        SignedInUser.waitFor(() -> order.get() != null);

        Intent intent = GiftSetupActivity.createIntentForOrder(ApplicationProvider.getApplicationContext(), order.get(), false);
        GiftSetupActivity activity = Robolectric.buildActivity(GiftSetupActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.orderListRecyclerView);
        // Robolectric does not lay out views by itself, so the list is measured and laid out at
        // 1080 x 1920 to create its rows before child 0 can be clicked.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // The order has one item, so the adapter must hold exactly one row.
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        return activity;
    }

    @Test
    public void orderTokenListsTheFrameAndActivatesItAsAGift() throws Exception {
        GiftSetupActivity activity = tapOrderedFrame("SER-1");
        // Activation finishes asynchronously. peekNextStartedActivity waits without consuming the
        // intent, and getNextStartedActivity then takes it.
        SignedInUser.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrepareGiftActivity.class.getName(), next.getComponent().getClassName());
        // The intent names the activated frame by UUID. That UUID is looked up in the client's
        // frame manager to read the frame's gift data.
        UUID frameId = (UUID) next.getSerializableExtra("EXTRA_SERIALIZABLE_FRAME_ID");
        Frame gift = ClientData.getInstance().getFrameManager().getFrame(frameId);
        assertNotNull(gift.getFrameGift());
        // The gift must carry the serial the order was placed with, which ties the frame to that
        // order.
        assertEquals("SER-1", gift.getFrameGift().getFulfilledHwSerial());
    }

    /** Activating an ordered frame tells the app the new frame changed, not that it was removed. */
    @Test
    public void activatingAnOrderedFrameAnnouncesItAsChanged() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // Taken before the tap, because the list is compared after the tap and idle. The equality
        // below then requires exactly one broadcast, the changed one.
        List<String> told = SignedInUser.frameBroadcasts();
        SignedInUser.nextStarted(tapOrderedFrame("SER-3"));
        // Idling the main looper delivers the queued broadcasts before the list is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(app.getString(R.string.local_broadcast_frame_changed)), told);
    }

    /** Message, then Add a photo, then a wide phone photo: the message screen shows it with its remove button, which asks first; after Remove a tall photo shows the same way. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w411dp-h891dp")
    public void pickedPhotoShowsOnTheGiftMessage() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c0e12b4d678");
        // Grants photo and video read access so the picker scans the phone instead of showing its
        // access prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        // Registers MediaStoreStandIn for the MediaStore authority, so the rows that onPhone
        // inserts can be queried.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        // A tall 300 x 400 photo and a wide 400 x 300 one, so the two picks below show photos of
        // both shapes.
        AddPhotosActivityTest.onPhone("tower.jpg", Color.GRAY, 300, 400);
        AddPhotosActivityTest.onPhone("beach.jpg", Color.BLUE);
        PhoneJobs.forgetLastScan();
        SignedInUser.launch();

        // Chains the flow: tapOrderedFrame activates the frame, nextStarted gives the started
        // intent, and PrepareGiftActivity is built from it.
        PrepareGiftActivity prepare = Robolectric.buildActivity(PrepareGiftActivity.class, SignedInUser.nextStarted(tapOrderedFrame("SER-2"))).setup().get();
        ((EditText) prepare.findViewById(R.id.edit_text)).setText("Nan Lee");
        // The view is found by its raw id number. Tapping it after the name is entered leads to
        // the setup list waited for below.
        Taps.tap(prepare.findViewById(2131363334));
        SignedInUser.waitFor(() -> prepare.findViewById(R.id.recycler_view) != null);
        RecyclerView rows = prepare.findViewById(R.id.recycler_view);
        // Row 0 is the message row, as in PrepareGiftActivityTest.prepare. Its view holder exists
        // only once the list has laid it out.
        SignedInUser.waitFor(() -> rows.findViewHolderForAdapterPosition(0) != null);
        Taps.tap(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card));
        GiftMessageAndPhotoActivity message = Robolectric.buildActivity(GiftMessageAndPhotoActivity.class, shadowOf(prepare).getNextStartedActivity()).setup().get();
        // Grid place 1 is the first tile after the date row at place 0.
        View removeButton = pickPhoto(message, 1);
        Taps.tap(removeButton);
        // The negative button cancels the removal, so the photo container must still be shown.
        tapDialogButton(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(message.findViewById(R.id.gift_photo_container).isShown());
        Taps.tap(removeButton);
        // The positive button confirms. The container becomes INVISIBLE and the Add a photo prompt
        // returns in the add-image container.
        tapDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(View.INVISIBLE, message.findViewById(R.id.gift_photo_container).getVisibility());
        assertTrue(Taps.withText(message.findViewById(R.id.gift_add_image_container), "Add a photo") != null);
        // A second pick after the removal must also show its photo and button whole.
        pickPhoto(message, 2);
    }

    /** Add a photo, then the phone photo at this place in the grid: the whole photo and its whole remove button show. */
    private static View pickPhoto(GiftMessageAndPhotoActivity message, int place) throws Exception {
        Taps.tap(message.findViewById(R.id.gift_add_image_container));
        Intent pick = shadowOf(message).getNextStartedActivity();
        AddPhotosActivity picker = Robolectric.buildActivity(AddPhotosActivity.class, pick).setup().get();
        RecyclerView grid = picker.findViewById(R.id.cview_asset);
        // Waits until the grid has more children than place, so that the child at place exists.
        PhoneJobs.runUntil(picker, () -> grid.getChildCount() > place);
        Taps.tap(grid.getChildAt(place));
        assertTrue(picker.isFinishing());
        // The picker's result code and intent are handed to the message screen by hand, answering
        // the pick intent it started.
        shadowOf(message).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // A second of main-looper time lets the picked photo load and lay out before it is
        // measured.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View photo = message.findViewById(R.id.displayable_asset_media_layout);
        // The remove button is taken as child 1 of the image container.
        View removeButton = ((ViewGroup) message.findViewById(R.id.asset_view_image_container)).getChildAt(1);
        for (View shown : new View[] {photo, removeButton}) {
            Rect seen = new Rect();
            // getGlobalVisibleRect returns false when no part of the view is on screen. The size
            // comparison then rejects a view clipped on any side, e.g. a 100x100 button whose
            // visible rect is 100x60.
            assertTrue(shown.isShown() && shown.getGlobalVisibleRect(seen));
            assertEquals(shown.getWidth() + "x" + shown.getHeight(), seen.width() + "x" + seen.height());
        }
        return removeButton;
    }

    private static void tapDialogButton(int which) {
        // Clicks the requested button of the latest dialog, then idles a second so its handler and
        // the dismissal run.
        Taps.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
