/*
 * Walks a newly made gift through its claim-code, recipient and ready screens, and checks the
 * reminder date picker with real touches. Each screen is started from a bare host activity whose
 * shadow yields the started intent, and Robolectric builds the screen from that intent. The view
 * models are then driven directly, and the backend's frame_gift JSON is read back to check that
 * each change was stored.
 */
package com.rendania.client.ui.gift.home

import android.app.Activity
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import com.rendania.client.data.ClientData
import com.rendania.client.ui.SignedInUser
import com.rendania.client.ui.SignedInUser.waitFor
import com.rendania.client.ui.gift.ComposeTaps
import com.rendania.standin.BackendStandIn
import java.util.Calendar
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog

/** A made gift's screens: its claim code with the code e-mail scheduled, its recipient edited, then the ready screen. */
@RunWith(RobolectricTestRunner::class)
class GiftHomeScreensTest {
    companion object {
        private lateinit var backend: BackendStandIn
        @BeforeClass @JvmStatic fun startBackend() { backend = SignedInUser.startBackend() }
        @AfterClass @JvmStatic fun stopBackend() = SignedInUser.stopBackend(backend)
    }

    private lateinit var session: SignedInUser

    @Before fun signIn() { session = SignedInUser(backend) }

    /**
     * Reads the gift object nested in the backend's frame JSON for the given frame id.
     */
    private fun giftOnBackend(id: java.util.UUID) = session.get("/v5/frames/$id.json").getAsJsonObject("frame").getAsJsonObject("frame_gift")

    @Test
    fun schedulesTheClaimCodeEmailAndEditsTheRecipient() {
        // Frames only when the clock moves: the screens' progress spinners animate forever.
        ShadowChoreographer.setPaused(true)
        val gift = session.addGift()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()

        GiftClaimCodeActivity.start(host, gift)
        val codeScreen = Robolectric.buildActivity(GiftClaimCodeActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val code = ViewModelProvider(codeScreen)[GiftClaimCodeViewModel::class.java]
        assertEquals(gift.frameGift.claimCode, code.claimCode.value)
        // Three days after the current time, so the reminder date lies in the future.
        val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, 3) }.time
        code.scheduleClaimCodeReminder(day)
        // The view model sets its reminder date once the request is done, so the backend is read
        // only after that.
        waitFor { code.reminderDate.value != null }
        assertNotNull(giftOnBackend(gift.id).get("claim_code_reminder_date"))

        GiftRecipientActivity.start(host, gift.id)
        val nameScreen = Robolectric.buildActivity(GiftRecipientActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val recipient = ViewModelProvider(nameScreen)[GiftRecipientViewModel::class.java]
        // A name made only of blanks must not be savable.
        recipient.updateRecipientName("  ")
        assertFalse(recipient.canSave.value)
        recipient.updateRecipientName("Nan Lee")
        // finish is passed as the callback run after the update, so the activity finishing marks
        // the save as done.
        recipient.updateGift(nameScreen::finish)
        waitFor { nameScreen.isFinishing }
        assertEquals("Nan Lee", giftOnBackend(gift.id).get("recipient_name").asString)

        // The gift is read again from the local store, so the ready screen gets the frame gift
        // with the updated name.
        GiftReadyActivity.launch(host, ClientData.getInstance().frameManager.getFrame(gift.id)!!.frameGift)
        val ready = Robolectric.buildActivity(GiftReadyActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        assertEquals("Nan Lee", ready.intent.getStringExtra("com.rendania.client.extra.RECIPIENT_NAME"))
    }

    /** In the reminder's picker a touch on a Saturday picks that Saturday, not the Friday beside it. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun reminderPickerPicksASaturday() {
        // Paused for the same reason as in the first test.
        ShadowChoreographer.setPaused(true)
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        GiftClaimCodeActivity.start(host, session.addGift())
        val codeScreen = Robolectric.buildActivity(GiftClaimCodeActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        assertTrue(ComposeTaps.tap(codeScreen, "Remind me to send the claim code"))
        // The picker opens as a dialog in a window of its own, so its nodes are searched in that
        // window's decor view, not the activity's.
        val picker = ShadowDialog.getLatestDialog().window!!.decorView
        // Touches the first node with a toggleable state, before moving to the next month.
        ComposeTaps.touch(picker) { it.config.getOrNull(SemanticsProperties.ToggleableState) != null }
        ComposeTaps.touch(picker) { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf("Change to next month") }
        // Day cells carry the full date as their text; the touch lands at the centre of the first
        // Saturday cell.
        val saturday = ComposeTaps.touch(picker) { it.config.getOrNull(SemanticsProperties.Text)?.first()?.text?.startsWith("Saturday,") == true }
        val text = saturday.config[SemanticsProperties.Text]
        // Nodes are read again after the touch, and exactly one node with the touched cell's text
        // must be selected.
        assertTrue(ComposeTaps.nodes(picker).single { it.config.getOrNull(SemanticsProperties.Text) == text }.config[SemanticsProperties.Selected])
    }
}
