package com.rendania.client.ui.gift.flow

import android.app.Activity
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.rendania.client.R
import com.rendania.client.ui.SignedInUser
import com.rendania.client.ui.SignedInUser.waitFor
import com.rendania.client.ui.add_frame.gift_setup.GiftMessageAndPhotoActivity
import com.rendania.client.ui.gift.ComposeTaps
import com.rendania.client.ui.main_nav.FrameActivity
import com.rendania.standin.BackendStandIn
import java.util.UUID
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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

/**
 * The gift flow as the add-frame screen starts it, tapped through: the gift is created, its recipient named
 * (a blank name is refused), its message saved, its photos and members steps skipped, each on the backend.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class GiftFlowActivityTest {
    companion object {
        private lateinit var backend: BackendStandIn
        @BeforeClass @JvmStatic fun startBackend() { backend = SignedInUser.startBackend() }
        @AfterClass @JvmStatic fun stopBackend() = SignedInUser.stopBackend(backend)
    }

    private lateinit var session: SignedInUser

    @Before fun signIn() { session = SignedInUser(backend) }

    private fun giftOnBackend(id: UUID) = session.get("/v5/frames/$id.json").getAsJsonObject("frame").getAsJsonObject("frame_gift")

    private fun awaitStep(viewModel: GiftFlowViewModel, step: GiftFlowViewModel.UiState) {
        waitFor { ComposeTaps.texts(activity).isNotEmpty() && viewModel.currentStep.value == step }
        assertEquals(step, viewModel.currentStep.value)
    }

    private lateinit var activity: GiftFlowActivity

    @Test
    fun walksRecipientMessagePhotosAndMembersOntoTheBackend() {
        val intent = GiftFlowActivity.createStartIntent(ApplicationProvider.getApplicationContext(), "SetupFrame", false, null)
        activity = Robolectric.buildActivity(GiftFlowActivity::class.java, intent).setup().get()
        val viewModel = ViewModelProvider(activity)[GiftFlowViewModel::class.java]
        val string = { id: Int -> activity.getString(id) }

        assertTrue(ComposeTaps.tap(activity, string(R.string.button_continue)))
        awaitStep(viewModel, GiftFlowViewModel.UiState.EnterRecipient)
        val gift = viewModel.frame.value!!
        assertFalse(ComposeTaps.tap(activity, string(R.string.button_continue)))
        ComposeTaps.type(activity, "Nan Lee")
        assertTrue(ComposeTaps.tap(activity, string(R.string.button_continue)))
        awaitStep(viewModel, GiftFlowViewModel.UiState.EnterMessage)
        assertEquals("Nan Lee", giftOnBackend(gift.id).get("recipient_name").asString)

        // The message is written on the message screen and saved there; the flow goes on to the photos.
        assertTrue(ComposeTaps.tap(activity, string(R.string.send_gift)))
        val messageIntent = shadowOf(activity).nextStartedActivity
        val message = Robolectric.buildActivity(GiftMessageAndPhotoActivity::class.java, messageIntent).setup().get()
        message.onGiftSaved(null, "Happy birthday")
        waitFor { message.isFinishing }
        shadowOf(activity).receiveResult(messageIntent, Activity.RESULT_OK, null)
        awaitStep(viewModel, GiftFlowViewModel.UiState.AddPhotosAndVideos)
        val saved = giftOnBackend(gift.id)
        assertEquals("Happy birthday", saved.get("gift_message").asString)
        assertFalse(saved.has("skipped_message") && saved.get("skipped_message").asBoolean)

        assertTrue(ComposeTaps.tap(activity, string(R.string.skip)))
        awaitStep(viewModel, GiftFlowViewModel.UiState.InviteMembers)
        assertTrue(giftOnBackend(gift.id).get("skipped_photos").asBoolean)

        assertTrue(ComposeTaps.tap(activity, string(R.string.button_skip)))
        waitFor { activity.isFinishing }
        assertTrue(giftOnBackend(gift.id).get("skipped_invites").asBoolean)
        assertEquals(FrameActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
