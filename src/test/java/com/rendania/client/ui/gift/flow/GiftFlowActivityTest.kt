package com.rendania.client.ui.gift.flow

import android.Manifest
import android.app.Activity
import android.app.Application
import android.graphics.Color
import android.os.Looper
import android.provider.MediaStore
import android.provider.Settings
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.rendania.client.R
import com.rendania.client.imagesync.PhoneJobs
import com.rendania.client.ui.Taps
import com.rendania.client.ui.add_photos.AddPhotosActivity
import com.rendania.client.ui.add_photos.AddPhotosActivityTest
import com.rendania.client.ui.SignedInUser
import com.rendania.client.ui.SignedInUser.waitFor
import com.rendania.client.ui.add_frame.gift_setup.GiftMessageAndPhotoActivity
import com.rendania.client.ui.gift.ComposeTaps
import com.rendania.client.ui.main_nav.FrameActivity
import com.rendania.standin.BackendStandIn
import com.rendania.standin.MediaStoreStandIn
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
 * (a blank name is refused), its message saved, a phone photo added to it while home shows another frame,
 * its members step (the owner's row counting that photo) skipped, each on the backend; home then opens on the gift.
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
        session.addFrame("Kitchen")
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        Robolectric.setupContentProvider(MediaStoreStandIn::class.java, MediaStore.AUTHORITY)
        AddPhotosActivityTest.onPhone("beach.jpg", Color.BLUE, 40, 30)
        // Every phone has an Android id, which the app puts before its photos' local identifiers.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5f3a9c0e12b4d678")
        SignedInUser.launch()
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

        // The picker adds the tapped phone photo to the gift; the flow goes on to the members.
        assertTrue(ComposeTaps.tap(activity, string(R.string.title_add_photos)))
        val pickIntent = shadowOf(activity).nextStartedActivity
        val picker = Robolectric.buildActivity(AddPhotosActivity::class.java, pickIntent).setup().get()
        val grid = picker.findViewById<RecyclerView>(R.id.cview_asset)
        PhoneJobs.runUntil(picker) { grid.childCount >= 2 }
        Taps.tap(grid.getChildAt(1))
        Taps.tap(picker.findViewById(R.id.add_photo_status_add_button))
        // Once the gift holds it, the photo is uploaded to its storage.
        val onGift = { session.get("/v5/frames/${gift.id}/assets").getAsJsonArray("assets").count { it.asJsonObject.get("file_name")?.isJsonNull == false } }
        PhoneJobs.runUntil(app) { onGift() == 1 }
        // The gift's answer to the pick reaches the app before the picker's result is handed back.
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, onGift())
        shadowOf(activity).receiveResult(pickIntent, shadowOf(picker).resultCode, null)
        awaitStep(viewModel, GiftFlowViewModel.UiState.InviteMembers)
        // The owner's row, listed first on the members step, counts the photo the owner added.
        assertTrue(ComposeTaps.texts(activity).contains(activity.resources.getQuantityString(R.plurals.gift_member_media_count, 1, 1)))
        val afterPhotos = giftOnBackend(gift.id)
        assertFalse(afterPhotos.has("skipped_photos") && afterPhotos.get("skipped_photos").asBoolean)

        assertTrue(ComposeTaps.tap(activity, string(R.string.button_skip)))
        waitFor { activity.isFinishing }
        assertTrue(giftOnBackend(gift.id).get("skipped_invites").asBoolean)
        val home = Robolectric.buildActivity(FrameActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        assertEquals(gift.id, home.frameId)
    }
}
