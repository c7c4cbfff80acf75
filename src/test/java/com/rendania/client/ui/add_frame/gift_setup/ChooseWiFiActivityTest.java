package com.rendania.client.ui.add_frame.gift_setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import androidx.compose.ui.node.RootForTest;
import androidx.compose.ui.semantics.AccessibilityAction;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfiguration;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;
import java.util.List;
import kotlin.jvm.functions.Function0;
import androidx.test.core.app.ApplicationProvider;
import com.rendania.client.R;
import com.rendania.client.ui.SignedInUser;
import com.rendania.client.ui.add_frame.AddFrameActivity;
import com.rendania.client.ui.settings.GiftWiFiSetupActivity;
import com.rendania.frame.model.Frame;
import com.rendania.standin.BackendStandIn;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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

    private boolean skippedWifi(Frame gift) {
        try {
            com.google.gson.JsonElement skipped = session.get("/v5/frames/" + gift.getId() + ".json")
                    .getAsJsonObject("frame").getAsJsonObject("frame_gift").get("skipped_wifi");
            return skipped != null && skipped.getAsBoolean();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void recipientSetsUpWiFiLaterOrItIsPreset() throws Exception {
        Frame gift = session.addGift();
        PrepareGiftActivity prepare = PrepareGiftActivityTest.prepare(gift);
        PrepareGiftActivityTest.tapRow(prepare, 3);
        Intent intent = shadowOf(prepare).getNextStartedActivity();

        ChooseWiFiActivity choose = Robolectric.buildActivity(ChooseWiFiActivity.class, intent).setup().get();
        assertTrue(choose.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_CONNECTION_TYPE") != null);
        choose.onOptionSelected("FRAGMENT_TAG_CONNECTION_TYPE", 1);
        assertEquals(AddFrameActivity.class.getName(), shadowOf(choose).getNextStartedActivity().getComponent().getClassName());

        choose.onOptionSelected("FRAGMENT_TAG_CONNECTION_TYPE", 0);
        assertTrue(choose.isFinishing());
        SignedInUser.waitFor(() -> skippedWifi(gift));
        assertTrue(skippedWifi(gift));
    }

    @Test
    public void newGiftWiFiSetupPresetsWiFiThroughFrameSetup() throws Exception {
        Frame gift = session.addGift();
        GiftWiFiSetupActivity setup = Robolectric.buildActivity(GiftWiFiSetupActivity.class,
                GiftWiFiSetupActivity.createIntent(ApplicationProvider.getApplicationContext(), gift.getId())).setup().get();
        assertTrue(tap(setup, setup.getString(R.string.gift_setup_preset_wifi)));
        Intent started = shadowOf(setup).getNextStartedActivity();
        assertEquals(AddFrameActivity.class.getName(), started.getComponent().getClassName());
        shadowOf(setup).receiveResult(started, android.app.Activity.RESULT_OK, null);
        assertTrue(setup.isFinishing());
    }

    /** Taps a composed control by its text, through the click action its semantics carry. */
    private static boolean tap(android.app.Activity activity, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        boolean tapped = tapIn(activity.getWindow().getDecorView(), text);
        shadowOf(Looper.getMainLooper()).idle();
        return tapped;
    }

    private static boolean tapIn(View view, String text) {
        if (view instanceof RootForTest) {
            ((RootForTest) view).measureAndLayoutForTest();
            return tapNode(((RootForTest) view).getSemanticsOwner().getRootSemanticsNode(), text);
        }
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
            for (AnnotatedString s : (List<AnnotatedString>) config.get(SemanticsProperties.INSTANCE.getText())) {
                if (text.equals(s.getText())) {
                    ((AccessibilityAction<Function0<Boolean>>) config.get(SemanticsActions.INSTANCE.getOnClick())).getAction().invoke();
                    return true;
                }
            }
        }
        for (SemanticsNode child : node.getChildren()) {
            if (tapNode(child, text)) return true;
        }
        return false;
    }
}
