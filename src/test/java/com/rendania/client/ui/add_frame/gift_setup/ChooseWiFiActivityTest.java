package com.rendania.client.ui.add_frame.gift_setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.rendania.client.ui.add_frame.AddFrameActivity;
import com.rendania.client.ui.gift.GiftSession;
import com.rendania.frame.model.Frame;
import org.junit.After;
import org.junit.Before;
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
    private GiftSession session;

    @Before public void signIn() throws Exception { session = new GiftSession(); }
    @After public void stop() { session.stop(); }

    @Test
    public void recipientSetsUpWiFiLaterOrItIsPreset() throws Exception {
        Frame gift = session.newGift();
        PrepareGiftActivity prepare = Robolectric.buildActivity(PrepareGiftActivity.class,
                PrepareGiftActivity.createIntent(org.robolectric.RuntimeEnvironment.getApplication(), gift.getId())).setup().get();
        prepare.onWiFiTapped(prepare.frame);
        Intent intent = shadowOf(prepare).getNextStartedActivity();

        ChooseWiFiActivity choose = Robolectric.buildActivity(ChooseWiFiActivity.class, intent).setup().get();
        assertTrue(choose.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_CONNECTION_TYPE") != null);
        choose.onOptionSelected("FRAGMENT_TAG_CONNECTION_TYPE", 1);
        assertEquals(AddFrameActivity.class.getName(), shadowOf(choose).getNextStartedActivity().getComponent().getClassName());

        choose.onOptionSelected("FRAGMENT_TAG_CONNECTION_TYPE", 0);
        assertTrue(choose.isFinishing());
        assertTrue(GiftSession.await(() -> Boolean.TRUE.equals(fetchSkippedWifi(gift))));
    }

    private Boolean fetchSkippedWifi(Frame gift) {
        try {
            return session.fetchFrame(gift.getId()).getFrameGift().getSkippedWifi();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
