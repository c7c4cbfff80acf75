package com.rendania.client.ui.gift.flow

import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.rendania.client.ui.SignedInUser
import com.rendania.client.ui.SignedInUser.waitFor
import com.rendania.standin.BackendStandIn
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The gift flow as the app starts it: create the gift, then name its recipient (a blank name is refused). */
@RunWith(RobolectricTestRunner::class)
class GiftFlowActivityTest {
    companion object {
        private lateinit var backend: BackendStandIn
        @BeforeClass @JvmStatic fun startBackend() { backend = SignedInUser.startBackend() }
        @AfterClass @JvmStatic fun stopBackend() = SignedInUser.stopBackend(backend)
    }

    private lateinit var session: SignedInUser

    @Before fun signIn() { session = SignedInUser(backend) }

    @Test
    fun createsTheGiftAndSavesItsRecipient() {
        val intent = GiftFlowActivity.createStartIntent(ApplicationProvider.getApplicationContext(), "test", false, null)
        val activity = Robolectric.buildActivity(GiftFlowActivity::class.java, intent).setup().get()
        val viewModel = ViewModelProvider(activity)[GiftFlowViewModel::class.java]

        viewModel.next()
        waitFor { viewModel.currentStep.value == GiftFlowViewModel.UiState.EnterRecipient }
        assertEquals(GiftFlowViewModel.UiState.EnterRecipient, viewModel.currentStep.value)
        val gift = viewModel.frameGift.value
        assertNotNull(gift?.claimCode)

        viewModel.next()
        assertEquals(GiftFlowViewModel.UiState.EnterRecipient, viewModel.currentStep.value)
        viewModel.updateRecipientName("Nan Lee")
        viewModel.next()
        waitFor { viewModel.currentStep.value == GiftFlowViewModel.UiState.EnterMessage }
        assertEquals(GiftFlowViewModel.UiState.EnterMessage, viewModel.currentStep.value)
        assertEquals("Nan Lee", viewModel.frameGift.value?.recipientName)
        assertEquals(gift?.id, viewModel.frameGift.value?.id)
    }
}
