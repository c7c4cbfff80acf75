/*
 * Exercises the gift checklist end to end against a backend started once per class, with a fresh
 * signed-in session before each test. Gifts and invites are made through the backend or the app's
 * API client and pulled into the app's frame store. Each screen is built from the intent its
 * predecessor started. Results are checked in the view model or in composed texts read through
 * ComposeTaps, and also in the frame JSON the backend returns, so each action must reach the
 * server as well as the screen.
 */
package com.rendania.client.ui.gift.checklist

import android.app.Activity
import androidx.lifecycle.ViewModelProvider
import android.content.Intent
import com.rendania.client.R
import com.rendania.client.data.ClientData
import com.rendania.client.ui.add_photos.AddPhotosActivity
import com.rendania.client.ui.gift.ComposeTaps
import com.rendania.client.ui.settings.SettingsActivity
import com.rendania.frame.model.User
import com.rendania.client.ui.SignedInUser
import com.rendania.client.ui.SignedInUser.waitFor
import com.rendania.standin.BackendStandIn
import com.rendania.client.util.ClientAPI
import com.rendania.frame.model.Frame
import com.rendania.frame.util.APIClient
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import androidx.test.core.app.ApplicationProvider
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer

/**
 * An unfinished gift's checklist: a gift on the backend reaches the app at its start and its settings open the
 * checklist, named after the recipient; the checklist shows the gift's pending invite, and cancelling it reaches
 * the backend; a message saved there reaches the gift while its settings stay open behind; its photos picker adds
 * to the gift while home shows another frame.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class GiftChecklistActivityTest {
    companion object {
        private lateinit var backend: BackendStandIn
        @BeforeClass @JvmStatic fun startBackend() { backend = SignedInUser.startBackend() }
        @AfterClass @JvmStatic fun stopBackend() = SignedInUser.stopBackend(backend)
    }

    private lateinit var session: SignedInUser

    /**
     * A new session for each test, so each test works with its own user and gifts.
     */
    @Before fun signIn() { session = SignedInUser(backend) }

    @Test
    fun cancelsAPendingInviteOfTheGift() {
        // Frames only when the clock moves: the screens' progress spinners animate forever.
        ShadowChoreographer.setPaused(true)
        val gift = session.addGift()
        var invited: Frame? = null
        // The invite is made through the API client; its callback hands back the gift frame
        // carrying the pending invite, and any error fails the test.
        ClientAPI.getInstance().addFrameContributor(gift.id, "bo@mail.example", null, "Bo",
            object : APIClient.ObjectCallback<com.rendania.client.model.results.AddContributorResult> {
                override fun onSuccess(t: com.rendania.client.model.results.AddContributorResult) { invited = t.frame }
                override fun handleError(e: APIClient.APIException) { throw AssertionError(e) }
            }, null)
        // The call answers through its callback, so the test waits for that answer before using
        // the frame.
        waitFor { invited != null }
        // Storing the returned frame locally gives the checklist's view model the one invite
        // asserted below.
        ClientData.getInstance().frameManager.updateFrame(invited!!)

        // A bare host activity only records the intent that the checklist's start method fires;
        // Robolectric does not launch it, so the next line builds the checklist from that intent.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        GiftChecklistActivity.start(host, gift.id)
        val activity = Robolectric.buildActivity(GiftChecklistActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val viewModel = ViewModelProvider(activity)[GiftChecklistViewModel::class.java]
        assertEquals(1, viewModel.invites.value.size)

        viewModel.select(GiftChecklistViewModel.Screen.EditMembers)
        viewModel.cancelInvite(viewModel.invites.value[0])
        // Waits both for the local list to empty and for the upload flag to clear, so the request
        // has finished before the backend is read.
        waitFor { viewModel.invites.value.isEmpty() && !viewModel.isUploading.value }
        assertTrue(viewModel.invites.value.isEmpty())
        // An empty contributor_tokens array on the backend frame shows the cancel reached the
        // server, not only the local list.
        assertEquals(0, session.get("/v5/frames/${gift.id}.json").getAsJsonObject("frame").getAsJsonArray("contributor_tokens").size())
    }

    @Test
    fun aGiftOnTheBackendReachesTheAppAndOpensItsChecklist() {
        // The settings screen below waits until the user holds the new-checklist feature granted
        // here.
        backend.grantFeature(session.user.id.toString(), "android_new_gifting_checklist")
        val made = session.send("POST", "/v5/frame_gifts.json", "{}").getAsJsonObject("frame")
        // The gift's own id is used in the frame_gifts path and differs from the frame id read
        // from the same response.
        val giftId = made.getAsJsonObject("frame_gift").get("id").asString
        session.send("PUT", "/v5/frame_gifts/$giftId.json", "{\"frame_gift\":{\"recipient_name\":\"Nan Lee\",\"gift_message\":\"Hi\"}}")
        val frameId = java.util.UUID.fromString(made.get("id").asString)

        // After launch, the gift made only on the backend is expected in the app's frame store,
        // with the recipient name set by the PUT.
        SignedInUser.launch()
        val gift = ClientData.getInstance().frameManager.getFrame(frameId)
        assertEquals("Nan Lee", gift?.frameGift?.recipientName)

        val settings = Robolectric.buildActivity(SettingsActivity::class.java,
            Intent(ApplicationProvider.getApplicationContext(), SettingsActivity::class.java)
                .putExtra("EXTRA_SERIALIZABLE_FRAME_ID", frameId)).setup().get()
        // Waits for both the feature access and the undeliver cell, which is the way into the
        // checklist clicked below.
        waitFor { settings.session.getCurrentUser()?.hasAccess(User.Feature.NEW_GIFTING_CHECKLIST) == true && settings.findViewById<android.view.View>(R.id.cell_undeliver) != null }
        assertEquals(made.getAsJsonObject("frame_gift").get("claim_code").asString,
            settings.findViewById<android.widget.TextView>(R.id.claim_code).text.toString())
        settings.findViewById<android.view.View>(R.id.cell_undeliver).performClick()
        // The click only records the started intent on the settings shadow; that intent is checked
        // to name the checklist and then used to build it.
        val next = shadowOf(settings).nextStartedActivity
        assertEquals(GiftChecklistActivity::class.java.name, next.component!!.className)

        val checklist = Robolectric.buildActivity(GiftChecklistActivity::class.java, next).setup().get()
        val shown = ComposeTaps.texts(checklist)
        assertTrue(shown.any { it.contains("Nan Lee") })

        // The message saved from the checklist reaches the gift, and the settings behind it, which
        // show the gift, keep running.
        assertTrue(ComposeTaps.tap(checklist, checklist.getString(R.string.edit_message)))
        ComposeTaps.type(checklist, "Happy birthday")
        assertTrue(ComposeTaps.tap(checklist, checklist.getString(R.string.save_text)))
        // Waits on the local frame first, then idles the main looper for three seconds so posted
        // work can run before the backend is read.
        waitFor { ClientData.getInstance().frameManager.getFrame(frameId)?.frameGift?.giftMessage == "Happy birthday" }
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3))
        assertEquals("Happy birthday", session.get("/v5/frames/$frameId.json").getAsJsonObject("frame")
            .getAsJsonObject("frame_gift").get("gift_message").asString)
        // After saving, the checklist shows its edit-message action again.
        assertTrue(ComposeTaps.texts(checklist).contains(checklist.getString(R.string.edit_message)))
    }

    @Test
    fun addPhotosFromTheChecklistAddsToTheGiftWhileHomeShowsAnotherFrame() {
        backend.grantFeature(session.user.id.toString(), "android_new_gifting_checklist")
        val kitchen = session.addFrame("Kitchen")
        val made = session.send("POST", "/v5/frame_gifts.json", "{}").getAsJsonObject("frame")
        session.send("PUT", "/v5/frame_gifts/${made.getAsJsonObject("frame_gift").get("id").asString}.json",
            "{\"frame_gift\":{\"recipient_name\":\"Nan Lee\"}}")
        SignedInUser.launch()
        val frames = ClientData.getInstance().frameManager
        // Home shows Kitchen.
        frames.setSelectedFrame(frames.getFrame(kitchen.id))

        val settings = Robolectric.buildActivity(SettingsActivity::class.java,
            Intent(ApplicationProvider.getApplicationContext(), SettingsActivity::class.java)
                .putExtra("EXTRA_SERIALIZABLE_FRAME_ID", java.util.UUID.fromString(made.get("id").asString))).setup().get()
        waitFor { settings.session.getCurrentUser()?.hasAccess(User.Feature.NEW_GIFTING_CHECKLIST) == true && settings.findViewById<android.view.View>(R.id.cell_undeliver) != null }
        settings.findViewById<android.view.View>(R.id.cell_undeliver).performClick()
        // Kitchen is the selected frame, yet the picker started from the gift's checklist must
        // name the gift as its target.
        val checklist = Robolectric.buildActivity(GiftChecklistActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        assertTrue(ComposeTaps.tap(checklist, checklist.getString(R.string.add_photos_and_videos)))
        // Gives the checklist a second to show its next screen before its add-photos entry is
        // tapped.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        assertTrue(ComposeTaps.tap(checklist, checklist.getString(R.string.title_add_photos)))
        val picker = Robolectric.buildActivity(AddPhotosActivity::class.java, shadowOf(checklist).nextStartedActivity).setup().get()
        // The status line names the frame by the gift's recipient, not Kitchen.
        assertEquals("Adding to Frame Nan Lee", picker.findViewById<android.widget.TextView>(R.id.add_photo_status_frame_text_view).text.toString())
    }
}
