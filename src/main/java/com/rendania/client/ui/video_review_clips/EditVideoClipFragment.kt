/*
 * Shows one video asset with a trimmer so the user can pick the clip start, and reports that start
 * in milliseconds. The asset comes from the arguments built by newFragment. It is read in onAttach
 * and bound to both the trimmer and the player view in onViewCreated. Each trim move seeks and
 * pauses the player, then a main-thread handler restarts playback shortly after. Saving hands the
 * asset and start to the host listener, the view model and analytics.
 */
package com.rendania.client.ui.video_review_clips

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.fragment.app.viewModels
import com.google.android.exoplayer2.ui.PlayerView
import com.rendania.client.R
import com.rendania.client.analytics.ClientAnalytics
import com.rendania.client.model.LocalAsset
import com.rendania.client.ui.LoadingFragment
import com.rendania.client.views.DisplayableAssetSquareView
import com.rendania.client.views.VideoTrimmerView
import com.rendania.frame.util.AppLog
import unnamed.AssetImageLoader
import unnamed.ReviewVideoClipsViewModel

/**
 * The fragment is the trimmer's listener only while its view exists: it registers in onViewCreated
 * and unregisters in onDestroyView.
 */
class EditVideoClipFragment: LoadingFragment(), VideoTrimmerView.TrimListener {
    private var listener: EditVideoClipListener? = null
    private var asset: LocalAsset? = null

    private lateinit var videoTrimmerView: VideoTrimmerView
    private lateinit var assetView: DisplayableAssetSquareView
    private lateinit var saveButton: View

    private lateinit var videoPlayHandler: Handler

    private val viewModel: ReviewVideoClipsViewModel by viewModels()

    /**
     * True when the trimmer start differs from the asset's stored clip start, or when there is no
     * stored start; a stored start of 1500 with the trimmer at 1500 ms gives false. It reads the
     * trimmer view, so it is only usable between onViewCreated and onDestroyView.
     */
    val isTrimChanged: Boolean
        get() {
            val localAsset: LocalAsset? = arguments?.getParcelable("asset")
            val originalStart = localAsset?.videoClipStart ?: return true
            return videoTrimmerView.startPositionMs != originalStart.toLong()
        }

    /**
     * Falls back to zero seconds when the argument or its duration is absent.
     */
    val clipDurationSeconds: Float
        get() = arguments?.getParcelable<LocalAsset>("asset")?.videoDurationSeconds ?: 0.0f

    interface EditVideoClipListener {
        fun onClipTrimmed(asset: LocalAsset, startPositionMs: Long)
    }

    companion object {
        fun createArguments(asset: LocalAsset): Bundle {
            return bundleOf(
                "asset" to asset
            )
        }

        @JvmStatic
        fun newFragment(asset: LocalAsset): EditVideoClipFragment {
            return EditVideoClipFragment().apply {
                arguments = createArguments(asset)
            }
        }
    }

    /**
     * The position arrives in seconds: exactly zero leaves the save state unchanged, and 2.5 seeks
     * the player to 2500 ms.
     */
    override fun onTrimPositionChanged(seconds: Float) {
        if (seconds > 0)
            saveButton.isEnabled = true

        assetView.videoPlayer?.seekTo((seconds * 1000).toLong())

        // Pausing keeps the preview still while the handles move; only the delayed post below
        // resumes it.
        assetView.videoPlayer?.pause()

        // resume playback 100 ms after the last trim change
        videoPlayHandler.removeCallbacksAndMessages(null)
        videoPlayHandler.postDelayed({ playAssetVideo() }, 100L)
    }

    private fun playAssetVideo() {
        assetView.videoPlayer?.play()
    }

    val orientation: String
        get() {
            val localAsset: LocalAsset? = arguments?.getParcelable("asset")
            return if (localAsset != null) {
                if (localAsset.isPortrait) "portrait" else "landscape"
            } else {
                ""
            }
        }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The listener is nullable, so without a host callback a save still reaches the view model
        // and analytics.
        listener = findCallback(EditVideoClipListener::class.java, context)
        // Throws if there are no arguments or the value under this key is not a LocalAsset, since
        // requireArguments and the cast do not fall back.
        asset = requireArguments()["asset"] as LocalAsset
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
        // Marks clip editing as finished in the view model once the fragment leaves its host.
        viewModel.setEditingClip(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bound to the main looper so the delayed play calls run on the UI thread, where the
        // player is driven.
        videoPlayHandler = Handler(Looper.getMainLooper())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_edit_video_clip, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        videoTrimmerView.setTrimListener(null)
        // Drops any pending delayed play so it cannot reach the player after the view is gone.
        videoPlayHandler.removeCallbacksAndMessages(null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        videoTrimmerView = view.findViewById(R.id.video_trimmer)
        assetView = view.findViewById(R.id.display_video)
        asset?.let { asset ->
            videoTrimmerView.setAsset(asset)
            assetView.bindWithAutoPlay(asset, AssetImageLoader.LoadSettings(), lifecycle, false)
            videoTrimmerView.setTrimListener(this)

            // enabled once the trim position moves
            saveButton = view.findViewById<View>(R.id.save_trim_button).apply {
                isEnabled = false
                setOnClickListener { v -> onSaveClicked(asset, v) }
            }
        } ?: run {
            AppLog.assertFail("missing current video selected or is not a local asset")
        }

        // keep the player controller visible and hide the play button and status overlay
        view.findViewById<PlayerView>(R.id.vpv_video_view).apply {
            setControllerHideOnTouch(false)
            // A negative timeout keeps the controller on screen instead of hiding it after a
            // delay.
            setControllerShowTimeoutMs(-1)
        }
        view.findViewById<ImageView>(R.id.play_button_image).isGone = true
        view.findViewById<ConstraintLayout>(R.id.const_video_status).isGone = true
        // when clicked - replay the video from clip start pos
        view.findViewById<ImageView>(R.id.replay).setOnClickListener { v -> onReplayClicked(v) }

        ClientAnalytics.apply { getInstance().track(EDIT_VIDEO_CLIP_VIEW) }
    }

    private fun onSaveClicked(asset: LocalAsset, view: View) {
        // The host is told before the view model saves, and both get the current trimmer start in
        // milliseconds.
        listener?.onClipTrimmed(asset, videoTrimmerView.startPositionMs)

        viewModel.saveClip(asset)
        ClientAnalytics.apply {
            getInstance().track(
                EDIT_VIDEO_CLIP_SAVE,
                hashMapOf(
                    KEY_INT_VIDEO_LENGTH to asset.videoDurationSeconds,
                    KEY_STRING_VIDEO_ASPECT to if (asset.isPortrait) "portrait" else "landscape",
                    KEY_INT_VIDEO_ORIGINAL_OFFSET to asset.videoClipStart,
                    KEY_INT_VIDEO_NEW_OFFSET to videoTrimmerView.startPositionMs
                )
            )
        }
    }

    private fun onReplayClicked(view: View) {
        // Replay starts from the trimmed start rather than from the beginning of the video.
        assetView.videoPlayer?.seekTo(videoTrimmerView.startPositionMs)
        assetView.videoPlayer?.play()
        ClientAnalytics.apply { getInstance().track(EDIT_VIDEO_CLIP_REPLAY) }
    }


}
