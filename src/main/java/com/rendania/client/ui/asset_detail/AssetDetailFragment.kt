/*
 * Shows a horizontally paged list of assets, one page at a time, with a details panel and action
 * buttons for whichever asset is snapped into view. Paging data from the activity-scoped view
 * model goes into the adapter while the view is at least started. Each time a scroll settles, or
 * the adapter reports updated pages, the snapped holder's item and position go back to the view
 * model through setFrameAsset. The view model answers through observed live data (UI state,
 * dialogs, load state, asset/frame pairs), which rebinds the controls and rebuilds the share and
 * show-now helpers. Back presses are handed to the view model along with whether any include or
 * exclude ids were recorded.
 */
package com.rendania.client.ui.asset_detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import androidx.recyclerview.widget.PagerSnapHelper
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.rendania.client.R
import com.rendania.client.analytics.AContext
import com.rendania.client.analytics.AEvent
import com.rendania.client.analytics.ClientAnalytics
import com.rendania.client.model.AssetWrapper
import com.rendania.client.service.asset_list.AssetList
import com.rendania.client.ui.AuraActivity
import com.rendania.client.ui.debug.DebugSettings
import com.rendania.frame.model.DisplayableAsset
import com.rendania.frame.util.Logger
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import unnamed.AssetDetailAdapter
import unnamed.AssetDetailImageViewHolder
import unnamed.AssetDetailUiState
import unnamed.AssetImageLoader
import unnamed.AssetMoreMenuBinding
import unnamed.FrameCarouselAction
import unnamed.FragmentArguments
import unnamed.FragmentAssetDetailBinding
import unnamed.HiltLoadingFragment
import unnamed.NavigationHelper
import unnamed.ShareController
import unnamed.SnapOnScrollListener
import unnamed.createDialog
import unnamed.findEditablePhoto
import unnamed.setupCaptionView
import unnamed.setUpEditCaptionView

class AssetDetailFragment : HiltLoadingFragment() {

    /**
     * Read lazily from the bundle built by createArguments, and first needed when the share helper
     * is built; if the key is missing, the non-null cast throws.
     */
    private val analyticContext: AContext by lazy { arguments?.get("analyticContext") as AContext }
    /**
     * Scoped to the activity, so the view model and its current index outlive this fragment's view
     * and are shared with other fragments of the same activity.
     */
    private val viewModel: AssetDetailViewModel by activityViewModels()
    /**
     * May be null when the caller passed none, and goes to the adapter unchanged.
     */
    private val assetLoadSettings: AssetImageLoader.LoadSettings? by lazy {
        FragmentArguments.getArgument(this, "assetLoadSettingsKey", AssetImageLoader.LoadSettings::class.java)
    }

    /**
     * Built once per fragment instance, so it outlives each view; the item callback ignores null
     * items and otherwise navigates to a detail screen for the item's asset.
     */
    private val adapter: AssetDetailAdapter by lazy {
        AssetDetailAdapter(
            assetLoadSettings
        ) { item ->
            if (item != null) {
                showAssetDetail(item.asset)
            }
        }
    }

    @set:Inject
    lateinit var debugSettings: DebugSettings
    @set:Inject
    lateinit var analytics: ClientAnalytics
    /**
     * Assigned in onCreateView; reading views before then throws because the property is lateinit.
     */
    private lateinit var _views: FragmentAssetDetailBinding
    private val views: FragmentAssetDetailBinding
        get() = _views
    /**
     * Rebuilt on every asset-state emission and null until the first one, in which case a share
     * tap only notifies the view model.
     */
    private var shareHelper: ShareController? = null
    /**
     * Null until an asset-state emission carries a frame.
     */
    private var displayNowHelper: FrameCarouselAction? = null
    /**
     * Kept so a later setupRecycler call can unregister the previous listener first, because the
     * adapter outlives each view.
     */
    private var pagesUpdatedListener: (() -> Unit)? = null

    /**
     * Wires the pager, snapping, page-settle reporting and the remove animation, then restores the
     * view model's last index.
     */
    private fun setupRecycler(binding: FragmentAssetDetailBinding, adapter: AssetDetailAdapter) {
        binding.recycler.adapter = adapter
        val layoutManager = PendingScrollTargetLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        binding.recycler.layoutManager = layoutManager

        // PagerSnapHelper settles on exactly one page after a fling or drag.
        val snapHelper: SnapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(binding.recycler)
        binding.recycler.addOnScrollListener(
            SnapOnScrollListener(snapHelper, 1, true) {
                // The callback gets an adapter position; the holder is null when that position is
                // not laid out, and then nothing is reported.
                val holder = binding.recycler.findViewHolderForAdapterPosition(it) as AssetDetailImageViewHolder?
                holder?.item?.let { asset ->
                    viewModel.setFrameAsset(asset, it)
                }

            }
        )

        // After a short delay, report the item the snap helper settled on
        pagesUpdatedListener?.let { adapter.removeOnPagesUpdatedListener(it) }
        // Captured once, so coroutines launched by later page updates are cancelled with this view
        // rather than with the fragment.
        val viewScope = viewLifecycleOwner.lifecycleScope
        val listener: () -> Unit = {
            viewScope.launch {
                // Each page update launches its own coroutine, so three quick updates produce
                // three reports, each 500 ms after its own update.
                delay(500)
                // findSnapView returns null when the list has no children, and then nothing is
                // reported.
                snapHelper.findSnapView(layoutManager)
                    ?.let { snap ->
                        val holder = binding.recycler.getChildViewHolder(snap) as AssetDetailImageViewHolder?
                        val asset = holder?.item
                        if (holder != null && asset != null) {
                            // bindingAdapterPosition is RecyclerView.NO_POSITION (-1) if the
                            // holder lost its binding during the delay.
                            viewModel.setFrameAsset(asset, holder.bindingAdapterPosition)
                        }
                    }
            }
        }
        pagesUpdatedListener = listener
        adapter.addOnPagesUpdatedListener(listener)

        // Animator that shrinks and fades the item out
        binding.recycler.itemAnimator = object : DefaultItemAnimator() {
            // Returning true marks an animation as pending; the list treats the holder as removed
            // only once dispatchRemoveFinished runs in the end action.
            override fun animateRemove(holder: RecyclerView.ViewHolder?): Boolean {
                if (holder != null) {
                    holder.itemView.animate()
                        .scaleX(0f)
                        .scaleY(0f)
                        .alpha(0f)
                        .setDuration(500)
                        .withEndAction {
                            // Restored for reuse, then reported so the list detaches and recycles it.
                            holder.itemView.apply { scaleX = 1f; scaleY = 1f; alpha = 1f; z = 0f }
                            dispatchRemoveFinished(holder)
                        }
                        .start()
                    // Applied right after starting the animation, so for the 500 ms shrink the
                    // item draws below its neighbours; the end action resets z to 0.
                    holder.itemView.z = -0.5f // Underneath the list
                }
                return true
            }
        }
        // Null on first entry, so the list starts at position 0; after a view recreation it
        // returns to the last settled page.
        viewModel.currentIndex?.let {
            layoutManager.scrollToPending(it)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is activity-scoped, but each new fragment instance registers it on its
        // own lifecycle.
        lifecycle.addObserver(viewModel)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Runs on every view creation, so coming back from the back stack logs the view event
        // again.
        analytics.track(AEvent.PhotoDetail.View(viewModel.canEditCaptions()))
        _views = FragmentAssetDetailBinding.inflate(inflater, container, false)
        setupRecycler(views, adapter)
        views.shareButton.setOnClickListener {
            viewModel.onShareTapped()
            shareHelper?.onClick(views.shareButton)
        }
        // The info button shows the local-delete explanation dialog and also reports a tooltip
        // tap.
        views.infoButton.setOnClickListener { showDeleteDialog() }
        views.positionButton.setOnClickListener {
            viewModel.openCropFragment(requireActivity().supportFragmentManager)
        }
        views.editButton.setOnClickListener {
            showMoreMenu()
        }
        views.showNowButton.setOnClickListener {
            viewModel.onShowNowTapped()
            displayNowHelper?.onClick(views.showNowButton)
        }
        views.removeButton.setOnClickListener { viewModel.showRemoveConfirmation() }
        views.metaDataDateTaken.setOnClickListener { viewModel.openDatePicker(findNavController()) }
        // Caption views stay unwired when the view model disallows caption edits.
        if (viewModel.canEditCaptions()) {
            setupCaptionView(views.captionComposeView, viewModel)
            setUpEditCaptionView(views.editCaptionComposeView, viewModel)
        }
        // Every emitted state must be non-null; the !! throws otherwise.
        viewModel.uiStateLive.observe(viewLifecycleOwner) { bindDetails(it!!) }
        // The spinner shows for initial and page loads and hides once nothing is loading; any
        // other state leaves it as it is.
        viewModel.assetListStore.loadState.observe(viewLifecycleOwner, {
            when (it) {
                AssetList.LoadState.NotLoading -> {
                    views.progress.visibility = GONE
                }
                AssetList.LoadState.Initial, AssetList.LoadState.Page -> {
                    views.progress.visibility = VISIBLE
                }
                else -> {
                }
            }
        })
        viewModel.dialogLive.observe(viewLifecycleOwner) {
            createDialog(it!!, requireActivity()).show()
        }
        // A true emission closes the whole activity; the spinner is hidden in both cases.
        viewModel.listBecameEmptyLive.observe(viewLifecycleOwner) {
            views.progress.visibility = GONE
            if (it!!) {
                requireActivity().finish()
            }
        }
        // Each emission pairs an asset with an optional frame, and the share helper is replaced
        // for that asset.
        viewModel.assetStateLive.observe(viewLifecycleOwner) {
            val asset = it.first
            val frame = it.second
            shareHelper = ShareController(
                this@AssetDetailFragment.getActivity() as AuraActivity,
                views.shareButton,
                AssetWrapper(asset),
                "AssetInfo: ShareSuccess",
                "AssetInfo: ShareFailure",
                analyticContext.name
            )
            // With no frame, the error is logged and displayNowHelper keeps its previous value.
            frame?.let { frm ->
                displayNowHelper = FrameCarouselAction(
                    this@AssetDetailFragment.getActivity() as AuraActivity,
                    R.id.menu_open_in_frame,
                    -1,
                    AssetWrapper(asset),
                    "",
                    frm.id
                )
            } ?: Logger.error("Cannot make FrameCarouselAction with no frame picker or frame")

        }

        // Enabled from the start and registered against viewLifecycleOwner, so it is removed when
        // this view is destroyed.
        val callback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // For example, one included id and no excluded ids gives didEdit true, so the
                // spinner shows while the view model closes.
                val didEdit = viewModel.includedIds.size > 0 || viewModel.excludedIds.size > 0
                views.progress.visibility = if (didEdit) VISIBLE else GONE
                viewModel.handleClosingDetails(didEdit)
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, callback)
        startCollecting()
        return views.root
    }


    /**
     * The tooltip tap is reported even when context is null and no dialog is shown.
     */
    private fun showDeleteDialog() {
        context?.let { AlertDialog.Builder(it) }?.apply {
            setTitle("")
            setMessage(getString(R.string.dialog_delete_asset_local_description))
            setPositiveButton(getString(R.string.ok), null)
            show()
        }
        viewModel.onTooltipTapped()
    }

    /**
     * repeatOnLifecycle stops collecting when the view drops below STARTED and restarts on return;
     * collectLatest cancels an unfinished submitData when newer paging data arrives.
     */
    private fun startCollecting() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.pagingData.collectLatest { item ->
                    adapter.submitData(item)
                }
            }
        }
    }

    private fun showAssetDetail(asset: DisplayableAsset) {
        with(NavigationHelper) {
            // The asset is passed under the "asset" key, going from home to the assetDetail
            // destination.
            findNavController().navigateSafe(
                R.id.home,
                R.id.assetDetail,
                args = bundleOf("asset" to asset)
            )
        }
    }

    private fun showMoreMenu() {
        val bottomDialog = BottomSheetDialog(requireContext())
        val binding = AssetMoreMenuBinding.inflate(bottomDialog.layoutInflater)
        bottomDialog.setContentView(binding.root)
        // The edit option is only greyed out when no editable photo is found; its click handler is
        // still set.
        if (findEditablePhoto(viewModel.frameAsset?.asset) == null) {
            binding.editOption.setTextColor(ContextCompat.getColor(bottomDialog.context, R.color.disabledTextColor))
        }
        binding.editOption.setOnClickListener {
            bottomDialog.dismiss()
            viewModel.openEditVideo(findNavController())
        }
        binding.positionOption.setOnClickListener {
            bottomDialog.dismiss()
            viewModel.openCropFragment(requireActivity().supportFragmentManager)
        }
        binding.cancelOption.setOnClickListener {
            bottomDialog.dismiss()
        }
        bottomDialog.show()
    }

    /**
     * Maps one UI state onto the panel; each metadata row is hidden when its value is null.
     */
    private fun bindDetails(state: AssetDetailUiState) {
        with(views) {
            includeExcludeLayout.visibility = if (state.showIncludeExclude == true) VISIBLE else GONE
            includeExcludeDividerBottom.visibility = if (state.showIncludeExclude == true) VISIBLE else GONE
            // The listener is detached before isChecked is set, so this programmatic change does
            // not call onIncludeExcludeChanged; it is reattached only when inclusion is known.
            includeExcludeSwitch.setOnCheckedChangeListener(null)
            includeExcludeSwitch.isChecked = state.isAssetIncluded ?: false
            if (state.isAssetIncluded != null) {
                includeExcludeSwitch.setOnCheckedChangeListener { _, isChecked ->
                    viewModel.onIncludeExcludeChanged(isChecked)
                }
            }
            // An unknown inclusion is treated differently in two places: it leaves the switch
            // unchecked but marks the current page's holder as included.
            viewModel.currentIndex?.let {
                (recycler.findViewHolderForAdapterPosition(it) as AssetDetailImageViewHolder?)?.setIncluded(state.isAssetIncluded ?: true)
            }
            detailsText.text = state.infoText
            shareButton.visibility = if (state.canShare) VISIBLE else GONE
            positionButton.visibility = if (state.crop) VISIBLE else GONE
            editButton.visibility = if (state.editVideo) VISIBLE else GONE
            showNowButton.visibility = if (state.canShowNow ?: false) VISIBLE else GONE
            removeButton.visibility = if (state.canRemove) VISIBLE else GONE

            // Date taken
            metaDataDateTaken.visibility = if (state.dateTaken == null) GONE else VISIBLE
            metaDataDateTakenText.text = state.dateTaken

            // Location
            metaDataLocation.visibility = if (state.location == null) GONE else VISIBLE
            metaDataLocationText.text = state.location

            // User
            metaDataUser.visibility = if (state.takenBy == null) GONE else VISIBLE
            metaDataUserText.text = state.takenBy
        }
    }

    companion object {

        /**
         * These keys must match the ones read by analyticContext and assetLoadSettings; a null
         * load setting is stored as is.
         */
        fun createArguments(aContext: AContext,
                            assetLoadSettings: AssetImageLoader.LoadSettings?): Bundle {
            return bundleOf(
                "analyticContext" to aContext,
                "assetLoadSettingsKey" to assetLoadSettings
            )
        }
    }
}
