package com.rendania.client.ui.gift.checklist

import android.app.Application
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.rendania.client.data.ClientData
import com.rendania.client.ui.gift.GiftSession
import com.rendania.client.util.ClientAPI
import com.rendania.frame.model.Frame
import com.rendania.frame.util.APIClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** An unfinished gift's checklist: it shows the gift's pending invite, and cancelling it reaches the backend. */
@RunWith(RobolectricTestRunner::class)
class GiftChecklistActivityTest {
    private lateinit var session: GiftSession

    @Before fun signIn() { session = GiftSession() }
    @After fun stop() { session.stop() }

    @Test
    fun cancelsAPendingInviteOfTheGift() {
        val gift = session.newGift()
        var invited: Frame? = null
        ClientAPI.getInstance().addFrameContributor(gift.id, "bo@mail.example", null, "Bo",
            object : APIClient.ObjectCallback<com.rendania.client.model.results.AddContributorResult> {
                override fun onSuccess(t: com.rendania.client.model.results.AddContributorResult) { invited = t.frame }
                override fun handleError(e: APIClient.APIException) {}
            }, null)
        assertTrue(GiftSession.await { invited != null })
        ClientData.getInstance().frameManager.updateFrame(invited!!)

        val app = ApplicationProvider.getApplicationContext<Application>()
        GiftChecklistActivity.start(app, gift.id)
        val activity = Robolectric.buildActivity(GiftChecklistActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val viewModel = ViewModelProvider(activity)[GiftChecklistViewModel::class.java]
        assertEquals(1, viewModel.invites.value.size)

        viewModel.select(GiftChecklistViewModel.Screen.EditMembers)
        viewModel.cancelInvite(viewModel.invites.value[0])
        assertTrue(GiftSession.await { viewModel.invites.value.isEmpty() && !viewModel.isUploading.value })
        assertTrue(session.fetchFrame(gift.id).contributorTokens.isNullOrEmpty())
        viewModel.dismiss()
        viewModel.dismiss()
        assertTrue(GiftSession.await { activity.isFinishing })
    }
}
