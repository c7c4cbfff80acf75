/*
 * Checks DeleteAccountViewModel's keyword check, its retry after an error, and the account data
 * screen's delete path. The view model tests use an AccountAPI that counts deleteAccount calls and
 * a CurrentUserData that reports no user, and they read results after idling the main looper. A
 * matching keyword sets off one delete and a prompt that cannot be cancelled, whose tap sets
 * success. A failing first delete shows an error prompt whose tap tries again. The last test
 * drives the real screen against the backend until SettingsActivityTest reports no current user
 * for the session.
 */
package com.rendania.client.ui.settings

import androidx.test.core.app.ApplicationProvider
import com.rendania.client.R
import com.rendania.client.api.AccountAPI
import com.rendania.client.data.ClientData
import com.rendania.client.ui.SignedInUser
import com.rendania.frame.model.User
import com.rendania.standin.BackendStandIn
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import unnamed.CurrentUserData

/** Deleting the account needs the typed keyword; accents and case do not matter, spaces do. */
@RunWith(RobolectricTestRunner::class)
class DeleteAccountViewModelTest {
    companion object {
        private lateinit var backend: BackendStandIn

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            backend = SignedInUser.startBackend()
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() {
            SignedInUser.stopBackend(backend)
        }
    }

    /**
     * JUnit creates a new test instance for each test, so the count starts at 0 every time. The
     * offline API in the retry test also increments this field.
     */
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

        // Neither "delete " with its trailing space nor the partial "dele" matches, so the count
        // is still 0 after the idle.
        viewModel.onKeywordTyped("delete ")
        viewModel.onKeywordTyped("dele")
        ShadowLooper.idleMainLooper()
        assertEquals(0, deleteCalls)

        // "DÉLETE" differs from the keyword only by accent and case, and it sets off exactly one
        // delete.
        viewModel.onKeywordTyped("DÉLETE")
        ShadowLooper.idleMainLooper()
        assertEquals(1, deleteCalls)
        val prompt = viewModel.dialog.value!!
        assertEquals(R.string.delete_account_submitted_title, prompt.title.resId)
        assertFalse(prompt.cancelable)
        // success stays null until the prompt is tapped. The tap sets it to true and loading to
        // false.
        assertEquals(null, viewModel.success.value)
        prompt.tapListener!!.invoke()
        assertTrue(viewModel.success.value!!)
        assertFalse(viewModel.loading.value!!)
    }

    @Test
    fun retryOnTheErrorPromptDeletesAgain() {
        val offline = object : AccountAPI {
            // Only the first call throws: call 1 raises IOException and call 2 returns, so the
            // retry brings the count to 2.
            override suspend fun deleteAccount() {
                deleteCalls++
                if (deleteCalls == 1) throw java.io.IOException("offline")
            }

            override suspend fun inAppPromoOptOut() {}
        }
        val viewModel = DeleteAccountViewModel(noUser, offline)
        // registerKeyword is not called here, yet the lowercase word still reaches deleteAccount,
        // as the error prompt below shows.
        viewModel.onKeywordTyped("delete")
        ShadowLooper.idleMainLooper()
        val error = viewModel.dialog.value!!
        assertEquals(R.string.delete_account_error_title, error.title.resId)

        // The error prompt's tap runs the delete again. Because the second call succeeds, the
        // submitted prompt replaces the error one.
        error.tapListener!!.invoke()
        ShadowLooper.idleMainLooper()
        assertEquals(2, deleteCalls)
        assertEquals(R.string.delete_account_submitted_title, viewModel.dialog.value!!.title.resId)
    }

    @Test
    fun accountDataScreenDeletesTheAccountAtTheBackend() {
        val session = SignedInUser(backend)
        // ClientData is initialised with the session's user before the screen is built.
        ClientData.getInstance().initialize(ApplicationProvider.getApplicationContext(), session.user)
        val activity = Robolectric.buildActivity(AccountDataActivity::class.java).setup().get()
        activity.findViewById<android.view.View>(R.id.delete_account_row).performClick()
        SignedInUser.waitFor { false }
        // The keyword is typed into the dialog's text field and then confirmed with the dialog's
        // button.
        activity.findViewById<android.widget.EditText>(R.id.et_comment).setText("DELETE")
        activity.findViewById<android.view.View>(R.id.btn_dialog).performClick()
        // Polls until SettingsActivityTest finds no current user for the session.
        SignedInUser.waitFor { SettingsActivityTest.currentUser(session) == null }
        assertNull(SettingsActivityTest.currentUser(session))
    }
}
