package com.rendania.client.ui.gift.home

import android.app.Application
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.rendania.client.data.ClientData
import com.rendania.client.ui.gift.GiftSession
import java.util.Calendar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A made gift's screens: its claim code with the code e-mail scheduled, its recipient edited, then the ready screen. */
@RunWith(RobolectricTestRunner::class)
class GiftHomeScreensTest {
    private lateinit var session: GiftSession
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before fun signIn() { session = GiftSession() }
    @After fun stop() { session.stop() }

    @Test
    fun schedulesTheClaimCodeEmailAndEditsTheRecipient() {
        val gift = session.newGift()

        GiftClaimCodeActivity.start(app, gift)
        val codeScreen = Robolectric.buildActivity(GiftClaimCodeActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val code = ViewModelProvider(codeScreen)[GiftClaimCodeViewModel::class.java]
        assertEquals(gift.frameGift.claimCode, code.claimCode.value)
        val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, 3) }.time
        code.scheduleClaimCodeReminder(day)
        assertTrue(GiftSession.await { code.reminderDate.value != null })
        assertNotNull(session.fetchFrame(gift.id).frameGift.claimCodeReminderDate)

        GiftRecipientActivity.start(app, gift.id)
        val nameScreen = Robolectric.buildActivity(GiftRecipientActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val recipient = ViewModelProvider(nameScreen)[GiftRecipientViewModel::class.java]
        recipient.updateRecipientName("  ")
        assertFalse(recipient.canSave.value)
        recipient.updateRecipientName("Nan Lee")
        recipient.updateGift(nameScreen::finish)
        assertTrue(GiftSession.await { nameScreen.isFinishing })
        val saved = session.fetchFrame(gift.id).frameGift
        assertEquals("Nan Lee", saved.recipientName)

        GiftReadyActivity.launch(app, ClientData.getInstance().frameManager.getFrame(gift.id)!!.frameGift)
        val ready = Robolectric.buildActivity(GiftReadyActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertEquals("Nan Lee", ready.intent.getStringExtra("com.rendania.client.extra.RECIPIENT_NAME"))
    }
}
