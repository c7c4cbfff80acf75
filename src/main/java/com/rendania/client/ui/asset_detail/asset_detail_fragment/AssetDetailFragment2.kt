/*
 * Shows assets as a horizontal list that snaps one item at a time, and keeps a fragment-scoped
 * ViewModel and an activity-shared ViewModel told which asset is centred. onCreateView inflates
 * the binding, wires the RecyclerView through bindAdapter, hooks up the buttons and observes the
 * ViewModel's LiveData streams. Snap events push the current asset into both ViewModels. The
 * fragment ViewModel answers with a UI state that applyUiModel renders, and with an asset state
 * that rebuilds the share and show-now handlers the buttons call. Paging data is collected only
 * while the view is at least STARTED.
 */
package com.rendania.client.ui.asset_detail.asset_detail_fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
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
import com.rendania.client.ui.asset_detail.AssetDetailActivityViewModel
import com.rendania.client.ui.debug.DebugSettings
import com.rendania.frame.model.DisplayableAsset
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import unnamed.AssetDetailAdapter
import unnamed.AssetDetailImageViewHolder
import unnamed.AssetDetailUiState
import unnamed.AssetListHandle
import unnamed.BaseFragment
import unnamed.BottomSheetAssetOptionsBinding
import unnamed.FragmentAssetDetail2Binding
import unnamed.NavigationHelper
import unnamed.FrameCarouselAction
import unnamed.ShareController
import unnamed.SnapOnScrollListener
import unnamed.createDialog

class AssetDetailFragment2 : BaseFragment() {
    /**
     * Assigned in onCreateView. Reading views before that throws because the lateinit is not yet
     * initialized.
     */
    private lateinit var _views: FragmentAssetDetail2Binding
    private val views: FragmentAssetDetail2Binding get() = _views
    lateinit var analytics: ClientAnalytics
    /**
     * Read lazily from the bundle built by newInstance under the same key. The cast throws if the
     * argument is absent.
     */
    private val analyticContext: AContext by lazy { arguments?.get("analyticContext") as AContext }

    /**
     * Scoped to this fragment, while activityViewModel is shared with the host activity and its
     * other fragments.
     */
    private val viewModel: AssetDetail2ViewModel by viewModels()
    private val activityViewModel: AssetDetailActivityViewModel by activityViewModels()

    /**
     * Both handlers stay null until assetStateLive first emits, so share and show-now clicks
     * before then only reach the ViewModel.
     */
    private var shareHandler: ShareController? = null
    private var showNowHandler: FrameCarouselAction? = null
    /**
     * Kept so that a later bindAdapter call can remove the previous listener before adding a new
     * one, since the adapter outlives each view.
     */
    private var pagesUpdatedListener: (() -> Unit)? = null

    lateinit var debugConfig: DebugSettings

    /**
     * Created once per fragment instance and reattached to each new view. Taps on a null item are
     * ignored.
     */
    private val adapter = AssetDetailAdapter { item ->
        item?.let {
            navigateToAsset(it.asset)
        }
    }

    /**
     * Attaches the adapter, a horizontal non-reversed layout manager and a pager snap helper.
     * Every snap, and every pages update, then reports the centred asset and its position to both
     * ViewModels.
     */
    private fun bindAdapter(binding: FragmentAssetDetail2Binding, assetAdapter: AssetDetailAdapter) {
        binding.recyclerView.adapter = assetAdapter
        val lm = PendingScrollTargetLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        binding.recyclerView.layoutManager = lm
        val helper: SnapHelper = PagerSnapHelper()
        helper.attachToRecyclerView(binding.recyclerView)
        // The callback looks up the holder at the snapped position. A position with no bound
        // holder yields null, and nothing is reported.
        binding.recyclerView.addOnScrollListener(SnapOnScrollListener(helper, 1, true) { position: Int ->
            val holder = binding.recyclerView.findViewHolderForAdapterPosition(position) as AssetDetailImageViewHolder?
            holder?.item?.let { asset ->
                viewModel.setFrameAsset(asset, position)
                activityViewModel.setFrameAsset(asset)
            }
        })
        pagesUpdatedListener?.let { assetAdapter.removeOnPagesUpdatedListener(it) }
        // The view's scope cancels any pending delayed lookup when the view is destroyed.
        val viewScope = viewLifecycleOwner.lifecycleScope
        val listener: () -> Unit = {
            // Wait for the new pages to be laid out, then select the snapped item
            viewScope.launch {
                delay(500)
                // findSnapView returns null when the layout manager has no children, as with an
                // empty list, and then nothing is reported.
                val view = helper.findSnapView(lm)
                view?.let {
                    (binding.recyclerView.getChildViewHolder(view) as AssetDetailImageViewHolder?)?.let { holder ->
                        holder.item?.let { asset ->
                            viewModel.setFrameAsset(asset, holder.bindingAdapterPosition)
                            activityViewModel.setFrameAsset(asset)
                        }
                    }
                }
            }
        }
        pagesUpdatedListener = listener
        assetAdapter.addOnPagesUpdatedListener(listener)
        binding.recyclerView.itemAnimator = RemoveItemAnimator()
        // Restores the saved position, converted to Int, so the list reopens on the same asset
        // after the view is recreated.
        viewModel.currentIndex?.let {
            lm.scrollToPositionWithOffset(it.toInt())
        }
    }

    companion object {
        /**
         * Returns an argument Bundle, not a fragment. The "analyticContext" key must match the one
         * read by analyticContext.
         */
        fun newInstance(aContext: AContext, assetListHandle: AssetListHandle, assetIndex: Int) = bundleOf(
            "analyticContext" to aContext,
            "assetListHandle" to assetListHandle,
            "assetIndex" to assetIndex
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Observes the fragment lifecycle rather than the view lifecycle, so it is registered once
        // per fragment instance.
        lifecycle.addObserver(viewModel)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Tracked on every view creation, including recreation after returning from the back
        // stack.
        analytics.track(AEvent.PhotoDetail.View(false))
        _views = FragmentAssetDetail2Binding.inflate(inflater, container, false)
        bindAdapter(views, adapter)
        views.shareButton.setOnClickListener { onShareClick(views, it) }
        views.deleteButton.setOnClickListener { onDeleteClick(it) }
        views.positionButton.setOnClickListener { onAddToListClick(it) }
        views.editButton.setOnClickListener { onOptionsClick(it) }
        views.showNowButton.setOnClickListener { onShowNowClick(views, it) }
        views.removeButton.setOnClickListener { onSkipClick(it) }
        views.metaDataDateTaken.setOnClickListener { onOpenAssetClick(it) }

        // All observers below use viewLifecycleOwner, so they are removed when the view is
        // destroyed and re-added with the next one.
        viewModel.uiStateLive.observe(viewLifecycleOwner) { uiModel ->
            applyUiModel(uiModel)
        }
        viewModel.assetListStore
            .loadState
            .observe(viewLifecycleOwner) {
                // Initial and Page show the spinner and NotLoading hides it. Any other state
                // leaves the spinner as it was.
                when (it) {
                    AssetList.LoadState.Initial,
                    AssetList.LoadState.Page ->
                        views.progress.visibility = View.VISIBLE

                    AssetList.LoadState.NotLoading ->
                        views.progress.visibility = View.GONE

                    else -> {}
                }
            }
        viewModel
            .dialogLive
            .observe(viewLifecycleOwner) { dialogData ->
                createDialog(dialogData, requireActivity()).show()
            }
        viewModel
            .listBecameEmptyLive
            .observe(viewLifecycleOwner) { closeScreen ->
                views.progress.visibility = View.GONE
                // The spinner is hidden on every emission, but the activity is finished only when
                // the value is true.
                if (closeScreen) {
                    requireActivity().finish()
                }
            }
        viewModel
            .assetStateLive
            .observe(viewLifecycleOwner) {
                val asset = it.first
                val frame = it.second
                // Rebuilt on every emission so the buttons act on the asset now shown. Both casts
                // require the host to be an AuraActivity.
                shareHandler = ShareController(
                    activity as AuraActivity,
                    views.shareButton,
                    AssetWrapper(asset),
                    "AssetInfo: ShareSuccess",
                    "AssetInfo: ShareFailure",
                    analyticContext.name,
                )
                // The frame may be null, in which case a null frame id is passed.
                showNowHandler = FrameCarouselAction(
                    activity as AuraActivity,
                    R.id.share_email,
                    R.id.anon_email,
                    AssetWrapper(asset),
                    "",
                    frame?.id
                )
            }
        // Enabled from the start and bound to the view lifecycle, so it intercepts back presses
        // only while this view exists.
        object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Any included or excluded id counts as a selection. The spinner stays up while
                // the ViewModel closes the details with that flag.
                val hasSelections = viewModel.includedIds.size > 0 || viewModel.excludedIds.size > 0
                views.progress.visibility = if (hasSelections) View.VISIBLE else View.GONE
                viewModel.handleClosingDetails(hasSelections)
            }
        }.also {
            requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, it)
        }
        startCollecting()
        return views.root
    }

    private fun startCollecting() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops below STARTED and restarts on return. collectLatest cancels a
            // running submitData when newer paging data arrives.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel
                    .pagingData
                    .collectLatest { adapter.submitData(it) }
            }
        }
    }

    private fun applyUiModel(uiModel: AssetDetailUiState) {
        with(views) {
            includeExcludeLayout.visibility =
                if (uiModel.showIncludeExclude == true) View.VISIBLE else View.GONE
            includeExcludeDividerBottom.visibility =
                if (uiModel.showIncludeExclude == true) View.VISIBLE else View.GONE
            // The listener is cleared before isChecked is set, so the programmatic update does not
            // call onIncludeExcludeChanged. It is re-attached only when the included state is
            // known.
            includeExcludeSwitch.setOnCheckedChangeListener(null)
            includeExcludeSwitch.isChecked = uiModel.isAssetIncluded ?: false
            if (uiModel.isAssetIncluded != null) {
                includeExcludeSwitch.setOnCheckedChangeListener { _, isChecked ->
                    viewModel.onIncludeExcludeChanged(isChecked)
                }
            }
            // A null included state leaves the switch off but marks the visible holder as
            // included. For example, null gives isChecked false and setIncluded(true).
            viewModel.currentIndex?.let {
                (recyclerView.findViewHolderForAdapterPosition(it.toInt()) as AssetDetailImageViewHolder?)?.setIncluded(uiModel.isAssetIncluded ?: true)
            }
            titleText.text = uiModel.infoText
            shareButton.visibility = if (uiModel.canShare) View.VISIBLE else View.GONE
            positionButton.visibility = if (uiModel.crop) View.VISIBLE else View.GONE
            editButton.visibility = if (uiModel.editVideo) View.VISIBLE else View.GONE
            // A null canShowNow hides the button, the same as false.
            showNowButton.visibility = if (uiModel.canShowNow ?: false) View.VISIBLE else View.GONE
            removeButton.visibility = if (uiModel.canRemove) View.VISIBLE else View.GONE
            metaDataDateTaken.visibility = if (uiModel.dateTaken != null) View.VISIBLE else View.GONE
            metaDataDateTakenText.text = uiModel.dateTaken
            metaDataLocation.visibility = if (uiModel.location != null) View.VISIBLE else View.GONE
            metaDataLocationText.text = uiModel.location
            metaDataUser.visibility = if (uiModel.takenBy == null) View.GONE else View.VISIBLE
            metaDataUserText.text = uiModel.takenBy
        }
    }

    private fun onShareClick(binding: FragmentAssetDetail2Binding, view: View) {
        viewModel.onShareTapped()
        // The ViewModel is notified first, then the handler runs. If the handler does not exist
        // yet, only the notification happens.
        shareHandler?.onClick(binding.shareButton)
    }

    private fun onDeleteClick(view: View) {
        showDeleteConfirm()
    }

    private fun onAddToListClick(view: View) {
        viewModel.openCropFragment(parentFragmentManager)
    }

    private fun onOptionsClick(view: View) {
        showOptionsSheet()
    }

    private fun onShowNowClick(binding: FragmentAssetDetail2Binding, view: View) {
        viewModel.onShowNowTapped()
        showNowHandler?.onClick(binding.showNowButton)
    }

    private fun onSkipClick(view: View) {
        viewModel.showRemoveConfirmation()
    }

    private fun onOpenAssetClick(view: View) {
        // Passes the NavController so the ViewModel can start the navigation itself.
        viewModel.openDatePicker(findNavController())
    }

    private fun showOptionsSheet() {
        BottomSheetDialog(requireContext())
            .run {
                val binding = BottomSheetAssetOptionsBinding.inflate(layoutInflater)
                setContentView(binding.root)
                viewModel.frameAsset
                    .let { item ->
                        if (item?.asset?.assetId == null) {
                            binding.deleteOption.setTextColor(
                                ContextCompat.getColor(
                                    context,
                                    R.color.db_less_light_red
                                )
                            )
                        }
                    }
                // Each option dismisses the sheet before acting. Delete and add reuse the same
                // ViewModel calls as the toolbar buttons.
                binding.deleteOption.setOnClickListener { onSheetDeleteClick(this, it) }
                binding.addToListOption.setOnClickListener { onSheetAddClick(this, it) }
                binding.cancelOption.setOnClickListener { onSheetCancelClick(this, it) }
                show()
            }
    }

    private fun onSheetDeleteClick(dialog: BottomSheetDialog, view: View) {
        dialog.dismiss()
        viewModel.showRemoveConfirmation()
    }

    private fun onSheetAddClick(dialog: BottomSheetDialog, view: View) {
        dialog.dismiss()
        viewModel.openCropFragment(parentFragmentManager)
    }

    private fun onSheetCancelClick(dialog: BottomSheetDialog, view: View) {
        dialog.dismiss()
    }

    private fun showDeleteConfirm() {
        // The dialog only has an OK button with no listener, so it just dismisses. If the context
        // is null, the dialog is skipped.
        context?.let { AlertDialog.Builder(it) }?.apply {
            setTitle("")
            setMessage(getString(R.string.removed_from_list))
            setPositiveButton(getString(R.string.ok), null)
            show()
        }
        // Runs right after the dialog is shown, without waiting for OK, and also when there was no
        // context for the dialog.
        viewModel.removeAsset()
    }

    private fun navigateToAsset(asset: DisplayableAsset) {
        with(NavigationHelper) {
            // The asset travels under the "asset" key of the destination's arguments.
            findNavController().navigateSafe(
                R.id.assetDetail,
                R.id.action_assetDetail_to_asset,
                args = bundleOf(
                    "asset" to asset
                )
            )
        }
    }

    /**
     * Shrinks and fades a removed item to nothing over 500 ms, then resets its scale, alpha and z
     * so the recycled view shows normally.
     */
    private class RemoveItemAnimator : DefaultItemAnimator() {

        override fun animateRemove(holder: RecyclerView.ViewHolder?): Boolean {
            if (holder != null) {
                holder.itemView.animate()
                    .scaleX(0f).scaleY(0f).alpha(0f)
                    .setDuration(500)
                    .withEndAction {
                        // Restored for reuse, then reported so the list detaches and recycles it.
                        holder.itemView.apply { scaleX = 1f; scaleY = 1f; alpha = 1f; z = 0f }
                        dispatchRemoveFinished(holder)
                    }
                    .start()
                // Set after the animation starts, this lowers the removed item's elevation so it
                // draws beneath neighbours moving into its place.
                holder.itemView.z = -0.5f
            }
            // True is returned whenever this is called, even for a null holder, which gets no
            // animation and no finish dispatch.
            return true
        }
    }
}
