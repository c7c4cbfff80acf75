/*
 * Backs a frame's photo list screen: as a lifecycle observer, it rebuilds the asset list query for
 * the selected frame on create and on resume. It exposes the paged items and the album counts from
 * the playlist manager. The query reads the selected frame and falls back to a frame id kept in
 * the saved state. On create it collects the paged items to send analytics; on resume it refreshes
 * playlists, then album counts, and starts a folder sync. createAssetList must run before
 * itemsFlow is first read.
 */
package com.rendania.client.ui.asset_list.photo_tab

import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.paging.cachedIn
import com.rendania.client.analytics.AEvent
import com.rendania.client.analytics.ClientAnalytics
import com.rendania.client.service.asset_list.AssetList
import com.rendania.client.service.asset_list.AssetListRepo
import com.rendania.frame.model.User
import java.util.UUID
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import unnamed.FolderSyncHelper
import unnamed.FramePlaylistManager
import unnamed.FrameSelectionManager
import unnamed.UserAccountRepo
import unnamed.loadAssetList

class FrameAssetListViewModel(
    private val savedStateHandle: SavedStateHandle,
    private val assetListRepo: AssetListRepo,
    private val framePlaylistManager: FramePlaylistManager,
    private val analytics: ClientAnalytics,
    private val frameData: FrameSelectionManager,
    private val appContext: Context,
    private val ioDispatcher: CoroutineDispatcher,
    private val userAccountRepo: UserAccountRepo,
) : ViewModel(),
    DefaultLifecycleObserver {

    /**
     * Replaced on every createAssetList call; reading it before the first call throws.
     */
    lateinit var assetList: AssetList

    private val mutableAccessState: MutableLiveData<Boolean?> =
        MutableLiveData(false)
    private val accessState: LiveData<Boolean?> = mutableAccessState

    val photoCountFlow = framePlaylistManager.totalAlbumCount

    /**
     * Emits true only when at least one album is visible and the feature check passes; with no
     * current user the check counts as passed, so a visible count of 3 with no user gives true.
     */
    val hasAccessFlow = framePlaylistManager.visibleAlbumCount.map {
        it > 0 && userAccountRepo.getCurrentUser()?.hasAccess(User.Feature.SUNSET_GOOGLE_PHOTOS_1) ?: true
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        createAssetList()
        
        viewModelScope.launch {
            framePlaylistManager.playlistsForCurrentFrame()
            // The count update starts at least 1.5 s after playlistsForCurrentFrame returns.
            delay(1500L)
            framePlaylistManager.updateAlbumCount()
        }
        
        // Runs in a new scope on the given dispatcher, so it is not cancelled when this view model
        // is cleared.
        MainScope().launch(ioDispatcher) {
            FolderSyncHelper.syncFoldersToServer(appContext)
        }
    }

    /**
     * Built once from the pager of whichever assetList is set at first read, and cached in
     * viewModelScope so collectors share one paging stream.
     */
    val itemsFlow by lazy {
        assetList.pager.flow.cachedIn(viewModelScope)
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        createAssetList()

        owner.lifecycleScope.launch {
            // Tracks the event once for each PagingData the pager emits.
            itemsFlow.collectLatest {
                analytics.track(AEvent.FramePhotos.ViewIncluded)
            }
        }
    }

    fun createAssetList() {
        // The query lambda's frameId!! throws when there is neither a selected frame nor a saved
        // id.
        assetList =
            loadAssetList(
                savedStateHandle = savedStateHandle,
                assetListRepo = assetListRepo,
                createAssetQuery = {
                    val frameInfo = frameData.selectedFrame
                    // Save the frameId to the savedStateHandle so it persists
                    frameInfo?.let {
                        // Keeping the id lets the query still find a frame after state restoration
                        // when no frame is selected.
                        savedStateHandle["frameId"] = it.id
                    }

                    // Get the frameId from the *current* selected frame, or the saved one as a fallback
                    val frameId = frameInfo?.id ?: savedStateHandle.get<UUID>("frameId")

                    val handleFactory = assetListRepo.createHandleFactory()
                    handleFactory.createFrameQuery(frameId!!)
                }
            )
    }

    companion object
}
