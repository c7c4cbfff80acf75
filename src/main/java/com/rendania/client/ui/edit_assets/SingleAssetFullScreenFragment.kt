/*
 * Shows one asset full screen, playing it with ExoPlayer when it is a video and loading it into a
 * zoomable image view otherwise. onCreateView hides the system and action bars, locks the
 * orientation to match the asset, and wires swipe-to-dismiss listeners; onDetach undoes those
 * changes and releases the player. Zoom touches and dismiss callbacks are not acted on directly.
 * They are written into the ViewModel's touchEvents and closeEvents, whose observers forward the
 * touch to a swipe listener or pop the back stack, and then reset the value.
 */
package com.rendania.client.ui.edit_assets

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.ui.DefaultTimeBar
import com.google.android.exoplayer2.ui.PlayerView
import com.rendania.client.R
import com.rendania.client.analytics.ClientAnalytics
import com.rendania.client.views.ImageZoomView.ZoomTouchListener
import com.rendania.frame.model.Asset
import com.rendania.frame.util.AppLog
import javax.inject.Inject
import unnamed.AssetImageLoader
import unnamed.BaseFragment
import unnamed.ColorUtils
import unnamed.DisplayUtils
import unnamed.SingleAssetFullScreenBinding
import unnamed.displayableUrl
import unnamed.toLocalAsset

class SingleAssetFullScreenFragment : BaseFragment(R.layout.single_asset_full) , SwipeDismissTouchListener.DismissListener, ZoomTouchListener {
    /**
     * Set at the start of onCreateView; reading views before that throws.
     */
    private lateinit var _views: SingleAssetFullScreenBinding
    private val views: SingleAssetFullScreenBinding
        get() = _views
    @Inject
    lateinit var analytics: ClientAnalytics
    private val viewModel: SingleAssetFullScreenFragmentViewModel by viewModels()
    /**
     * Built only for video assets in onCreateView, and released both when a new one replaces it
     * and in onDetach.
     */
    private var player: ExoPlayer? = null
    private fun hideSystemBars() {
        // API 30 and later use WindowInsetsController, so bars reappear briefly after a swipe from
        // the screen edge and then hide again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            requireActivity().window.insetsController?.apply {
                systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                hide(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
            }
        } else {
            // Older releases use the visibility flags instead: IMMERSIVE keeps the bars hidden
            // until the user swipes, and the LAYOUT flags lay content out as if the bars were
            // absent.
            requireActivity().window.decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_IMMERSIVE)
        }
    }

    private fun showSystemBars() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            requireActivity().window.insetsController?.apply {
                show(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
            }
        } else {
            // Clearing every flag brings back the normal bars on releases before API 30.
            requireActivity().window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
        }
    }

    @SuppressLint("SourceLockedOrientationActivity", "ClickableViewAccessibility")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _views = SingleAssetFullScreenBinding.inflate(inflater, container, false)
        hideSystemBars()
        // The cast requires the host activity to be an AppCompatActivity.
        val supportActionBar = (activity as AppCompatActivity).supportActionBar
        supportActionBar?.hide()
        // The player view's listener gets the PlayerView, so a tap there toggles its controls;
        // both listeners move singleAssetFullLayout, but each keeps its own drag state.
        views.playerView.setOnTouchListener(createSwipeListener(views.playerView))
        views.singleAssetFullLayout.setOnTouchListener(createSwipeListener(null))
        // A null result (no player for a video) is reported like a missing asset
        viewModel.asset?.run {
            // onDetach sets the orientation back to portrait.
            if(isPortrait) {
                requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } else {
                requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }

            if (isVideo) {
                views.apply {
                    // The !! requires the layout to contain these player control views, or this
                    // line throws a NullPointerException.
                    val replayButton = root.findViewById<ImageView>(R.id.exo_playback_replay)!!
                    val backArrow = root.findViewById<ImageView>(R.id.exo_playback_back)!!

                    applyControlPadding()

                    replayButton.setOnClickListener { onReplayClick(it) }
                    backArrow.setOnClickListener { onBackClick(it) }
                    imageZoomView.visibility = View.GONE
                    // The controls hide 2000 ms after they are last shown.
                    playerView.controllerShowTimeoutMs = 2000
                    closeButton.visibility = View.GONE
                // Releases a player left over from an earlier view of this fragment before
                // building a new one.
                player?.release()
                // Playback pauses when audio becomes noisy, such as when headphones are unplugged.
                player = ExoPlayer.Builder(requireContext())
                    .setHandleAudioBecomingNoisy(true)
                    .build()
                playerView.player = player!!
            }

            var muri = this.toLocalAsset().displayableUrl()
            var loaded = false
            // A local copy of the mutable property lets the null check below smart-cast it.
            val player = player
            // The asset's displayable URL is tried first; if it or the player is missing, a full
            // Asset's videoUrl is used instead.
            if (muri != null && player != null) {
                player.setMediaItem(MediaItem.fromUri(muri))
                loaded = true
            }
            if (!loaded && this is Asset) {
                val url = this.videoUrl
                if (url != null) {
                    muri = url.toString()
                    player?.setMediaItem(MediaItem.fromUri(muri))
                }
            }
            player?.apply {
                // Resets speed and pitch to normal before preparing and starting the chosen media
                // item.
                setPlaybackParameters(PlaybackParameters.DEFAULT)
                prepare()
                play()
            }
            } else {
                val loader = AssetImageLoader(this, views.imageZoomView, views.imageZoomView.resources.displayMetrics.widthPixels.toFloat() )
                // While the image loads, Glide shows the default background color as a
                // placeholder.
                val defaultBg = ColorDrawable(ColorUtils.getColor(views.imageZoomView.context, R.color.default_bg))

                // Only images wire the close button; videos hide it and use the back arrow in the
                // player controls instead.
                views.playerView.visibility = View.GONE
                loader.setAdjustBounds(false,false)
                loader.loadImage( AssetImageLoader.LoadSettings(false, false), Glide.with(this@SingleAssetFullScreenFragment),
                    RequestOptions().placeholder(defaultBg), null)
                views.closeButton.setOnClickListener {
                    onCloseClick(it)
                }

            }
        } ?: run {
            AppLog.assertFail("missing current asset selected or is not a local asset")
        }

        // One listener is built here and reused for every forwarded zoom touch.
        val zoomSwipeListener = createSwipeListener(null)
        viewModel.touchEvents.observe(viewLifecycleOwner) {
            if(it == null) return@observe
            // Forwarded events all go to one listener, so drag state carries across events.
            zoomSwipeListener.onTouch(views.singleAssetFullLayout, it)
            // Resetting the value after forwarding, together with the null guard, keeps one event
            // from being handled twice.
            viewModel.touchEvents.value = null
        }

        viewModel.closeEvents.observe(viewLifecycleOwner) {
            if(!it) return@observe
            findNavController().popBackStack()
            // Setting the value back to false after popping keeps the same close request from
            // navigating again.
            viewModel.closeEvents.value = false
        }
        return views.root
    }

    private fun createSwipeListener(playerView: PlayerView?): SwipeDismissTouchListener {
        // Every listener drags singleAssetFullLayout and reports its dismissals to this fragment.
        return SwipeDismissTouchListener(views.singleAssetFullLayout, playerView, this)
    }

    override fun onZoomTouch(event: MotionEvent) {
        // The event goes through the ViewModel rather than being handled here; the observer in
        // onCreateView passes it to the zoom swipe listener.
        viewModel.touchEvents.value = event
    }

    override fun onDismiss(dismissed: Boolean) {
        // The dismissed flag is ignored, so any call closes the screen through closeEvents.
        viewModel.closeEvents.value = true
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onDetach() {
        super.onDetach()
        // Reverses onCreateView: frees the player, restores portrait orientation, and shows the
        // system and action bars.
        player?.release()
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        showSystemBars()

        val supportActionBar = (activity as AppCompatActivity).supportActionBar
        supportActionBar?.show()
    }

    private fun applyControlPadding() {
        views.apply {
            val exoBack = root.findViewById<ImageView>(R.id.exo_playback_back)!!
            val exoReplay = root.findViewById<ImageView>(R.id.exo_playback_replay)!!
            val timeBar = root.findViewById<DefaultTimeBar>(R.id.exo_progress)!!
            // This one 12 dp value, converted by DisplayUtils, sets every offset below: right
            // padding on the time bar, top and right padding on the back arrow, and left and
            // bottom margins on the replay button.
            val adjusted = DisplayUtils.dpToPx(12, resources)
            val exoLayout = (exoReplay.layoutParams) as ViewGroup.MarginLayoutParams
            timeBar.setPadding(0, 0, adjusted, 0)
            exoBack.setPadding(0, adjusted, adjusted, 0)
            exoLayout.setMargins(adjusted, 0, 0, adjusted)
        }
    }

    private fun onReplayClick(view: View) {
        // Rewinds the current media to its start.
        player?.seekTo(0)
    }

    private fun onBackClick(view: View) {
        findNavController().popBackStack()
    }

    private fun onCloseClick(view: View) {
        findNavController().popBackStack()
    }
}
