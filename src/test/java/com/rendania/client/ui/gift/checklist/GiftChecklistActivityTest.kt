package com.rendania.client.ui.gift.checklist

import android.app.Activity
import androidx.lifecycle.ViewModelProvider
import com.rendania.client.data.ClientData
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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer

/** An unfinished gift's checklist: it shows the gift's pending invite, and cancelling it reaches the backend. */
@RunWith(RobolectricTestRunner::class)
class GiftChecklistActivityTest {
    companion object {
        private lateinit var backend: BackendStandIn
        @BeforeClass @JvmStatic fun startBackend() { backend = SignedInUser.startBackend() }
        @AfterClass @JvmStatic fun stopBackend() = SignedInUser.stopBackend(backend)
    }

    private lateinit var session: SignedInUser

    @Before fun signIn() { session = SignedInUser(backend) }

    @Test
    fun cancelsAPendingInviteOfTheGift() {
        // Frames only when the clock moves: the screens' progress spinners animate forever.
        ShadowChoreographer.setPaused(true)
        val gift = session.addGift()
        var invited: Frame? = null
        ClientAPI.getInstance().addFrameContributor(gift.id, "bo@mail.example", null, "Bo",
            object : APIClient.ObjectCallback<com.rendania.client.model.results.AddContributorResult> {
                override fun onSuccess(t: com.rendania.client.model.results.AddContributorResult) { invited = t.frame }
                override fun handleError(e: APIClient.APIException) { throw AssertionError(e) }
            }, null)
        waitFor { invited != null }
        ClientData.getInstance().frameManager.updateFrame(invited!!)

        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        GiftChecklistActivity.start(host, gift.id)
        val activity = Robolectric.buildActivity(GiftChecklistActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val viewModel = ViewModelProvider(activity)[GiftChecklistViewModel::class.java]
        assertEquals(1, viewModel.invites.value.size)

        viewModel.select(GiftChecklistViewModel.Screen.EditMembers)
        viewModel.cancelInvite(viewModel.invites.value[0])
        waitFor { viewModel.invites.value.isEmpty() && !viewModel.isUploading.value }
        assertTrue(viewModel.invites.value.isEmpty())
        assertEquals(0, session.get("/v5/frames/${gift.id}.json").getAsJsonObject("frame").getAsJsonArray("contributor_tokens").size())
    }
}
