/*
 * Backs the detail screen of one playlist on the selected frame. It must be added as a lifecycle
 * observer: onCreate sets titles, builds assetList and starts analytics, and because assetList is
 * lateinit, collectionFlow must not be read before that. The playlist is read from saved state
 * under "playlist". handleRemovePlaylistDialogResult drives removal, raising isRemoving around the
 * playlist manager call and posting needsRefresh when it succeeds.
 */
package com.rendania.client.ui.frameplaylist

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.rendania.client.analytics.AEvent
import com.rendania.client.analytics.ClientAnalytics
import com.rendania.client.data.ClientData
import com.rendania.client.service.asset_list.AssetList
import com.rendania.client.service.asset_list.AssetListRepo
import com.rendania.frame.model.Playlist
import com.rendania.frame.model.User
import com.rendania.frame.util.AppLog
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import unnamed.AssetItem
import unnamed.FramePlaylistManager
import unnamed.FrameSelectionManager
import unnamed.MutableLiveValue
import unnamed.UserAccountRepo
import androidx.paging.PagingData
import androidx.paging.cachedIn
import unnamed.isGooglePhotos
import unnamed.loadAssetList

class FramePlaylistDetailViewModel @Inject constructor(
    private val savedStateHandle: SavedStateHandle,
    private val assetListRepo: AssetListRepo,
    private val frameData: FrameSelectionManager,
    private val playlistManager: FramePlaylistManager,
    private val analytics: ClientAnalytics,
    private val userAccountRepo: UserAccountRepo,
) : ViewModel(), DefaultLifecycleObserver {

    /**
     * First is the playlist name, second the selected frame's name or empty.
     */
    private val _titles = MutableLiveValue<Pair<String, String>>()
    val titles: LiveData<Pair<String, String>> = _titles

    private val _isRemoving = MutableLiveValue<Boolean>()
    val isRemoving: LiveData<Boolean> = _isRemoving

    /** A signal to refresh the current list of assets. */
    private val _needsRefresh = MutableLiveValue<Unit>()
    val needsRefresh: LiveData<Unit> = _needsRefresh

    /**
     * Read on first access; a missing or non-Playlist entry under "playlist" makes that access
     * throw.
     */
    val playlist: Playlist by lazy {
        savedStateHandle.get<Any>("playlist") as Playlist
    }


    lateinit var assetList: AssetList

    /**
     * Cached in viewModelScope so repeated collectors share one paging stream; first access needs
     * assetList set by onCreate.
     */
    val collectionFlow: Flow<PagingData<AssetItem>> by lazy {
        assetList.pager.flow.cachedIn(viewModelScope)
    }

    /**
     * Picks ViewIncluded or ViewExcluded for each paging emission, read at emission time rather
     * than at subscription.
     */
    var isIncluded: Boolean = true

    /**
     * Non-Google Photos playlists give false; Google Photos ones give true unless a current user
     * exists and lacks SUNSET_GOOGLE_PHOTOS_1, and no current user also gives true.
     */
    val isAccessible: Boolean by lazy {
        if (playlist.isGooglePhotos()) {
            userAccountRepo.getCurrentUser()?.hasAccess(User.Feature.SUNSET_GOOGLE_PHOTOS_1) ?: true
        } else {
            false
        }
    }

    @Suppress("RedundantOverride")
    override fun onCreate(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onCreate(owner)
        _titles.value = playlist.name to (frameData.selectedFrame?.name ?: "")
        assetList = loadAssetList(savedStateHandle, assetListRepo) {
            // The query needs the selected frame's id; with no frame selected, this lambda throws
            // when run.
            val frame = frameData.selectedFrame ?: throw RuntimeException("no current frame")
            assetListRepo.createHandleFactory().createQuery(playlist, frame.id)
        }

        doTheAnalytics(owner)
    }

    fun doTheAnalytics(owner: LifecycleOwner) {
        val source = ClientData.getInstance().sourceStore.getSource(playlist.sourceId)
        analytics.track(AEvent.Collection.View(source, playlist))

        // Runs in the owner's lifecycleScope, so tracking ends when the owner is destroyed; each
        // emitted PagingData tracks one event.
        owner.lifecycleScope.launch {
            collectionFlow.collect {
                analytics.track(
                    if (isIncluded) {
                        AEvent.Collection.ViewIncluded
                    } else {
                        AEvent.Collection.ViewExcluded
                    }
                )
            }
        }
    }

    fun handleRemovePlaylistDialogResult(removePlaylist: Boolean, removeFromFrame: Boolean) {
        // With both flags false nothing is removed; either flag alone is enough to proceed, and
        // removePlaylist is passed on to the manager.
        if (!(removePlaylist || removeFromFrame)) {
            AppLog.debug(TAG, "handleRemovePlaylistDialogResult, not removing anything")
            return
        }

        val frame = frameData.selectedFrame
        if (frame == null) {
            AppLog.assertFail("handleRemovePlaylistDialogResult with a null current frame")
            return
        }

        // Raised before launch and cleared after the call whether or not it succeeded; a failure
        // posts no refresh.
        _isRemoving.value = true
        viewModelScope.launch {
            val result = playlistManager.removePlaylist(frame.id, playlist, removePlaylist)
            if (result.isSuccess) {
                _needsRefresh.value = Unit
            }
            _isRemoving.value = false
        }

    }
}
