package com.rendania.client.ui.add_frame.gift_setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import androidx.test.core.app.ApplicationProvider;
import com.rendania.client.R;
import com.rendania.client.data.ClientData;
import com.rendania.client.ui.gift.GiftSession;
import com.rendania.frame.model.Frame;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Preparing a gift: its setup list opens the message screen, whose message is saved on the gift. */
@RunWith(RobolectricTestRunner.class)
public class PrepareGiftActivityTest {
    private GiftSession session;

    @Before public void signIn() throws Exception { session = new GiftSession(); }
    @After public void stop() { session.stop(); }

    @Test
    public void savesTheGiftMessage() throws Exception {
        Frame gift = session.newGift();
        Intent intent = PrepareGiftActivity.createIntent(ApplicationProvider.getApplicationContext(), gift.getId());
        PrepareGiftActivity prepare = Robolectric.buildActivity(PrepareGiftActivity.class, intent).setup().get();
        assertTrue(prepare.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof GiftSetupFragment3);

        prepare.onMessageTapped(prepare.frame);
        Intent next = shadowOf(prepare).getNextStartedActivity();
        GiftMessageAndPhotoActivity message = Robolectric.buildActivity(GiftMessageAndPhotoActivity.class, next).setup().get();
        message.onGiftSaved(null, "Happy birthday");
        assertTrue(GiftSession.await(message::isFinishing));
        assertEquals("Happy birthday", ClientData.getInstance().getFrameManager().getFrame(gift.getId()).getFrameGift().getGiftMessage());
        assertEquals("Happy birthday", session.fetchFrame(gift.getId()).getFrameGift().getGiftMessage());
    }
}
