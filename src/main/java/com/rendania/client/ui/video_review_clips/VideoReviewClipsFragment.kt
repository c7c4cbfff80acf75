/*
 * Shows one video asset in a review pager and plays it with ExoPlayer only while it is the current
 * asset and scrolling has stopped. The view model's isScrolling, currentAsset and
 * shouldStopPlayback LiveData all feed updateForAsset, which either prepares or releases the
 * player. onPause always releases the player, and onResume prepares it again under the same
 * conditions. When the asset's clip changes through onRectChanged, the player is rebuilt only if
 * the clip start moved. The replay and remove buttons report analytics with the shared
 * analyticsParams map, which is filled once in onViewCreated.
 */
package com.rendania.client.ui.video_review_clips

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.ClippingMediaSource
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.ui.PlayerView
import com.rendania.client.R
import com.rendania.client.analytics.ClientAnalytics
import com.rendania.client.data.AssetChanged
import com.rendania.client.model.AssetWrapper
import com.rendania.client.model.LocalAsset
import com.rendania.frame.model.DisplayableAsset
import unnamed.AssetImageLoader
import unnamed.ColorUtils
import unnamed.ImageTransitionFragment
import unnamed.ReviewVideoClipsViewModel
import unnamed.displayableUrl

class VideoReviewClipsFragment : ImageTransitionFragment(), AssetChanged.RectChangeListener {

    override fun getLayoutResId() = R.layout.fragment_review_video_clip
    /**
     * Acts only when replaceAsset reports a change. With no player, one is built. With a null
     * asset, nothing happens. If the clip start differs from the one the player was built with,
     * the player is torn down and rebuilt. If the start is unchanged, the running player is kept.
     * For example, videoClipStart 3 gives 3_000_000, which matches a stored 3_000_000, so no
     * rebuild happens.
     */
    override fun onRectChanged(asset: DisplayableAsset?, forced: Boolean) {
        if(this.asset.replaceAsset(asset)) {
            // Only need to re-prepare player
            // when the clip start changed
            player.let { playerVal ->
                when {
                    null == playerVal -> {
                        preparePlayer()
                    }
                    null == asset -> {
                        return@let
                    }
                    clipStartMicros != asset.videoClipStart?.let { it.toLong() * 1_000_000 } -> {
                        playerVal.stop()
                        playerVal.release()
                        // Clearing player first is required, because preparePlayer would otherwise
                        // just seek the old player to 0 instead of building a source with the new
                        // clip window.
                        player = null
                        preparePlayer()
                    }
                }
            }
        }
    }

    private val viewModel: ReviewVideoClipsViewModel by viewModels()
    private lateinit var videoView: PlayerView
    private var player: ExoPlayer? = null
    /**
     * Clip start in microseconds used for the current player's source, or null when the source is
     * unclipped; onRectChanged compares against it.
     */
    private var clipStartMicros: Long? = null


    /**
     * The video view stays INVISIBLE until the first frame renders or 100 ms after playback
     * starts, whichever comes first. The end of playback is forwarded to the view model.
     */
    inner class PlayerListener: Player.Listener {
        private fun revealVideo(fragment: VideoReviewClipsFragment) {
            fragment.videoView.visibility = View.VISIBLE
        }
        override fun onRenderedFirstFrame() {
            this@VideoReviewClipsFragment.videoView.visibility = View.VISIBLE
        }
        override fun onIsPlayingChanged(isPlaying: Boolean) {
            if(isPlaying) {
                videoView.postDelayed(
                    { revealVideo(this@VideoReviewClipsFragment) },
                    DELAY_VIDEO_REVEAL)
            }
        }
        @Deprecated("Deprecated in Java")
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            if(Player.STATE_ENDED == playbackState) {
                // With a ClippingMediaSource, STATE_ENDED arrives at the clip end rather than the
                // file end.
                this@VideoReviewClipsFragment.viewModel.onPlaybackEnded(asset)
            }
        }
    }

    private val playerListener = PlayerListener()

    /**
     * An existing player restarts from position 0 of its source, which for a clipped source is the
     * clip start. Otherwise a new player is built and bound to the view before the URL check, so a
     * null URL leaves an empty player attached.
     */
    private fun preparePlayer() {
        val playerVal = player
        if(null != playerVal) {
            playerVal.seekTo(0L)
            playerVal.play()
        } else {
            val context = requireContext()
            val newPlayer = ExoPlayer.Builder(context)
                .setHandleAudioBecomingNoisy(true)
                .build()
            player = newPlayer
            videoView.player = newPlayer
            val videoUrl = displayableAsset.displayableUrl()
            if(null == videoUrl) {
                return
            }
            val defaultMediaSource = DefaultMediaSourceFactory(requireContext())
                .createMediaSource(MediaItem.fromUri(videoUrl))
            val clippingMediaSource = displayableAsset.videoClipStart?.let { videoClipStart ->
                clipStartMicros = videoClipStart.toLong() * 1_000_000
                // For example, a start of 4 and a duration of 10 give a window from 4_000_000 to
                // 14_000_000 microseconds.
                ClippingMediaSource(
                    defaultMediaSource,
                    videoClipStart.toLong() * 1_000_000,
                    (videoClipStart.toLong() + displayableAsset.videoDurationSeconds.toLong()) * 1_000_000
                )
            } ?: run {
                // Resetting to null keeps onRectChanged from comparing against a stale start from
                // an earlier source.
                clipStartMicros = null
                defaultMediaSource
            }
            newPlayer.let {
                newPlayer.setMediaSource(clippingMediaSource)
                newPlayer.addListener(playerListener)
                newPlayer.prepare()
                newPlayer.play()
            }
        }
    }

    private fun releasePlayer() {
        // Hiding the view here means the next playback stays hidden until PlayerListener reveals
        // it again. A null player is tolerated.
        videoView.visibility = View.INVISIBLE
        val playerVal = player
        if(null != playerVal) {
            playerVal.release()
            playerVal.removeListener(playerListener)
        }
        player = null
        videoView.player = null
    }

    /**
     * Plays only when isScrolling is not true, so null counts as stopped, and the displayed
     * asset's identifier matches this fragment's. Every other case releases the player.
     */
    private fun updateForAsset(isScrolling: Boolean?, currentlyDisplayedAsset: AssetWrapper?) {
        if (true != isScrolling) {
            if (currentlyDisplayedAsset?.representativeAsset?.identifier == displayableAsset.identifier) {
                preparePlayer()
                return
            }
        }
        releasePlayer()
    }

    override fun onPause() {
        super.onPause()

        releasePlayer()
    }

    override fun onResume() {
        super.onResume()

        // Unlike updateForAsset, this requires isScrolling to be exactly false, so a null value
        // does not start playback.
        if (viewModel.isScrolling.value == false) {
            if (viewModel.currentAsset.value?.representativeAsset?.identifier == displayableAsset.identifier) {
                preparePlayer()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val replayButton = view.findViewById<ImageView>(R.id.btn_replay)
        val removeButton = view.findViewById<ImageView>(R.id.btn_remove)
        videoView = view.findViewById<PlayerView>(R.id.video)
        // A negative timeout keeps the controller shown instead of auto-hiding it.
        videoView.controllerShowTimeoutMs = -1
        videoView.controllerHideOnTouch = false
        videoView.visibility = View.INVISIBLE

        // These locals are captured by the observers below, so each observer pairs its new value
        // with the latest value of the other LiveData.
        var isScrolling = viewModel.isScrolling.value
        val canRemove = viewModel.canRemove.value ?: false
        var currentlyDisplayedAsset = viewModel.currentAsset.value
        currentlyDisplayedAsset?.representativeAsset?.let { asset ->
            analyticsParams[ClientAnalytics.KEY_INT_VIDEO_LENGTH] = asset.videoDurationSeconds
            // Set only when the duration fits within the maximum clip length.
            if(asset.videoDurationSeconds <= LocalAsset.MAX_VIDEO_CLIP_DURATION_SECONDS) {
                analyticsParams[ClientAnalytics.KEY_BOOLEAN_VIDEO_NO_TRIM_NEEDED] = true
            }
        }

        // A URL of "loading" swaps the frame card for the placeholder.
        if("loading" == displayableAsset.displayableUrl()) {
            view.findViewById<View>(R.id.placeholder).visibility = View.VISIBLE
            view.findViewById<CardView>(R.id.cv_frameblock).visibility = View.INVISIBLE
        } else {
            view.findViewById<View>(R.id.placeholder).visibility = View.GONE
            view.findViewById<CardView>(R.id.cv_frameblock).visibility = View.VISIBLE
        }

        AssetChanged.create(view.context, lifecycle, this)

        replayButton.setOnClickListener {
            // Restarts from the clip start; does nothing when no player exists.
            player?.seekTo(0L)
            ClientAnalytics.instance.track(ClientAnalytics.REVIEW_VIDEO_CLIPS_REPLAY, analyticsParams)
        }

        if (canRemove) {
            removeButton.visibility = View.VISIBLE
            removeButton.setOnClickListener { showRemoveDialog() }
        } else {
            removeButton.visibility = View.GONE
        }

        viewModel.isScrolling.observe(viewLifecycleOwner, Observer {
            isScrolling = it
            updateForAsset(it, currentlyDisplayedAsset)
        })
        viewModel.currentAsset.observe(viewLifecycleOwner, Observer{
            currentlyDisplayedAsset = it
            updateForAsset(isScrolling, it)
        })

        // A false value re-evaluates with scrolling treated as stopped, so playback resumes if
        // this is the current asset.
        viewModel.shouldStopPlayback.observe(viewLifecycleOwner, Observer {
            if (it) {
                releasePlayer()
            } else {
                updateForAsset(false, currentlyDisplayedAsset)
            }
        })
    }

    private fun removeCurrentAsset() {
        viewModel.removeAsset(asset)
    }

    private fun showRemoveDialog() {
        val dialog = AlertDialog.Builder(requireContext(), R.style.pushd_alert_dialog_style)
            .setTitle(getString(R.string.string_remove_video))
            .setMessage(getString(R.string.review_video_subtitle))
            .setNegativeButton(R.string.string_keep) {_, _ ->
                ClientAnalytics.instance.track(
                    ClientAnalytics.REVIEW_VIDEO_CLIPS_PROMPT_REMOVE_VIDEO_CANCEL,
                    analyticsParams
                )
            }
            .setPositiveButton(R.string.string_yes_remove) { _, _ ->
                removeCurrentAsset()
                ClientAnalytics.instance.track(
                    ClientAnalytics.REVIEW_VIDEO_CLIPS_PROMPT_REMOVE_VIDEO_CONFIRM,
                    analyticsParams
                )
            }
            .setOnCancelListener {
                ClientAnalytics.instance.track(
                    ClientAnalytics.REVIEW_VIDEO_CLIPS_PROMPT_REMOVE_VIDEO_CANCEL,
                    analyticsParams
                )
            }
            .create()
        dialog.setOnShowListener {
            // getButton only returns the button once the dialog is shown, hence the show listener.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
                ColorUtils.getColor(requireContext(), R.color.brand_red)
            )
        }
        dialog.show()
        ClientAnalytics.instance.track(ClientAnalytics.REVIEW_VIDEO_CLIPS_PROMPT_REMOVE_VIDEO, analyticsParams)
    }

    /**
     * A single map shared by every tracking call in this fragment; entries are added in
     * onViewCreated.
     */
    val analyticsParams = HashMap<String, Any>()

    companion object {
        const val DELAY_VIDEO_REVEAL = 100L

        fun newInstance(
            asset: AssetWrapper,
            transitionType: Int,
            assetLoadingSettings: AssetImageLoader.LoadSettings,
            initPosition: Int
        ): VideoReviewClipsFragment {
            val fragment = VideoReviewClipsFragment()
            // The state is passed through fragment arguments rather than fields, so it survives
            // the fragment being recreated.
            fragment.arguments = ImageTransitionFragment.createArgs(asset, transitionType, assetLoadingSettings, initPosition)
            return fragment
        }
    }
}
