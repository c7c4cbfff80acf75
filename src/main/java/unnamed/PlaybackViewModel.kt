/*
 * Process-wide singleton that holds playback UI state as pairs: a private mutable source and a
 * public read-only LiveData view of it. Every setter goes through postValue rather than setting
 * the value directly. As a result, it can be called from any thread, and observers receive the
 * change later on the main thread. Several posts made before delivery can collapse into the last
 * one. Because this is a single object, all screens that read it share the same state.
 */
package unnamed

import androidx.lifecycle.LiveData
import com.rendania.client.model.AssetWrapper
import com.rendania.frame.model.DisplayableAsset
import com.rendania.frame.model.Frame
import com.rendania.frame.model.Playlist

object PlaybackViewModel {
    private val assetsSource = MutableLiveValue<List<AssetWrapper>>()
    /**
     * Each public property is typed as LiveData, so only this object's setters can change the
     * values.
     */
    val assets: LiveData<List<AssetWrapper>> = assetsSource

    private val framesSource = MutableLiveValue<Collection<Frame>>()
    val frames: LiveData<Collection<Frame>> = framesSource

    private val playlistsSource = MutableLiveValue<Collection<Playlist>>()
    val playlists: LiveData<Collection<Playlist>> = playlistsSource

    private val overlayVisibleSource = MutableLiveValue<Boolean>()
    val overlayVisible: LiveData<Boolean> = overlayVisibleSource

    private val pagerIndexSource = MutableLiveValue<Int>()
    val pagerIndex: LiveData<Int> = pagerIndexSource

    private val lastVideoPlayedSource = MutableLiveValue<AssetWrapper>()
    val lastVideoPlayed: LiveData<AssetWrapper> = lastVideoPlayedSource

    private val lastVideoRemovedSource = MutableLiveValue<AssetWrapper>()
    val lastVideoRemoved: LiveData<AssetWrapper> = lastVideoRemovedSource

    private val controlsVisibleSource = MutableLiveValue<Boolean>()
    val controlsVisible: LiveData<Boolean> = controlsVisibleSource

    private val lastVideoReviewedSource = MutableLiveValue<DisplayableAsset>()
    val lastVideoReviewed: LiveData<DisplayableAsset> = lastVideoReviewedSource

    private val titleSource = MutableLiveValue<String>()
    val title: LiveData<String> = titleSource

    /**
     * This is the only source given an initial value, so observers of enabled see true until
     * setEnabled posts another value.
     */
    private val enabledSource = MutableLiveValue<Boolean>(true)
    val enabled: LiveData<Boolean> = enabledSource

    fun setEnabled(value: Boolean) {
        enabledSource.postValue(value)
    }

    /**
     * A null index is posted to observers unchanged.
     */
    fun setPagerIndex(currentSelectedPagerIndex: Int?) {
        pagerIndexSource.postValue(currentSelectedPagerIndex)
    }

    fun setFrames(frames: Collection<Frame>) {
        framesSource.postValue(frames)
    }

    fun setOverlayVisible(value: Boolean) {
        overlayVisibleSource.postValue(value)
    }

    fun setLastVideoPlayed(lastVideoPlayed: AssetWrapper) {
        lastVideoPlayedSource.postValue(lastVideoPlayed)
    }

    fun setLastVideoRemoved(lastVideoRemoved: AssetWrapper) {
        lastVideoRemovedSource.postValue(lastVideoRemoved)
    }

    fun setLastVideoReviewed(lastVideoReviewed: DisplayableAsset) {
        lastVideoReviewedSource.postValue(lastVideoReviewed)
    }

    fun setPlaylists(playlists: Collection<Playlist>) {
        playlistsSource.postValue(playlists)
    }

    /**
     * Null is forwarded to observers unchanged.
     */
    fun setTitle(value: String?) {
        titleSource.postValue(value)
    }

    fun setControlsVisible(value: Boolean) {
        controlsVisibleSource.postValue(value)
    }

    fun setAssets(assets: List<AssetWrapper>) {
        assetsSource.postValue(assets)
    }
}
