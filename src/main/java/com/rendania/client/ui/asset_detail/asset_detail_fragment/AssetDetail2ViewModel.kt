/*
 * Backs an asset detail screen, reading a list handle and starting index from SavedStateHandle,
 * obtaining the matching AssetList from AssetListRepo and exposing its paged assets. setFrameAsset
 * makes one asset current, and most actions return early until it has been called. Include and
 * exclude toggles are buffered in includedIds and excludedIds, folded into uiState by
 * refreshUiState and committed together by handleClosingDetails. Dialogs and state reach the view
 * through LiveData, while navigation goes through the NavController or FragmentManager the caller
 * passes in. As a lifecycle observer it forwards the store's list-empty signal in onCreate and may
 * clear caches in onDestroy.
 */
package com.rendania.client.ui.asset_detail.asset_detail_fragment

import android.util.Log
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import androidx.paging.cachedIn
import com.rendania.client.R
import com.rendania.client.analytics.AEvent
import com.rendania.client.analytics.ClientAnalytics
import com.rendania.client.service.asset_list.AssetList
import com.rendania.client.service.asset_list.AssetListRepo
import com.rendania.client.ui.DatePickerApproxFragment
import com.rendania.client.ui.debug.DebugSettings
import com.rendania.client.ui.positioning.CropFragment2
import com.rendania.client.ui.video_review_clips.EditVideoClipFragment
import com.rendania.frame.model.Asset
import com.rendania.frame.model.DisplayableAsset
import com.rendania.frame.model.Frame
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.UUID
import kotlinx.coroutines.launch
import unnamed.AppDispatchers
import unnamed.AssetDetailUiState
import unnamed.AssetItem
import unnamed.AssetListHandle
import unnamed.DialogConfig
import unnamed.FrameSelectionManager
import unnamed.NavigationHelper
import unnamed.TextResource
import unnamed.toLocalAsset

open class AssetDetail2ViewModel(
    private val savedStateHandle: SavedStateHandle,
    private val analytics: ClientAnalytics,
    private val frameData: FrameSelectionManager,
    private val assetListRepo: AssetListRepo,
    private val debugSettings: DebugSettings,
    private val assetListHandleKey: String = "assetListHandle",
    private val assetIndexKey: String = "assetIndex",
) : ViewModel(), DefaultLifecycleObserver {

    /**
     * refreshUiState copies from this value with !!, so it must start non-null; only the frame
     * name is known at construction.
     */
    private val uiState = MutableLiveData(
        AssetDetailUiState(frameName = frameData.selectedFrame?.name)
    )
    val uiStateLive: LiveData<AssetDetailUiState> = uiState

    private val assetState = MutableLiveData<Pair<DisplayableAsset, Frame?>>()
    val assetStateLive: LiveData<Pair<DisplayableAsset, Frame?>> = assetState

    private val dialogState = MutableLiveData<DialogConfig>()
    val dialogLive: LiveData<DialogConfig> = dialogState

    private val listBecameEmptyState = MutableLiveData<Boolean>()
    val listBecameEmptyLive: LiveData<Boolean> = listBecameEmptyState

    /**
     * The assetListStore initializer reads assetListHandle during construction, so the handle must
     * already be in savedStateHandle under assetListHandleKey or the non-null cast throws.
     */
    private val assetListHandleLazy = lazy { savedStateHandle.get<Any>(assetListHandleKey) as AssetListHandle }
    val assetListHandle: AssetListHandle get() = assetListHandleLazy.value
    private val assetIndexLazy = lazy { savedStateHandle.get<Any>(assetIndexKey) as Int }
    val assetIndex: Int get() = assetIndexLazy.value
    /**
     * Reading assetIndex here forces the lazy at construction, so the saved index must be present
     * as an Int.
     */
    var currentIndex: Int? = assetIndex
        private set

    val assetListStore: AssetList = assetListRepo.getOrCreateAssetList(assetListHandle)
    /**
     * cachedIn lets every collector share one paged stream, which is cancelled along with
     * viewModelScope.
     */
    private val pagingDataLazy = lazy {
        assetListStore.pager.flow.cachedIn(viewModelScope)
    }
    val pagingData get() = pagingDataLazy.value

    var frameAsset: AssetItem? = null
        private set


    // Local inclusions/exclusions that haven't been committed yet.
    // These will commit as a group when the details view is closed.
    var includedIds: MutableSet<UUID> = mutableSetOf()
        private set
    var excludedIds: MutableSet<UUID> = mutableSetOf()
        private set
    /**
     * Selection state captured in setFrameAsset; refreshUiState uses it when the asset is in
     * neither pending set, treating null as excluded.
     */
    private var includedOverride: Boolean? = null

    /**
     * Both pending sets go to cleanQueue in one call on the IO dispatcher, and true is posted on
     * listBecameEmptyLive only after that call returns; the sets themselves are not cleared here.
     */
    fun handleClosingDetails(includeChanged: Boolean) {
        viewModelScope.launch {
            if (includeChanged) {
                assetListRepo.cleanQueue(AppDispatchers.io(), assetListStore, includedIds.toList(), excludedIds.toList())
            }
            listBecameEmptyState.value = true
        }
    }

    fun openDatePicker(navController: NavController) {
        analytics.track(AEvent.PhotoDetail.TapEditDate)

        frameAsset?.asset?.let { asset ->
            with(NavigationHelper) {
                navController.navigateSafe(
                    currentDestinationId = R.id.assetDetailFragment,
                    actionId = R.id.action_editSingleAssetFragment_to_datePickerApproxFragment,
                    args = DatePickerApproxFragment.createArgs(asset),
                )
            }
        }
    }

    fun openEditVideo(navController: NavController) {
        analytics.track(AEvent.PhotoDetail.TapEdit)

        // A null result, whether from no current asset or a failed conversion, shows the
        // unable-to-open dialog instead of navigating.
        val video = frameAsset?.asset.toLocalAsset()
        if (video == null) {
            dialogState.value = (
                DialogConfig(
                    message = TextResource(R.string.video_editor_unable_to_open_message),
                    title = TextResource(R.string.video_editor_unable_to_open_title),
                    positiveButtonTitle = TextResource(R.string.okay),
                )
            )
            return
        }

        with(NavigationHelper) {
            navController.navigateSafe(
                currentDestinationId = R.id.elastic,
                actionId = R.id.action_editSingleAssetFragment_to_editVideoClipFragment,
                args = EditVideoClipFragment.createArguments(video),
            )
        }
    }

    /**
     * Example: an asset that starts selected is excluded, so its id leaves includedIds and enters
     * excludedIds; including it again removes it from excludedIds and adds nothing, leaving no
     * change to commit.
     */
    fun onIncludeExcludeChanged(included: Boolean) {
        Log.d("onIncludeExcludeChanged", included.toString())

        val asset = frameAsset ?: return
        // If the selection state is null the toggle is ignored, including its analytics event.
        val includedBefore = asset.isSelected() ?: return
        val assetId = frameAsset?.asset?.id ?: return

        if (included == true) {
            analytics.track(AEvent.PhotoDetail.TapInclude)
            // If included, remove from excluded list, then add to included list if not starting included
            excludedIds.remove(assetId)
            if (included != includedBefore) {
                includedIds.add(assetId)
            }
        } else {
            analytics.track(AEvent.PhotoDetail.TapExclude)
            // If excluded, remove from included list, then add to excluded list if not starting excluded
            includedIds.remove(assetId)
            if (included != includedBefore) {
                excludedIds.add(assetId)
            }
        }

        refreshUiState()
    }

    fun openCropFragment(parentFragmentManager: FragmentManager) {
        analytics.track(AEvent.PhotoDetail.TapEdit)

        val asset = frameAsset ?: return
        val cropFragment = CropFragment2.newInstance(asset.asset, "Activity")

        // The crop screen is added over the content frame rather than replacing it, and the back
        // stack entry lets back dismiss it.
        parentFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.cn_get_locked_partner_invite_video_in_animation,
                0,
                0,
                R.anim.cn_get_locked_partner_invite_video_out_animation
            )
            .add(R.id.cn_contentFrame, CropFragment2::class.java, cropFragment, "FRAGMENT_TAG_CROP_FRAGMENT")
            .addToBackStack(null)
            .commit()
    }

    fun showRemoveConfirmation() {
        analytics.track(AEvent.PhotoDetail.TapRemove)
        // postValue allows calls from any thread, with delivery on the main thread later;
        // confirming runs removeAsset and cancelling does nothing.
        dialogState.postValue(
            DialogConfig(
                title = TextResource(R.string.remove_asset_confirmation_prompt),
                message = TextResource(R.string.remove_asset_confirmation_prompt_detail),
                positiveButtonTitle = TextResource(
                    R.string.remove,
                    R.color.cn_error_text
                ),
                positiveButtonCallback = ::removeAsset,
                negativeButtonTitle = TextResource(R.string.nevermind),
                negativeButtonCallback = {},
            )
        )
    }

    fun onShareTapped() {
        analytics.track(AEvent.PhotoDetail.TapShare)
    }

    fun onShowNowTapped() {
        analytics.track(AEvent.PhotoDetail.TapShowNow)

    }

    fun onTooltipTapped() {
        analytics.track(AEvent.PhotoDetail.TapTooltip)
    }

    fun removeAsset() {
        val assetId = frameAsset?.asset?.id ?: return

        // Dropping the id from both pending sets keeps it out of the later cleanQueue commit.
        viewModelScope.launch {
            includedIds.remove(assetId)
            excludedIds.remove(assetId)
            assetListStore.removeAssets(listOf(assetId))
        }
    }

    open fun setFrameAsset(frameAsset: AssetItem, idx: Int) {
        this.frameAsset = frameAsset
        currentIndex = idx

        // Records the starting selection so later toggles are compared against it, then publishes
        // the asset with the currently selected frame.
        includedOverride = frameAsset.isSelected()
        assetState.value = frameAsset.asset to frameData.selectedFrame

        refreshUiState()
    }

    /**
     * Pending sets outrank the starting selection: an id in includedIds counts as included even if
     * the asset started unselected.
     */
    fun refreshUiState() {
        val frameAsset = frameAsset ?: return

        // Update UI state based on the current settings and pending inclusion changes.
        val prev = uiState.value!!
        val assetId = frameAsset.asset.id

        val includedFromSelection = includedOverride ?: false
        val included = when {
            assetId in includedIds -> true
            assetId in excludedIds -> false
            else -> includedFromSelection
        }
        // Timeline is offered only for included assets and follows the frame's live-update
        // support, defaulting to true when no frame is selected.
        val timeline = if (included) {
            frameData.selectedFrame?.supportsLiveUpdates() ?: true
        } else {
            false
        }
        // Crop applies only to photos and follows the frame's cropped-photo support, also
        // defaulting to true without a frame.
        val crop = if (!frameAsset.asset.isVideo) {
            frameData.selectedFrame?.supportsCroppedPhotos() ?: true
        } else {
            false
        }
        val editVideo = frameAsset.asset.isVideo
        // A read-only store still allows changes to an asset that is currently included.
        val isReadOnly = assetListStore.isReadOnly && !included

        val configuration = prev.copy(
            assetLoaded = true,
            isAssetIncluded = included,
            idle = true,
            crop = crop,
            editVideo = editVideo,
            timeline = timeline,
            readOnly = isReadOnly,
            dateTaken = formatDateTaken(),
            takenBy = (frameAsset.asset as? Asset)?.user?.name
        )

        uiState.value = configuration
    }


    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // Observing with the owner removes the observer when that lifecycle ends, and only true
        // values are forwarded.
        assetListStore.listBecameEmpty.observe(owner) { listBecameEmpty ->
            if (listBecameEmpty) {
                listBecameEmptyState.value = true
            }
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        // The flag comes from the repo's own debugSettings rather than the one passed to this view
        // model.
        if (assetListRepo.debugSettings.clearOnClose) {
            assetListRepo.clearAllCaches()
        }
    }


    /**
     * The epoch-millisecond timestamp becomes a local date in the device's default zone, then is
     * shown as month and year, year alone, or a localized long date depending on its granularity.
     */
    fun formatDateTaken(): String? {
        val asset = frameAsset?.asset ?: return null
        val granularity = asset.dateGranularity


        val dateTaken = Instant.ofEpochMilli(asset.dateTaken)
            .atZone(ZoneId.systemDefault())
            .toLocalDate()

        val formatter = when (granularity) {
            Asset.TakenAtGranularity.MONTH -> {
                DateTimeFormatter.ofPattern("MMMM, yyyy")
            }
            Asset.TakenAtGranularity.YEAR -> {
                DateTimeFormatter.ofPattern("yyyy")
            }
            else -> {
                DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG)
            }
        }
        return dateTaken.format(formatter)
    }
}
