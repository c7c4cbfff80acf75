/*
 * Shows a list of video clips from ReviewVideoClipsViewModel in a ViewPager, with previous/next
 * arrows, a position counter, a Compose info label, and done and edit buttons. onViewCreated
 * builds a ClipsPagerAdapter from the clips already loaded. LiveData observers then rebuild that
 * adapter when the clips change, advance the pager when selectedAsset changes, and update or close
 * the screen when updatedAsset changes. PageChangeListener sends the selected index and scrolling
 * state back to the view model and refreshes the counter and arrows. Button presses go to a
 * VideoClipsCallback found in onAttach, and each press is tracked in ClientAnalytics.
 */
package com.rendania.client.ui.video_review_clips

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.viewpager.widget.ViewPager
import com.rendania.client.R
import com.rendania.client.analytics.ClientAnalytics
import com.rendania.client.model.AssetWrapper
import com.rendania.client.ui.LoadingFragment
import com.rendania.client.views.AssetDetailButtonView
import unnamed.AppTheme
import unnamed.AssetImageLoader.LoadSettings
import unnamed.AssetPagerAdapter
import unnamed.PagerTransformer
import unnamed.ReviewVideoClipsViewModel
import unnamed.displayableUrl

class ReviewVideoClipsFragment : LoadingFragment() {

    private lateinit var videoViewPager: ViewPager
    /**
     * Set in onAttach and cleared in onDetach, so it can be null; every use goes through a safe
     * call.
     */
    private var clipsCallback: VideoClipsCallback? = null
    private lateinit var carouselLeft: ImageButton
    private lateinit var carouselRight: ImageButton
    private lateinit var counter: TextView
    /**
     * Kept as a field so the updatedAsset observer can pass it to the adapter's updateAsset.
     */
    private lateinit var pagerScrollListener: PageChangeListener

    private val viewModel: ReviewVideoClipsViewModel by viewModels()
    /**
     * Shared by the view, previous, next and done events; the clips observer writes the total
     * video count into it.
     */
    private val analyticsParams = HashMap<String, Any>()

    /**
     * Returns the asset of the page fragment at the current pager item, or null if the adapter is
     * not a ClipsPagerAdapter; readable only after onViewCreated, because videoViewPager is
     * lateinit.
     */
    val currentAsset: AssetWrapper?
        get() {
            val adapter = videoViewPager.adapter
            return if (adapter is ClipsPagerAdapter) {
                val currentFragment = adapter.getFragment(videoViewPager.currentItem)
                    as VideoReviewClipsFragment
                currentFragment.asset
            } else {
                null
            }
        }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        clipsCallback = findCallback(VideoClipsCallback::class.java, context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_review_video_clips, container, false)
    }

    override fun onDetach() {
        super.onDetach()
        clipsCallback = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The next-button lambda and the observers capture this variable itself, not a copy, so a
        // click always sees the count last written by the clips observer.
        var numberOfSelectedVideos = 0

        val composeView = view.findViewById<ComposeView>(R.id.compose_view)

        // Each label emission replaces the Compose content; a null label leaves only the empty
        // theme.
        viewModel.label.observe(viewLifecycleOwner) { label ->
            composeView.setContent {
                AppTheme {
                    if (label != null) {
                        InfoView(label)
                    }
                }
            }
        }

        videoViewPager = view.findViewById<ViewPager>(R.id.viewPager)
        carouselLeft = view.findViewById<ImageButton>(R.id.carousel_left)
        carouselRight = view.findViewById<ImageButton>(R.id.carousel_right)
        counter = view.findViewById<TextView>(R.id.counter)
        val doneButton = view.findViewById<TextView>(R.id.done_button)
        val editButton = view.findViewById<AssetDetailButtonView>(R.id.edit_button)

        val pageTransformer = PagerTransformer(videoViewPager)
        videoViewPager.setPageTransformer(false, pageTransformer)

        pagerScrollListener = PageChangeListener(view)
        videoViewPager.addOnPageChangeListener(pagerScrollListener)

        carouselLeft.setOnClickListener { onPreviousClicked(it) }
        carouselRight.setOnClickListener { onNextClicked(numberOfSelectedVideos, it) }
        doneButton.setOnClickListener { onDoneClicked(it) }
        editButton.setOnClickListener { onEditClicked(it) }

        // The first adapter uses whatever clips are already loaded, or an empty list, and starts
        // at page 0.
        val clips = viewModel.clips.value ?: mutableListOf()

        // Declared var because the clips observer swaps in new adapters and the updatedAsset
        // observer must use the newest one.
        var pagerAdapter = ClipsPagerAdapter(
            ArrayList(clips), 0,
            childFragmentManager, LoadSettings()
        )

        videoViewPager.adapter = pagerAdapter

        // Resets the view model's selection and scrolling state to match a fresh pager at page 0.
        viewModel.setSelectedIndex(0)
        viewModel.setScrolling(false)

        // Listen for changes in clips
        viewModel.clips.observe(viewLifecycleOwner) {
            // The counter is reset to position 1 here whatever the current page; for example, 3
            // clips gives the arguments 1 and 3.
            numberOfSelectedVideos = it.size
            counter.text = counter.resources.getString(R.string.counter_reviewing_videos, 1, numberOfSelectedVideos)
            if (it.size == 1) {
                carouselLeft.visibility = View.INVISIBLE
                carouselRight.visibility = View.INVISIBLE
                counter.visibility = View.INVISIBLE
            }
            analyticsParams.put(ClientAnalytics.KEY_INT_TOTAL_VIDEOS, numberOfSelectedVideos)

            // A rebuild happens when the sizes differ, or when a clip at the same index has the
            // same identifier but a different displayable URL. For example, [A(url1), B] followed
            // by [A(url2), B] rebuilds, while [C, B] of the same size does not.
            var updateClips = false
            if (it.size != pagerAdapter.count) {
                updateClips = true
            } else {
                for ((index, asset) in it.withIndex()) {
                    val oldAsset = pagerAdapter.getAsset(index)
                    if (oldAsset?.representativeAsset?.identifier == asset?.representativeAsset?.identifier) {
                        if (oldAsset?.representativeAsset.displayableUrl() != asset?.representativeAsset.displayableUrl()) {
                            updateClips = true
                        }
                    }
                }
            }

            if (updateClips) {
                // An empty list keeps the old adapter; the start page is clamped, so item 4 with 3
                // new clips starts at item 2.
                if (!it.isEmpty()) {
                    val current: Int = videoViewPager.currentItem.coerceAtMost(it.size - 1)
                    pagerAdapter =
                        ClipsPagerAdapter(it.toMutableList(), current, childFragmentManager, LoadSettings())

                    videoViewPager.adapter = pagerAdapter
                }
            }
        }

        // Snapshot taken at setup; a value equal to it, or a null, lands in the else branch and
        // clears the snapshot, so every later non-null emission advances the pager.
        var selectedAsset: AssetWrapper? = viewModel.selectedAsset.value
        viewModel.selectedAsset.observe(viewLifecycleOwner) {
            // use old value to see if there was really a change
            if (it != null && selectedAsset != it) {
                // increment the currentItem of viewPager
                if (videoViewPager.currentItem < (numberOfSelectedVideos - 1)) {
                    videoViewPager.setCurrentItem(videoViewPager.currentItem + 1)
                } else {
                    videoViewPager.setCurrentItem(0)
                }
            } else {
                selectedAsset = null
            }
        }

        // Same snapshot pattern: a value equal to the snapshot clears it; any other value either
        // finishes the activity when one page is left or updates the asset at the current item.
        var updatedAsset: AssetWrapper? = viewModel.updatedAsset.value
        viewModel.updatedAsset.observe(viewLifecycleOwner) {
            // compare old value with current value to see if became dirty
            if (it == updatedAsset) {
                updatedAsset = null
            } else if (pagerAdapter.count == 1) {
                // if there is one video left, exit
                requireActivity().finish()
            } else {
                pagerAdapter.updateAsset(
                    it.representativeAsset, pagerScrollListener, pageTransformer,
                    videoViewPager.currentItem
                )
            }
        }

        // Logs the screen view once per view creation, using the shared parameter map.
        ClientAnalytics.instance.track(ClientAnalytics.REVIEW_VIDEO_CLIPS_VIEW, analyticsParams)
    }

    /**
     * Stays put on the first page, but the event is still tracked.
     */
    private fun onPreviousClicked(view: View) {
        if (videoViewPager.currentItem > 0) {
            videoViewPager.setCurrentItem(videoViewPager.currentItem - 1)
        }
        ClientAnalytics.instance.track(ClientAnalytics.REVIEW_VIDEO_CLIPS_PREVIOUS, analyticsParams)
    }

    /**
     * Receives the count read at click time; stays put on the last page, but the event is still
     * tracked.
     */
    private fun onNextClicked(numberOfSelectedVideos: Int, view: View) {
        if (videoViewPager.currentItem < (numberOfSelectedVideos - 1)) {
            videoViewPager.setCurrentItem(videoViewPager.currentItem + 1)
        }
        ClientAnalytics.instance.track(ClientAnalytics.REVIEW_VIDEO_CLIPS_NEXT, analyticsParams)
    }

    /**
     * When detached, the callback is null and only the analytics event is sent.
     */
    private fun onDoneClicked(view: View) {
        clipsCallback?.finishReview()
        ClientAnalytics.instance.track(ClientAnalytics.REVIEW_VIDEO_CLIPS_DONE, analyticsParams)
    }

    /**
     * Sets editing in the view model before handing the current asset to the callback; this event
     * uses its own parameter map with the clip length.
     */
    private fun onEditClicked(view: View) {
        val asset = currentAsset
        if (asset != null) {
            viewModel.setEditing(true)
            clipsCallback?.onAssetSelected(asset)
        }
        val analyticsParams = hashMapOf(
            ClientAnalytics.KEY_INT_VIDEO_LENGTH to asset?.representativeAsset?.videoDurationSeconds as Any
        )
        ClientAnalytics.instance.track(ClientAnalytics.REVIEW_VIDEO_CLIPS_EDIT, analyticsParams)
    }

    /**
     * onAssetSelected receives the clip to edit; finishReview is called from the done button.
     */
    interface VideoClipsCallback {
        fun onAssetSelected(clip: AssetWrapper)

        fun finishReview()
    }

    /**
     * Keeps the view model's selection and scrolling state in step with the pager, and updates the
     * counter and arrow state on each page change.
     */
    private inner class PageChangeListener internal constructor(view: View) : ViewPager.OnPageChangeListener {
        override fun onPageSelected(position: Int) {
            val clips = viewModel.clips.value
            // Ignore positions outside the current clip list
            if (clips?.size ?: 0 > position && clips != null) {
                viewModel.setSelectedIndex(position)
            }

            val count = clips?.size ?: 0

            counter.text = counter.resources.getString(R.string.counter_reviewing_videos, position + 1, count)

            // With one clip the arrows stay as the clips observer left them. With 3 clips, page 0
            // dims and disables left, page 2 dims and disables right, and page 1 enables both;
            // with 0 clips, page 0 takes the first branch.
            if (count != 1) {
                if (position == 0) {
                    carouselLeft.alpha = 0.3f
                    carouselRight.alpha = 1.0f
                    carouselLeft.isEnabled = false
                    carouselRight.isEnabled = true
                } else if (position == count - 1) {
                    carouselRight.alpha = 0.3f
                    carouselLeft.alpha = 1.0f
                    carouselLeft.isEnabled = true
                    carouselRight.isEnabled = false
                } else {
                    carouselLeft.alpha = 1.0f
                    carouselRight.alpha = 1.0f
                    carouselLeft.isEnabled = true
                    carouselRight.isEnabled = true
                }
            }
        }

        override fun onPageScrollStateChanged(state: Int) {
            // Scrolling counts as true while dragging or settling; only the idle state clears it.
            viewModel.setScrolling(state != ViewPager.SCROLL_STATE_IDLE)
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    }

    /**
     * Page adapter whose pages are VideoReviewClipsFragment instances; start position and loading
     * settings are passed to AssetPagerAdapter.
     */
    private class ClipsPagerAdapter(
        assets: List<AssetWrapper>, startPos: Int,
        fm: FragmentManager?, assetLoadingSettings: LoadSettings
    ) :
        AssetPagerAdapter<VideoReviewClipsFragment>(assets, startPos, fm, assetLoadingSettings) {

        override fun createFragment(
            asset: AssetWrapper,
            transitionType: Int,
            position: Int
        ): VideoReviewClipsFragment {
            // Each page gets the base adapter's loadingSettings and its own position.
            return VideoReviewClipsFragment.newInstance(
                asset, transitionType, loadingSettings, position
            )
        }
    }
}
