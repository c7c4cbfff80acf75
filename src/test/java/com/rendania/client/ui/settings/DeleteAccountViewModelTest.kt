package com.rendania.client.ui.settings

import androidx.test.core.app.ApplicationProvider
import com.rendania.client.R
import com.rendania.client.api.AccountAPI
import com.rendania.frame.model.User
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import unnamed.CurrentUserData

/** Deleting the account needs the typed keyword; accents and case do not matter, spaces do. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SignedInUser.NullTolerantAccountManager::class])
class DeleteAccountViewModelTest {
    private var deleteCalls = 0

    private val api = object : AccountAPI {
        override suspend fun deleteAccount() {
            deleteCalls++
        }

        override suspend fun inAppPromoOptOut() {}
    }

    private val noUser = object : CurrentUserData {
        override fun getCurrentUser(): User? = null
    }

    @Test
    fun typingTheKeywordDeletesTheAccountAfterConfirmation() {
        val viewModel = DeleteAccountViewModel(noUser, api)
        viewModel.registerKeyword(ApplicationProvider.getApplicationContext<android.content.Context>().resources)

        viewModel.onKeywordTyped("delete ")
        viewModel.onKeywordTyped("dele")
        ShadowLooper.idleMainLooper()
        assertEquals(0, deleteCalls)

        viewModel.onKeywordTyped("DÉLETE")
        ShadowLooper.idleMainLooper()
        assertEquals(1, deleteCalls)
        val prompt = viewModel.dialog.value!!
        assertEquals(R.string.delete_account_submitted_title, prompt.title.resId)
        assertFalse(prompt.cancelable)
        assertEquals(null, viewModel.success.value)
        prompt.tapListener!!.invoke()
        assertTrue(viewModel.success.value!!)
        assertFalse(viewModel.loading.value!!)
    }

    @Test
    fun accountDataScreenDeletesTheAccountAtTheBackend() {
        val session = SignedInUser()
        try {
            val activity = Robolectric.buildActivity(AccountDataActivity::class.java).setup().get()
            activity.findViewById<android.view.View>(R.id.delete_account_row).performClick()
            SignedInUser.await { false }
            activity.findViewById<android.widget.EditText>(R.id.et_comment).setText("DELETE")
            activity.findViewById<android.view.View>(R.id.btn_dialog).performClick()
            SignedInUser.await { session.currentUser() == null }
            assertNull(session.currentUser())
        } finally {
            session.stop()
        }
    }
}
