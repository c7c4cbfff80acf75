/*
 * Shows a grid of photos from the view model's asset list, with an album header, an auto-add
 * header, an access notice and an empty state. onCreateView inflates the binding, attaches a
 * lazily built adapter and grid layout, and starts LiveData observers and flow collectors tied to
 * the view lifecycle. The load state drives the spinner and fades the recycler and overlay, while
 * the total count switches between the empty state and an enabled header. Tapping an item opens
 * the detail screen, the album header swaps in a multi-select fragment, and the auto-add header
 * opens the playlist screen.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import com.rendania.client.R
import com.rendania.client.analytics.AContext
import com.rendania.client.analytics.AEvent
import com.rendania.client.analytics.ClientAnalytics
import com.rendania.client.service.asset_list.AssetList
import com.rendania.client.ui.asset_detail.AssetDetailActivity
import com.rendania.client.ui.asset_list.multiselect.MultiSelectAssetListFragment
import com.rendania.client.ui.asset_list.photo_tab.FrameAssetListViewModel
import com.rendania.client.ui.debug.DebugSettings
import com.rendania.client.ui.frameplaylist.FramePlaylistActivity
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

@AndroidEntryPoint
class FrameAssetListFragment : InjectableFragment2(R.layout.fragment_frame_asset_list) {
    companion object {
        fun newInstance(): FrameAssetListFragment {
            return FrameAssetListFragment().apply { arguments = Bundle() }
        }
    }

    /**
     * Set in onCreateView and cleared in onDestroyView; requireBinding throws
     * IllegalStateException if it is read outside that window.
     */
    private var binding: FragmentFrameAssetListBinding? = null
    private val requireBinding: FragmentFrameAssetListBinding
        get() = checkNotNull(binding)

    private val viewModel by viewModels<FrameAssetListViewModel>()

    /**
     * One lazily created instance is shared by the adapter, the detail launch, the multi-select
     * arguments and the playlist start.
     */
    private val loadSettings by lazy {
        AssetImageLoader.LoadSettings(true, true)
    }

    @Inject
    lateinit var debugSettings: DebugSettings
    @Inject
    lateinit var analytics: ClientAnalytics

    /**
     * Fragment-scoped, so it outlives each view; debugSettings must already be injected when
     * setupRecyclerView first touches it.
     */
    private val adapter by lazy {
        AssetAdapter(loadSettings, debugSettings)
    }

    /**
     * Also fragment-scoped and reattached to each new recycler; the span count comes from the
     * adapter.
     */
    private val layoutManager by lazy {
        GridLayoutManager(requireContext(), adapter.spanCount())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model observes the fragment lifecycle, not the view lifecycle, so it keeps
        // observing across view recreation.
        lifecycle.addObserver(viewModel)
    }

    /**
     * The adapter and layout manager outlive the view. Detaching them lets a recreated recycler
     * take them again, because a LayoutManager attached to another RecyclerView is rejected.
     */
    override fun onDestroyView() {
        requireBinding.recycler.layoutManager = null
        requireBinding.recycler.adapter = null
        binding = null
        super.onDestroyView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentFrameAssetListBinding.inflate(inflater, container, false)
        // Keeps layout changes inside the root, such as headers toggling, from animating the
        // root's parents.
        requireBinding.root.layoutTransition.setAnimateParentHierarchy(false)

        // The recycler is wired first. setupAutoAddHeader hides its header before the count
        // collector can show it.
        setupRecyclerView()
        observeAlbumCount()
        setupAutoAddHeader()

        // Newly added items appear at once instead of fading in.
        requireBinding.recycler.itemAnimator?.addDuration = 0

        requireBinding.albumHeader.setOnClickListener(this::onAlbumHeaderClick)

        observeLoadState()
        return requireBinding.root
    }

    private fun setupRecyclerView() {
        // recycler
        requireBinding.recycler.adapter = adapter
        requireBinding.recycler.layoutManager = layoutManager

        // recycler: click listeners
        adapter.selectedItems.observe(viewLifecycleOwner) { selected ->
            val item = selected.item ?: return@observe
            // Passes the list key and the adapter position so the detail screen opens on the same
            // list at the tapped item.
            AssetDetailActivity.launchFromStatic(
                requireActivity(),
                asset = item.asset,
                aContext = AContext.Photos,
                assetListHandle = this.viewModel.assetList.key,
                index = selected.position,
                loadSettings = loadSettings
            )
        }

        startCollectingAssets()
    }

    private fun setupAutoAddHeader() {

        requireBinding.autoAddHeader.let {
            it.isGone = true
            it.setOnClickListener(this::openFramePlaylist)
        }

        startCollectingAlbumCount()
    }

    private fun observeAlbumCount() {
        // For total 3, the header shows the plural string for 3 in neon, the header is enabled,
        // and an analytics event is sent on every non-zero emission.
        viewModel.assetList.totalCount.observe(viewLifecycleOwner) { total ->
            // The total stays null until the first page is in; that counts as an empty album.
            val albumCount = total ?: 0
            if (albumCount != 0) {
                requireBinding.emptyState.isGone = true

                requireBinding.albumHeaderText.let {
                        it.setTextColor(resources.getColor(R.color.twilight_neon))
                        it.text = resources.getQuantityString(
                            R.plurals.debug_photos_in_album_format,
                            albumCount,
                            albumCount
                        ).let { HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY) }
                    }

                requireBinding.albumHeader.isEnabled = true

                analytics.track(AEvent.FramePhotos.AlbumHeaderShown(albumCount))
            } else {
                // For a null or zero total, the header is disabled and shows the fixed explanatory
                // text.
                requireBinding.emptyState.isVisible = true

                requireBinding.albumHeaderText.let {
                    it.setTextColor(resources.getColor(R.color.twilight_steel))
                    it.text = resources.getString(R.string.frame_photos_are_displayed)
                }

                requireBinding.albumHeader.isEnabled = false
            }
        }
    }

    /**
     * Initial shows the spinner and fades content out. Page shows the spinner but leaves content
     * visible. NotLoading hides the spinner and fades content in. Other states change nothing.
     */
    private fun observeLoadState() {
        viewModel.assetList.loadState.observe(viewLifecycleOwner) { loadState ->
            when (loadState) {
                AssetList.LoadState.Initial -> {
                    requireBinding.loading.isVisible = true
                    fadeOutOverlays()
                }
                AssetList.LoadState.Page -> {
                    requireBinding.loading.isVisible = true
                }
                AssetList.LoadState.NotLoading -> {
                    requireBinding.loading.isGone = true
                    fadeInOverlays()
                }
                else -> {}
            }
        }
    }

    private fun startCollectingAlbumCount() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view drops below STARTED and restarts on return.
            // collectLatest abandons an unfinished block when a newer value arrives.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.photoCountFlow.collectLatest { photoCount ->
                    requireBinding.autoAddHeader.isVisible = (photoCount > 0)
                    requireBinding.autoAddText.text = resources.getQuantityString(
                        R.plurals.frame_auto_add_photos_for_count_format, photoCount,
                        photoCount
                    ).let { HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY) }
                }
            }
        }

        // Stays hidden until the first hasAccess value arrives and is shown only while that value
        // is true.
        requireBinding.accessNotice.isGone = true
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.hasAccessFlow.collectLatest { hasAccess ->
                    requireBinding.accessNotice.isVisible = hasAccess
                }
            }
        }
    }

    private fun startCollectingAssets() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.itemsFlow.collectLatest { items ->
                    adapter.submitData(items)
                }
            }
        }
    }

    // fade in helpers

    private fun fadeInOverlays() {
        // A partly faded view is reset to fully transparent, so a fade from alpha 0.4 restarts at
        // 0 and rises to 1 after a 200 ms delay over 250 ms. A view already at 1 stays there.
        if (requireBinding.recycler.alpha < 1f) {
            requireBinding.recycler.alpha = 0f
        }
        requireBinding.recycler.animate()
            .setStartDelay(200)
            .setDuration(250)
            .alpha(1f)
            .start()

        if (requireBinding.overlay.alpha < 1f) {
            requireBinding.overlay.alpha = 0f
        }
        requireBinding.overlay.animate()
            .setStartDelay(200)
            .setDuration(250)
            .alpha(1f)
            .start()
    }

    /**
     * The fade starts immediately from the current alpha, with no reset.
     */
    private fun fadeOutOverlays() {
        requireBinding.recycler.animate()
            .setStartDelay(0)
            .setDuration(250)
            .alpha(0f)
            .start()

        requireBinding.overlay.animate()
            .setStartDelay(0)
            .setDuration(250)
            .alpha(0f)
            .start()
    }

    // clicks

    private fun showMultiSelect() {
        // Captures the grid's current scroll position so multi-select opens at the same place.
        val initialMultiSelectPosition = InitialPositionScroller.Position.from(layoutManager)

        val arguments = MultiSelectAssetListFragment.createArguments(
            assetListHandle = viewModel.assetList.key,
            aContext = AContext.Frame,
            initialPosition = initialMultiSelectPosition,
            assetLoadSettings = loadSettings
        )
        val fragment = MultiSelectAssetListFragment.newInstance(arguments)
        // Replaces the container in the parent manager under the tag "multi_select". The "photo
        // tab" back-stack entry lets Back restore this fragment. Only the enter animation
        // (fade_in) and the pop-exit animation (fade_out) are set.
        parentFragmentManager.beginTransaction()
            .setReorderingAllowed(true)
            .setCustomAnimations(
                R.anim.fade_in,
                0,
                0,
                R.anim.fade_out
            )
            .addToBackStack("photo tab")
            .replace(R.id.frame, fragment, "multi_select")
            .commit()
    }

    /**
     * Sends both analytics events before switching to multi-select.
     */
    private fun onAlbumHeaderClick(v: View) {
        analytics.track(AEvent.FramePhotos.AlbumHeaderTapped)
        analytics.track(AEvent.Added.StartBulkSelect)

        showMultiSelect()
    }

    private fun openFramePlaylist(v: View) {
        // Opens the playlist with no user, using the shared load settings.
        FramePlaylistActivity.start(activity = requireActivity(), user = null, settings = loadSettings)
    }
}
