/*
 * Loads a frame's asset list through the repository from the app's Dagger component and calls
 * loadPage directly. The first test stores 121 assets, so the first page is full at 120 with next
 * key 1. The second page, fetched by that key, holds only p121, with no next key and previous key
 * 0. The second test points the list at a frame id the backend does not know and checks that the
 * list leaves its loading state.
 */
package com.rendania.client.service.asset_list

import android.os.Looper
import androidx.paging.PagingSource
import androidx.test.core.app.ApplicationProvider
import com.rendania.client.app.AuraApplication
import com.rendania.client.app.DaggerAppComponent
import com.rendania.client.ui.SignedInUser
import com.rendania.standin.BackendStandIn
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.AssetListHandle

/** A frame's asset list pages through the backend's cursor pages into the app's pages of 120. */
@RunWith(RobolectricTestRunner::class)
class AssetListPagingTest {
    companion object {
        private lateinit var backend: BackendStandIn

        @BeforeClass @JvmStatic fun startBackend() { backend = SignedInUser.startBackend() }
        @AfterClass @JvmStatic fun stopBackend() = SignedInUser.stopBackend(backend)
    }

    @Test
    fun aFrameWithMoreThanAPageLoadsItsSecondPageByCursor() {
        val user = SignedInUser(backend)
        val frame = user.addFrame("Kitchen")
        // Identifiers run p1 to p121, one more than a page, so exactly one asset spills onto the
        // second page.
        val assets = (1..121).joinToString(",") { """{"asset_local_identifier":"p$it"}""" }
        user.send("POST", "/v5/frames/${frame.id}/select_asset.json", """{"assets":[$assets]}""")

        val app = ApplicationProvider.getApplicationContext<AuraApplication>()
        // The generated component is cast to its implementation class to reach
        // assetListRepoProvider.
        val repo = (app.generatedComponent() as DaggerAppComponent.AppComponentImpl).assetListRepoProvider.get()
        val list = repo.getOrCreateAssetList(AssetListHandle(UUID.randomUUID(), repo.createHandleFactory().createFrameQuery(frame.id)))

        val first = runBlocking { list.loadPage("test", null) } as PagingSource.LoadResult.Page
        assertEquals(120, first.data.size)
        assertEquals(1, first.nextKey)
        val second = runBlocking { list.loadPage("test", first.nextKey) } as PagingSource.LoadResult.Page
        assertEquals(listOf("p121"), second.data.map { it.asset.identifier })
        assertNull(second.nextKey)
        assertEquals(0, second.prevKey)
    }

    @Test
    fun aPageThatFailsToLoadEndsTheLoadingState() {
        // The user is not kept; the test needs only what its constructor sets up against the
        // backend.
        SignedInUser(backend)
        val app = ApplicationProvider.getApplicationContext<AuraApplication>()
        val repo = (app.generatedComponent() as DaggerAppComponent.AppComponentImpl).assetListRepoProvider.get()
        // The backend knows no frame by this id, so its first page fails.
        val list = repo.getOrCreateAssetList(AssetListHandle(UUID.randomUUID(), repo.createHandleFactory().createFrameQuery(UUID.randomUUID())))

        // The failure may surface as a thrown exception; runCatching absorbs it so the test can go
        // on to check the state.
        runCatching { runBlocking { list.loadPage("test", null) } }
        // Idling the main looper runs any state update posted there before loadState is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(AssetList.LoadState.NotLoading, list.loadState.value)
    }
}
