/*
 * Loads the playlists of the frame held in FrameSelectionManager.selectedFrame, preferring a fresh
 * copy from FrameAPI and falling back to the cached frame when that call fails. Each successful
 * fetch, and each updateAlbumCount call, publishes album totals into two state flows. Per-user
 * filtering and the per-user count flow are built on that same fetch. Playlist removal records an
 * analytics event and then calls the API, reporting the result as a Kotlin Result.
 */
package unnamed

import android.util.Log
import com.rendania.client.analytics.AEvent
import com.rendania.client.analytics.ClientAnalytics
import com.rendania.client.api.FrameAPI
import com.rendania.client.api.call.ApiResult
import com.rendania.client.api.call.apiCall
import com.rendania.frame.model.Playlist
import com.rendania.frame.model.User
import java.util.UUID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flow

class FramePlaylistManager(
    private val frameAPI: FrameAPI,
    private val frameData: FrameSelectionManager,
    private val clientAnalytics: ClientAnalytics
) {

    companion object

    private val _totalAlbumCount = MutableStateFlow(0)
    /**
     * Exposes the same flow object as _totalAlbumCount, typed as MutableStateFlow.
     */
    val totalAlbumCount: MutableStateFlow<Int> = _totalAlbumCount

    private val _visibleAlbumCount = MutableStateFlow(0)
    /**
     * Counts only album playlists for which isGooglePhotos is true.
     */
    val visibleAlbumCount: MutableStateFlow<Int> = _visibleAlbumCount

    /**
     * A cold flow: each collection runs a new fetch, and a failed fetch emits 0.
     */
    fun albumCountFor(user: User): Flow<Int> = flow {
        val count = playlistsForCurrentFrameAddedBy(user).getOrNull()?.size ?: 0
        emit(count)
    }

    suspend fun playlistsForCurrentFrame(): Result<List<Playlist>> {
        // With no selected frame the result is a failure and no count is emitted.
        val currentFrame = frameData.selectedFrame ?: return Result.failure(IllegalStateException("no current frame"))

        val freshFrame = when (val result = apiCall {
            frameAPI.frame(currentFrame.id)
        }) {
            is ApiResult.Failure -> {
                Log.e("FramePlaylistManager", "failed to fetch fresh frame, using cached copy")
                // On fetch failure the cached playlists are returned and both counts keep their
                // previous values.
                return Result.success(currentFrame.playlists)
            }
            is ApiResult.Success -> result.value.frame
        }

        // Example: a fresh frame with 5 album playlists, 2 from Google Photos, emits 5 as the
        // total and 2 as the visible count.
        _totalAlbumCount.emit(freshFrame.playlists.albumPlaylists.size)
        _visibleAlbumCount.emit(freshFrame.playlists.albumPlaylists.count { it.isGooglePhotos() })

        return Result.success(freshFrame.playlists)
    }

    /**
     * Keeps playlists whose userId equals user.id; a failure from playlistsForCurrentFrame passes
     * through unchanged.
     */
    suspend fun playlistsForCurrentFrameAddedBy(user: User): Result<List<Playlist>> {
        return playlistsForCurrentFrame()
            .map { playlists ->
                playlists.filter { it.userId == user.id }
            }
    }

    suspend fun removePlaylist(
        frameId: UUID,
        playlist: Playlist,
        keepAssets: Boolean
    ): Result<Unit> {
        // The event is tracked before the API call, so it is recorded even when removal fails.
        clientAnalytics.track(
            AEvent.FrameDrawer.Save(
                AEvent.FrameDrawer.Props(
                    1,
                    0,
                    playlist.type.toString(),
                    "",
                    keepAssets
                )
            )
        )

        // User-managed and Google Photos playlists are identified by localIdentifier with sourceID
        // "current"; every other playlist is identified by its id string.
        val body = if (playlist.isManagedByUser() || playlist.isGooglePhotos()) {
            FrameAPI.RemovePlaylistBody(albumLocalIdentifier = playlist.localIdentifier, sourceID = "current", keepAssets = keepAssets)
        } else {
            FrameAPI.RemovePlaylistBody(playlistID = playlist.id.toString(), keepAssets = keepAssets)
        }

        return when (val result = apiCall {
            frameAPI.removePlaylist(frameId, body)
        }) {
            is ApiResult.Success -> Result.success(Unit)
            is ApiResult.Failure -> Result.failure(result.exception)
        }
    }

    /**
     * Recomputes the counts from the cached selected frame without a network call, and does
     * nothing when no frame is selected.
     */
    suspend fun updateAlbumCount() {
        val currentFrame = frameData.selectedFrame ?: return
        _totalAlbumCount.emit(currentFrame.playlists.albumPlaylists.size)
        _visibleAlbumCount.emit(currentFrame.playlists.albumPlaylists.count { it.isGooglePhotos() })
    }

}
