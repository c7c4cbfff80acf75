/*
 * Exercises the app's Retrofit interfaces end to end: one BackendStandIn serves the class through
 * the API base URL property, setUp builds a fresh Config, OkHttp client and Retrofit through
 * ApiModule for each test, and the helpers create accounts and frames with a plain OkHttpClient
 * outside the code under test.
 */
package com.rendania.client.api

import androidx.test.core.app.ApplicationProvider
import com.rendania.client.api.call.ApiModule
import com.rendania.client.api.call.ApiResult
import com.rendania.client.api.call.AuthInterceptor
import com.rendania.client.api.call.CommonHeaderInterceptor
import com.rendania.client.api.call.apiCall
import com.rendania.client.ui.debug.DebugSettings
import com.rendania.frame.util.Config
import com.rendania.standin.BackendStandIn
import java.util.UUID
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit

/** The Retrofit interfaces as ApiModule builds them, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class RetrofitApiTest {
    companion object {
        private lateinit var backend: BackendStandIn

        @BeforeClass @JvmStatic
        fun startBackend() {
            // The server and the base URL property exist once for the whole class; the property is
            // set before any test's setUp builds a Config.
            backend = BackendStandIn.start()
            System.setProperty(Config.API_BASE_URL_PROPERTY, backend.baseUrl())
        }

        @AfterClass @JvmStatic
        fun stopBackend() {
            // Clearing the property keeps later test classes in the same JVM from picking up this
            // server's URL.
            System.clearProperty(Config.API_BASE_URL_PROPERTY)
            backend.stop()
        }
    }

    private lateinit var retrofit: Retrofit

    @Before
    fun setUp() {
        // A new Config replaces the shared one before each test, so no auth token carries over;
        // failuresCarryTheStatusCode needs that to get its 401 before signing up.
        Config.INSTANCE = Config()
        val config = Config.getInstance()
        config.init(ApplicationProvider.getApplicationContext())
        val module = ApiModule()
        // The client comes from the app's own provider, with the header and auth interceptors each
        // built on the Config initialised above.
        val client = module.provideAuthInterceptorOkHttpClient(
            CommonHeaderInterceptor(config), AuthInterceptor(config), DebugSettings()
        )
        retrofit = module.provideRetrofit(client, config)
    }

    /** Signs up on the stand-in and stores the token as the app does after sign-in. */
    private fun signUp(email: String) {
        val body = JSONObject().put("email", email).put("name", "Dee").put("password", "secret1").toString()
        val request = Request.Builder().url(backend.baseUrl() + "v5/account/register.json")
            .post(body.toRequestBody("application/json".toMediaType())).build()
        // The response is parsed as JSON; a missing body or a missing
        // result.current_user.auth_token path throws and fails the test.
        val json = OkHttpClient().newCall(request).execute().use { JSONObject(it.body!!.string()) }
        Config.getInstance().setAuthToken(json.getJSONObject("result").getJSONObject("current_user").getString("auth_token"))
    }

    private fun newFrame(name: String): UUID {
        // The token travels in the auth_token query parameter of a plain OkHttp call, and the
        // created frame's id is read back from frame.id.
        val request = Request.Builder()
            .url(backend.baseUrl() + "v5/frames.json?auth_token=" + Config.getInstance().authToken)
            .post(JSONObject().put("frame", JSONObject().put("name", name)).toString().toRequestBody("application/json".toMediaType()))
            .build()
        val json = OkHttpClient().newCall(request).execute().use { JSONObject(it.body!!.string()) }
        return UUID.fromString(json.getJSONObject("frame").getString("id"))
    }

    @Test
    fun giftIsCreatedAndUpdatedThroughTheGiftApi() = runBlocking {
        signUp("dee@mail.example")
        val api = GiftAPIModule().provideGiftAPI(retrofit)
        val gift = api.createGift(GiftAPI.CreateGiftBody("checklist")).frame.frameGift
        // The server hands out an eight-character claim code, and the update below keeps both it
        // and the gift id.
        assertEquals(8, gift.claimCode.length)
        val updated = api.updateGift(gift.id, GiftAPI.UpdateGiftBody("Gus Doe", false, true, false)).frame.frameGift
        assertEquals(gift.id, updated.id)
        assertEquals("Gus Doe", updated.recipientName)
        assertEquals(gift.claimCode, updated.claimCode)
    }

    @Test
    fun failuresCarryTheStatusCode() = runBlocking {
        val api = FrameAPIModule().provideFrameAPI(retrofit)
        // apiCall wraps the response in an ApiResult; with no token the call gets 401, and the
        // cast fails the test if a Success comes back instead.
        val signedOut = apiCall { api.frame(UUID.randomUUID()) }
        assertEquals(401, (signedOut as ApiResult.Failure).responseCode)
        signUp("eve@mail.example")
        val frameId = newFrame("Hall")
        val unknown = apiCall { api.frame(UUID.randomUUID()) }
        assertEquals(404, (unknown as ApiResult.Failure).responseCode)
        // A 404 counts as a failure without being marked cancelled.
        assertFalse(unknown.cancelled)
        val found = apiCall { api.frame(frameId) }
        assertEquals("Hall", (found as ApiResult.Success).value.frame.name)
    }

    @Test
    fun notificationSettingWrittenIsReadBack() = runBlocking {
        signUp("fay@mail.example")
        val frameId = newFrame("Den").toString()
        val api = NotificationAPIModule().provideNotificationAPI(retrofit)
        assertTrue(api.getSettings().notificationsEnabled(frameId))
        // The update names only the General type for this frame; afterwards notificationsEnabled
        // reads false while smart suggestions stay on.
        api.updateSetting(NotificationAPI.UpdateSettingBody(listOf(frameId), true, NotificationAPI.Type.General))
        val settings = api.getSettings()
        assertFalse(settings.notificationsEnabled(frameId))
        assertTrue(settings.smartSuggestionsEnabled(frameId))
    }
}
