/*
 * Shows the session's scanned pages in a ViewPager2 for review and turns four on-screen controls
 * into scan-flow actions. The fragment-scoped review ViewModel supplies the page list as observed
 * data. The activity-scoped flow ViewModel outlives this fragment's view, remembers the current
 * page index and receives 1-based position reports. Each control tracks an analytics event with
 * the page count before acting, and page-scroll callbacks keep the button states, the reported
 * position and the remembered index in step.
 */
package com.rendania.client.ui.scanner

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.viewpager2.widget.ViewPager2
import com.rendania.client.analytics.AEvent
import com.rendania.client.analytics.ClientAnalytics
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import unnamed.ComponentFragment
import unnamed.FragmentComponent
import unnamed.ScannedImageManager
import unnamed.ScannerReviewAdapter
import unnamed.ViewPagerBinding

@AndroidEntryPoint
class ScannerReviewFragment : ComponentFragment() {

    private val reviewViewModel by viewModels<ScannerReviewFragmentViewModel>()
    private val flowViewModel by activityViewModels<ScannerFlowActivityViewModel>()
    private lateinit var _views: ViewPagerBinding
    /**
     * Reading this before onCreateView has assigned _views throws
     * UninitializedPropertyAccessException.
     */
    private val views get() = _views
    @Inject
    lateinit var imageManager: ScannedImageManager
    /**
     * Evaluated once, on first access (the first control click), from whatever list pages holds at
     * that moment, or 0 if none is loaded yet; it then keeps that value.
     */
    private val pageCount by lazy { reviewViewModel.pages.value?.size ?: 0 }
    @Inject
    lateinit var analytics: ClientAnalytics

    override fun injectMembers(component: FragmentComponent) {
        component.injectScannerReviewFragment(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering the ViewModel as a lifecycle observer makes its onResume reload the pages
        // every time this fragment resumes.
        lifecycle.addObserver(reviewViewModel)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _views = ViewPagerBinding.inflate(inflater, container, false)

        views.layoutTwo.setOnClickListener {
            analytics.track(AEvent.ReviewScans.ScanAgain(pageCount))
            // Clearing the remembered index makes the pages observer fall back to the last page
            // the next time it runs.
            flowViewModel.currentIndex = null
            flowViewModel.onCameraReady()
        }

        views.layoutOne.setOnClickListener {
            analytics.track(AEvent.ReviewScans.AddDate(pageCount))
            flowViewModel.navigateToDatePicker(views.reviewViewPager.currentItem)
        }

        views.imageTwo.setOnClickListener {
            analytics.track(AEvent.ReviewScans.Back(pageCount))
            // With the pager on item 0, this stays at 0 instead of going to -1.
            val newIndex = (views.reviewViewPager.currentItem - 1).coerceAtLeast(0)
            views.reviewViewPager.setCurrentItem(newIndex)
        }

        views.imageOne.setOnClickListener {
            analytics.track(AEvent.ReviewScans.Next(pageCount))
            // With 3 pages maxIndex is 2, so Next on item 2 stays on item 2; with no adapter it is
            // 0.
            val maxIndex = views.reviewViewPager.adapter?.itemCount?.minus(1) ?: 0
            val newIndex = (views.reviewViewPager.currentItem + 1).coerceAtMost(maxIndex)
            views.reviewViewPager.setCurrentItem(newIndex)
        }

        setupPager()
        // Sets the initial enabled state before any scroll callback has fired.
        updateNavButtons()

        return views.getRoot()
    }

    private fun setupPager() {
        val adapter = ScannerReviewAdapter()
        val pager = views.reviewViewPager
        pager.adapter = adapter

        reviewViewModel.pages.observe(viewLifecycleOwner) { pages ->
            adapter.setPages(pages)
            flowViewModel.currentIndex
            // Fall back to the last page when no index was remembered
            val index = flowViewModel.currentIndex ?: (adapter.itemCount - 1)
            // With 3 pages and no remembered index, this jumps to item 2 without animation.
            pager.setCurrentItem(index, false)
        }

        pager.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // This callback fires repeatedly during a drag, and position is the first page
                // currently displayed, so the stored index follows the page being scrolled from
                // until the scroll settles.
                updateNavButtons()
                reportPosition()
                flowViewModel.currentIndex = position
            }
        })
    }

    private fun reportPosition() {
        // Converted to 1-based, so with 4 pages on item 0 this reports setIndexes(1, 4).
        val index = views.reviewViewPager.currentItem + 1
        val count = views.reviewViewPager.adapter?.itemCount ?: 0
        flowViewModel.setIndexes(index, count)
    }

    private fun updateNavButtons() {
        val pager = views.reviewViewPager
        views.imageTwo.isEnabled = pager.currentItem > 0
        // With 3 pages on item 2, 3 < 3 is false, so Next is disabled while Back stays enabled;
        // with no pages both are disabled.
        views.imageOne.isEnabled = pager.currentItem + 1 < (pager.adapter?.itemCount ?: 0)
    }
}
