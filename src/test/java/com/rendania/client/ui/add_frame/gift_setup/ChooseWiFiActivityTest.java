package com.rendania.client.ui.add_frame.gift_setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import androidx.compose.ui.node.RootForTest;
import androidx.compose.ui.semantics.AccessibilityAction;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfiguration;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;
import com.google.gson.JsonObject;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import kotlin.jvm.functions.Function0;
import androidx.test.core.app.ApplicationProvider;
import com.rendania.client.R;
import com.rendania.client.data.ClientData;
import com.rendania.client.ui.SignedInUser;
import com.rendania.client.ui.Taps;
import com.rendania.client.ui.add_frame.AddFrameActivity;
import com.rendania.client.ui.settings.GiftWiFiSetupActivity;
import com.rendania.client.views.FrameCodeEditText;
import com.rendania.frame.model.Frame;
import com.rendania.standin.BackendStandIn;
import com.rendania.standin.FrameStandIn;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import unnamed.AddFramePowerFragment;

/**
 * Gift Wi-Fi pre-setup: "the recipient connects later" is saved on the gift; presetting Wi-Fi hands over to
 * the Bluetooth frame setup (AddFrameActivity), where the device boundary begins.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseWiFiActivityTest {
    private static BackendStandIn backend;
    private SignedInUser session;

    @BeforeClass public static void startBackend() throws Exception { backend = SignedInUser.startBackend(); }
    @AfterClass public static void stopBackend() { SignedInUser.stopBackend(backend); }
    @Before public void signIn() throws Exception { session = new SignedInUser(backend); }

    /** The gift's skipped_wifi on the backend, null while unset. */
    private Boolean skippedWifi(UUID frameId) {
        try {
            com.google.gson.JsonElement skipped = session.get("/v5/frames/" + frameId + ".json")
                    .getAsJsonObject("frame").getAsJsonObject("frame_gift").get("skipped_wifi");
            return skipped == null || skipped.isJsonNull() ? null : skipped.getAsBoolean();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void recipientSetsUpWiFiLaterOrItIsPreset() throws Exception {
        Frame gift = session.addGift();
        PrepareGiftActivity prepare = PrepareGiftActivityTest.prepare(gift);
        // Row 3 of the prepare-gift list starts ChooseWiFiActivity, whose intent is replayed to
        // build that screen.
        PrepareGiftActivityTest.tapRow(prepare, 3);
        Intent intent = shadowOf(prepare).getNextStartedActivity();

        ChooseWiFiActivity choose = Robolectric.buildActivity(ChooseWiFiActivity.class, intent).setup().get();
        assertTrue(choose.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_CONNECTION_TYPE") != null);
        // Option 1 starts Bluetooth frame setup. Option 0, the recipient connecting later,
        // finishes the screen, and its true skipped_wifi reaches the backend only after a wait.
        choose.onOptionSelected("FRAGMENT_TAG_CONNECTION_TYPE", 1);
        assertEquals(AddFrameActivity.class.getName(), shadowOf(choose).getNextStartedActivity().getComponent().getClassName());

        choose.onOptionSelected("FRAGMENT_TAG_CONNECTION_TYPE", 0);
        assertTrue(choose.isFinishing());
        SignedInUser.waitFor(() -> skippedWifi(gift.getId()) != null);
        assertEquals(Boolean.TRUE, skippedWifi(gift.getId()));
    }

    /** "Enter their Wi-Fi": the frame takes the recipient's Wi-Fi over Bluetooth and becomes the gift's frame. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void enteringTheirWiFiSetsUpTheGiftsFrame() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // Scan and connect permissions are granted and the shadow adapter enabled, so
        // AddFrameActivity's Bluetooth steps can run here.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(app.getSystemService(BluetoothManager.class).getAdapter()).setEnabled(true);
        // The device knows the one network listed. Its second code is the value the frame_code
        // field is later expected to show.
        FrameStandIn device = new FrameStandIn(UUID.randomUUID(), "4100778", "4827", Map.of("HomeNet", "s3cret"));
        device.powerOn();
        try {
            Frame gift = session.addGift();
            PrepareGiftActivity prepare = PrepareGiftActivityTest.prepare(gift);
            PrepareGiftActivityTest.tapRow(prepare, 3);
            ChooseWiFiActivity choose = Robolectric.buildActivity(ChooseWiFiActivity.class, shadowOf(prepare).getNextStartedActivity()).setup().get();
            Taps.tap(shownWithText(choose, choose.getString(R.string.gift_wifi_option_preset_title)));
            AddFrameActivity add = Robolectric.buildActivity(AddFrameActivity.class, SignedInUser.nextStarted(choose)).setup().get();
            // Continue leads to the code step. The wait holds until the field shows the device's
            // code, which arrives from the device and not from typing.
            Taps.tap(shown(add, R.id.continue_button));
            SignedInUser.waitFor(() -> add.findViewById(R.id.frame_code) != null
                    && "4827".equals(((FrameCodeEditText) add.findViewById(R.id.frame_code)).getText()));
            Taps.tap(shown(add, R.id.submit_button));
            ((EditText) shown(add, R.id.ssid_entry_field)).setText("TheirNet");
            ((EditText) add.findViewById(R.id.mac_address_field)).setText("their-pass");
            // The typed network and password go to the device over Bluetooth, and the device then
            // becomes a frame under its own id.
            Taps.tap(add.findViewById(R.id.connect_button));

            // Set up, the gift's frame is the one that took the Wi-Fi; the gift says its Wi-Fi was not skipped.
            SignedInUser.waitFor(() -> ClientData.getInstance().getFrameManager().getFrame(device.frameId) != null);
            // The frame under the device's id carries the same gift as the one created here, so
            // the gift moved onto it.
            assertEquals(gift.getFrameGift().getId(), ClientData.getInstance().getFrameManager().getFrame(device.frameId).getFrameGift().getId());
            SignedInUser.waitFor(() -> skippedWifi(device.frameId) != null);
            assertEquals(Boolean.FALSE, skippedWifi(device.frameId));
            JsonObject frame = session.get("/v5/frames/" + device.frameId + ".json").getAsJsonObject("frame");
            assertEquals("TheirNet", frame.get("wifi_network").getAsString());
            assertEquals("forced_wifi_waiting", frame.get("forced_wifi_state").getAsString());
            // The welcome step replaces the setup steps; none is left under it.
            assertTrue(shown(add, R.id.frame_welcome_continue).isShown());
            // The power step's fragment, tagged with its simple class name, must be gone from the
            // manager.
            assertEquals(null, add.getSupportFragmentManager().findFragmentByTag(AddFramePowerFragment.class.getSimpleName()));
        } finally {
            // Powered off in finally, so a failed step does not leave the device running into
            // later tests.
            device.powerOff();
        }
    }

    @Test
    public void newGiftWiFiSetupPresetsWiFiThroughFrameSetup() throws Exception {
        Frame gift = session.addGift();
        GiftWiFiSetupActivity setup = Robolectric.buildActivity(GiftWiFiSetupActivity.class,
                GiftWiFiSetupActivity.createIntent(ApplicationProvider.getApplicationContext(), gift.getId())).setup().get();
        // tap returns false when no clickable composed node has this exact text, and the assert
        // then fails.
        assertTrue(tap(setup, setup.getString(R.string.gift_setup_preset_wifi)));
        Intent started = shadowOf(setup).getNextStartedActivity();
        assertEquals(AddFrameActivity.class.getName(), started.getComponent().getClassName());
        // A RESULT_OK from frame setup is what finishes the gift setup screen.
        shadowOf(setup).receiveResult(started, android.app.Activity.RESULT_OK, null);
        assertTrue(setup.isFinishing());
    }

    private static View shown(android.app.Activity activity, int id) throws InterruptedException {
        SignedInUser.waitFor(() -> activity.findViewById(id) != null && activity.findViewById(id).isShown());
        return activity.findViewById(id);
    }

    private static View shownWithText(android.app.Activity activity, String text) throws InterruptedException {
        SignedInUser.waitFor(() -> Taps.withText(activity.getWindow().getDecorView(), text) != null);
        return Taps.withText(activity.getWindow().getDecorView(), text);
    }

    /** Taps a composed control by its text, through the click action its semantics carry. */
    private static boolean tap(android.app.Activity activity, String text) {
        // Idling first lets composition settle before the search. Idling after runs whatever the
        // click posted.
        shadowOf(Looper.getMainLooper()).idle();
        boolean tapped = tapIn(activity.getWindow().getDecorView(), text);
        shadowOf(Looper.getMainLooper()).idle();
        return tapped;
    }

    private static boolean tapIn(View view, String text) {
        // Measuring and laying out first brings the semantics tree up to date before it is
        // searched.
        if (view instanceof RootForTest) {
            ((RootForTest) view).measureAndLayoutForTest();
            return tapNode(((RootForTest) view).getSemanticsOwner().getRootSemanticsNode(), text);
        }
        // Children are visited in order, and the walk stops at the first root where a node was
        // tapped.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tapIn(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private static boolean tapNode(SemanticsNode node, String text) {
        SemanticsConfiguration config = node.getConfig();
        if (config.contains(SemanticsActions.INSTANCE.getOnClick()) && config.contains(SemanticsProperties.INSTANCE.getText())) {
            // The text property holds a list of AnnotatedString. Each one is compared whole with
            // equals, so a partial match does not tap.
            for (AnnotatedString s : (List<AnnotatedString>) config.get(SemanticsProperties.INSTANCE.getText())) {
                if (text.equals(s.getText())) {
                    ((AccessibilityAction<Function0<Boolean>>) config.get(SemanticsActions.INSTANCE.getOnClick())).getAction().invoke();
                    return true;
                }
            }
        }
        // Children are searched only when this node did not match, so a matching parent is tapped
        // before any matching child.
        for (SemanticsNode child : node.getChildren()) {
            if (tapNode(child, text)) return true;
        }
        return false;
    }
}
