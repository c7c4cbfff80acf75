/*
 * Loads the playlists installed on the selected frame, optionally only those added by the user
 * from saved state, and exposes them as UI models with a title and a loading flag. It must be
 * registered as a lifecycle observer: onCreate sets the title and tracks a view event, and every
 * onResume reloads the list and starts a folder sync.
 */
package com.rendania.client.ui.frameplaylist

import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.rendania.client.analytics.AEvent
import com.rendania.client.analytics.ClientAnalytics
import com.rendania.frame.model.User
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import unnamed.FolderSyncHelper
import unnamed.FramePlaylistManager
import unnamed.FrameSelectionManager
import unnamed.MutableLiveValue
import unnamed.PlaylistUiModel

/** Shows the currently installed playlists on the current frame. */
@HiltViewModel
class FramePlaylistListViewModel @Inject constructor(
    private val savedStateHandle: SavedStateHandle,
    private val framePlaylistManager: FramePlaylistManager,
    private val frameData: FrameSelectionManager,
    private val analytics: ClientAnalytics,
    @ApplicationContext
    private val appContext: Context,
    private val ioDispatcher: CoroutineDispatcher,
) : ViewModel(), DefaultLifecycleObserver {
    private val _albums = MutableLiveValue<List<PlaylistUiModel>>()
    val albums: LiveData<List<PlaylistUiModel>> = _albums

    private val _title = MutableLiveValue<String>()
    val title: LiveData<String> = _title

    private val _loading = MutableLiveValue<Boolean>()
    val loading: LiveData<Boolean> = _loading

    /**
     * Read once at construction; null means all playlists on the frame are listed.
     */
    val user: User? = savedStateHandle.get<User>("user")

    private fun updateTitle() {
        val frame = frameData.selectedFrame
        // Just blank if there's no current frame
        _title.value = frame?.name ?: ""
    }

    @Suppress("RedundantOverride")
    override fun onCreate(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onCreate(owner)
        updateTitle()
        analytics.track(AEvent.Collections.View)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        loadAlbums()

        // Launched in a new MainScope rather than viewModelScope, so clearing the ViewModel does
        // not cancel the sync; it runs on ioDispatcher.
        MainScope().launch(ioDispatcher) {
            FolderSyncHelper.syncFoldersToServer(appContext)
        }
    }

    fun loadAlbums() {
        // Raised before the load and cleared after it either way; on failure albums keeps its
        // previous value.
        _loading.value = true

        viewModelScope.launch {
            val result = if (user != null) {
                framePlaylistManager.playlistsForCurrentFrameAddedBy(user = user)
            } else {
                framePlaylistManager.playlistsForCurrentFrame()
            }

            result.onSuccess { playlists ->
                _albums.value = playlists.map {
                    PlaylistUiModel(
                        playlist = it,
                        displayName = it.name,
                        representativeAsset = it.getPrimaryAsset(),
                        numItems = it.numAssets ?: 0
                    )
                }
            }

            _loading.value = false
        }
    }
}
