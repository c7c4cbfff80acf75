/*
 * Square FrameLayout that sizes an inner media layout to the asset's aspect ratio and loads the
 * image through AssetImageLoader. For video assets it also builds an ExoPlayer in the PlayerView
 * child. Binding stores the asset and registers this view as a lifecycle observer. Loading runs at
 * once when the view already has a width, and otherwise on the next layout with changed bounds.
 * Pausing releases the player and resuming rebuilds it. Autoplay bindings also listen for asset
 * rect changes and clip the video to the asset's start and duration.
 */
package com.rendania.client.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.GlideException
import com.google.android.exoplayer2.source.ClippingMediaSource
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.rendania.client.R
import com.rendania.client.analytics.ClientAnalytics
import com.rendania.client.data.AssetChanged
import com.rendania.frame.model.DisplayableAsset
import com.rendania.frame.util.AppLog
import unnamed.AssetImageLoader
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import androidx.lifecycle.LifecycleObserver
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.bumptech.glide.request.RequestOptions
import com.google.android.exoplayer2.SeekParameters
import unnamed.displayableUrl

// A square view that displays an image loaded via AssetImageLoader, or a video if the asset is one.
class DisplayableAssetSquareView(
        context: Context,
        attrs: AttributeSet?): FrameLayout(context, attrs), LifecycleObserver,
        AssetChanged.RectChangeListener
{
    // This is the asset last bound. clear() nulls it, so later layouts, resumes and rect changes
    // reload nothing.
    private var currentAsset: DisplayableAsset? = null
    private var player: ExoPlayer? = null
    // Start offset in microseconds that the live player was built with. setupVideoPlayer compares
    // it with clipAssetId to decide whether the current player can be kept.
    private var clipStartMicros: Long? = null
    // Identifier of the asset the live player was built for. Only set on autoplay views.
    private var clipAssetId: Any? = null
    private var loadSettings = AssetImageLoader.LoadSettings()
    // Decides whether the video is clipped and whether rect-change updates are subscribed.
    private var autoPlay = false

    val videoPlayer: ExoPlayer? get() = player

    init {
        // Inflate the child views
        View.inflate(context, R.layout.view_displayable_asset_square, this)
    }

    // Drops the asset, image and player and hides the video surface. clipStartMicros and
    // clipAssetId keep their values.
    fun clear() {
        currentAsset = null
        val ivImage = requireViewById<ImageView>(R.id.ivImage)
        ivImage.setImageDrawable(null)
        val playerView = requireViewById<PlayerView>(R.id.pvVideoPlayer)
        cleanUpVideoPlayer()
        playerView.visibility = GONE
    }

    fun bind(asset: DisplayableAsset, loadSettings: AssetImageLoader.LoadSettings, lifecycle: Lifecycle) {
        bindWithAutoPlay(asset, loadSettings, lifecycle, autoPlay = true)
    }

    fun bindWithAutoPlay(
        asset: DisplayableAsset,
        loadSettings: AssetImageLoader.LoadSettings,
        lifecycle: Lifecycle,
        autoPlay: Boolean
    ) {
        this.currentAsset = asset
        this.loadSettings = loadSettings
        this.autoPlay = autoPlay
        lifecycle.addObserver(this)
        if (autoPlay) {
            // Autoplay views subscribe to rect changes, which arrive in onRectChanged.
            AssetChanged.create(context, lifecycle, this)
        }
        // Sizing needs the measured width, so an unmeasured view waits for onLayout.
        if (width > 0) {
            loadImage(asset)
        } else {
            // Asset will be loaded in onLayout
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun cleanUpVideoPlayer() {
        player?.let {
            it.stop()
            it.release()
        }
        player = null
    }

    private fun loadImage(assetZ: DisplayableAsset) {
        val lpImage = requireViewById<View>(R.id.displayable_asset_media_layout).layoutParams
        val ivImage = requireViewById<ImageView>(R.id.ivImage)

        val imageLoader = AssetImageLoader(assetZ, ivImage, width.toFloat())
        imageLoader.setAdjustBounds(false, false)
        // A zero width or height falls back to a square. A landscape aspect fills the width and
        // shrinks the height: width 300 with aspect 1.5 gives height 200. Otherwise the height is
        // filled and the width is height times aspect: height 300 with aspect 0.5 gives width 150.
        val aspect =
            if (assetZ.width == 0f || assetZ.height == 0f) {
                1f
            } else {
                imageLoader.getAspectRatio(loadSettings)
            }
        if (aspect > 1f) {
            lpImage.width = ViewGroup.LayoutParams.MATCH_PARENT
            lpImage.height = (width / aspect).toInt()
        } else {
            lpImage.width = (height * aspect).toInt()
            lpImage.height = ViewGroup.LayoutParams.MATCH_PARENT
        }

        // Both callbacks only record an analytics event and return false, so Glide still applies
        // the drawable or the error to the target itself.
        imageLoader.loadImage(
            loadSettings, Glide.with(this), RequestOptions(),
            object : RequestListener<Drawable> {
                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    ClientAnalytics.getInstance().track("GiftMessage: AddPhoto")
                    return false
                }
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    ClientAnalytics.getInstance().track("GiftMessage: PhotoError")
                    return false
                }
            })

        val playerView = requireViewById<PlayerView>(R.id.pvVideoPlayer)
        // The image is loaded for videos too, and the player view is shown only for video assets.
        if (assetZ.isVideo) {
            playerView.visibility = VISIBLE
            setupVideoPlayer(assetZ, playerView)
        } else {
            playerView.visibility = GONE
        }
    }

    // Restarts playback from position 0; with a clipping source, that position is the clip start.
    fun rewindVideo() {
        if (player != null) {
            player!!.seekTo(0L)
            player!!.play()
        }
    }

    private fun setupVideoPlayer(assetZ: DisplayableAsset, playerView: PlayerView) {
        val assetClipStart = assetZ.videoClipStart
        // Converts seconds to microseconds, so a clip start of 3 becomes 3000000. No clip start
        // means 0.
        val clipStart = if (assetClipStart != null) assetClipStart.toLong() * 1000000 else 0L

        if (player != null) {
            // The player is kept only when its recorded asset and start match. With clipStartMicros null
            // it is always rebuilt.
            if (clipStartMicros != null && clipStartMicros == clipStart && clipAssetId == assetZ.identifier) {
                // Video is unchanged, so don't reset it.
                return
            } else {
                // Asset or start time is different, so clean up old player and continue
                cleanUpVideoPlayer()
            }
        }

        val uri = assetZ.displayableUrl()
        if (uri != null) {
            // Create a player
            val context = context
            val dataSourceFactory = DefaultMediaSourceFactory(context)
            val mediaSourceFactory: MediaSource =
                    dataSourceFactory.createMediaSource(MediaItem.fromUri(uri))
            // If we are using an autoplay view, then clip the media source to the desired portion
            var src: MediaSource = mediaSourceFactory
            if (autoPlay) {
                clipStartMicros = clipStart
                clipAssetId = assetZ.identifier
                // For example, a start of 3 s and a duration of 5 s clip the video to 3000000
                // through 8000000 microseconds.
                val clipEndMicros = clipStartMicros!! + assetZ.videoDurationSeconds.toLong() * 1000000
                // The clipping start/end times are in microseconds, while the asset's clip
                // start and duration are in seconds, so multiply them by 1000000.
                src = ClippingMediaSource(
                        mediaSourceFactory, clipStartMicros!!, clipEndMicros)
            }
            // Lazy preparation delays preparing media sources until the player needs them.
            val mediaPlayer = ExoPlayer.Builder(context)
                    .setUseLazyPreparation(true)
                    .build()
            playerView.setPlayer(mediaPlayer)

            // Load the source
            mediaPlayer.setMediaSource(src)
            mediaPlayer.setSeekParameters(SeekParameters.DEFAULT)
            mediaPlayer.prepare()
            player = mediaPlayer
        } else {
            // Without a URL no player is created, and player stays null.
            AppLog.assertFail("setupVideoPlayer cannot play video, not displayableUri for asset ${assetZ.identifier}")
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun maybeSetupVideoAgain() {
        val asset = currentAsset ?: return
        val playerView = requireViewById<PlayerView>(R.id.pvVideoPlayer)
        if (playerView.visibility == VISIBLE && asset.isVideo) {
            setupVideoPlayer(asset, playerView)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Only a layout with changed bounds reloads, since sizing depends on width and height.
        if (changed) {
            currentAsset?.let {
                loadImage(it)
            }
        }
    }

    override fun onRectChanged(currentAsset: DisplayableAsset?, isExpanded: Boolean) {
        // Updates for other assets are ignored. A matching asset replaces the stored one and is
        // applied by reloading, or left for the next layout if the view has no width.
        if (currentAsset == null || currentAsset.identifier != this.currentAsset?.identifier) {
            return
        }

        this.currentAsset = currentAsset
        if (width > 0) {
            loadImage(currentAsset)
        } else {
            // The view has not yet been measured or it is "gone". Load will occur when it is re-laid out.
        }
    }
}
