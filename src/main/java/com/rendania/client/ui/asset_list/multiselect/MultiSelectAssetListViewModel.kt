/*
 * Drives a multi-select screen over one asset list. The list is fetched from the repository by a
 * handle kept in saved state, and its paging flow is cached in the ViewModel scope. An observer
 * registered in onStart mirrors the checked items into the count and has-checked LiveData. A
 * confirmation prompt's tap runs performAction, which applies include, remove or exclude to the
 * checked assets, reports analytics, refreshes every list, clears the selection and signals
 * completion. Properties initialize in declaration order, so those at the bottom resolve the saved
 * handle when the ViewModel is built.
 */
package com.rendania.client.ui.asset_list.multiselect

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.rendania.client.analytics.AContext
import com.rendania.client.analytics.AEvent
import com.rendania.client.analytics.BulkSelectProps
import com.rendania.client.analytics.ClientAnalytics
import com.rendania.client.service.asset_list.AssetList
import com.rendania.client.service.asset_list.AssetListRepo
import com.rendania.frame.model.Frame
import kotlinx.coroutines.launch
import unnamed.AssetListHandle
import unnamed.CheckedAssetState
import unnamed.ConfirmationPrompt
import unnamed.FrameSelectionManager
import unnamed.TextResource
import androidx.paging.cachedIn

class MultiSelectAssetListViewModel(
    private val savedStateHandle: SavedStateHandle,
    private val assetListRepo: AssetListRepo,
    private val frameData: FrameSelectionManager,
    val checkedState: CheckedAssetState,
    private val analytics: ClientAnalytics
) : ViewModel(), DefaultLifecycleObserver {

    /**
     * The cast fails if the entry under "assetListHandle" is missing or of another type; assetList
     * forces this read at construction.
     */
    private val assetListHandle by lazy { savedStateHandle.get<Any>("assetListHandle") as AssetListHandle }
    val analyticsContext by lazy { savedStateHandle.get<Any>("context") as AContext? }

    private val selectedMutable = MutableLiveData(false)
    val selected: LiveData<Boolean> = selectedMutable

    private val actionCompleteMutable = MutableLiveData<Boolean>()
    val actionComplete: LiveData<Boolean> = actionCompleteMutable

    private val hasCheckedMutable = MutableLiveData(false)
    val hasChecked: LiveData<Boolean> = hasCheckedMutable

    private val checkedCountMutable = MutableLiveData<Int>()
    val checkedCount: LiveData<Int> = checkedCountMutable

    private val eventsMutable = MutableLiveData<TextResource>()
    val events: LiveData<TextResource> = eventsMutable

    /**
     * The emitted Unit is ignored and both values are recomputed from checkedItems, so each change
     * notification brings them up to date.
     */
    private val checkedListener = Observer<Unit> {
        hasCheckedMutable.value = checkedState.checkedItems.isNotEmpty()
        checkedCountMutable.value = checkedState.checkedItems.size
    }

    fun performAction(action: AssetAction) {
        viewModelScope.launch {
            // selected stays true for the whole action, from before the list call until after the
            // selection is cleared.
            selectedMutable.postValue(true)
            val checked = checkedState.checkedItems
            val actionSucceeded = when (action) {
                AssetAction.ConfirmAction -> assetList.includeAssets(checked)
                AssetAction.DeleteAction -> assetList.removeAssets(checked)
                AssetAction.CloseAction -> assetList.excludeAssets(checked)
            }
            val frame = frameData.selectedFrame
            // -1 stands for a total that has not been published yet.
            val frameTotal = assetList.totalCount.value ?: -1
            // The count is taken before clear empties the selection, so five checked items report
            // five even though none remain afterwards.
            val selectedCount = checked.size
            sendBulkSelectEvent(actionSucceeded, frame, frameTotal, selectedCount, action)
            assetListRepo.refreshAll()
            checkedState.clear()
            selectedMutable.postValue(false)
            actionCompleteMutable.postValue(true)
        }
    }

    /**
     * Two events go out per action: a bulk-select event named for the action, then a save or error
     * event chosen by success, both carrying the same props.
     */
    private fun sendBulkSelectEvent(
        success: Boolean,
        frame: Frame?,
        total: Int,
        selected: Int,
        action: AssetAction
    ) {
        val props = BulkSelectProps(analyticsContext, frame?.id, total, selected)
        val selectionComplete = when (action) {
            AssetAction.ConfirmAction -> AEvent.BulkSelect.Include(props)
            AssetAction.DeleteAction -> AEvent.BulkSelect.Remove(props)
            AssetAction.CloseAction -> AEvent.BulkSelect.Exclude(props)
        }
        analytics.track(selectionComplete)
        val actionPerformed =
            if (success) when (action) {
                AssetAction.ConfirmAction -> AEvent.IncludePhotos.Save(props)
                AssetAction.DeleteAction -> AEvent.RemovePhotos.Save(props)
                AssetAction.CloseAction -> AEvent.ExcludePhotos.Save(props)
            } else when (action) {
                AssetAction.ConfirmAction -> AEvent.IncludePhotos.Error(props)
                AssetAction.DeleteAction -> AEvent.RemovePhotos.Error(props)
                AssetAction.CloseAction -> AEvent.ExcludePhotos.Error(props)
            }
        analytics.track(actionPerformed)
    }

    private fun trackBulkSelectView(frame: Frame?) {
        val total = assetList.totalCount.value
        val props = BulkSelectProps(analyticsContext, frame?.id, frameTotal = total)
        analytics.track(AEvent.BulkSelect.View(props))
        analytics.track(AEvent.IncludePhotos.View(props))
    }

    val frameName = frameData.selectedFrame?.name
    val assetList: AssetList = assetListRepo.getOrCreateAssetList(assetListHandle)
    val isMultiSelect = assetList.isMultiSelect
    private val assetPages = assetList.pager
    val assetFlow = assetPages.flow.cachedIn(viewModelScope)

    override fun onCleared() {
        super.onCleared()
        checkedState.changes.removeObserver(checkedListener)
    }

    /**
     * LiveData ignores a second observeForever with the same observer, so repeated starts keep one
     * registration until onCleared removes it; the view events are tracked on every start.
     */
    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        checkedState.changes.observeForever(checkedListener)
        trackBulkSelectView(frameData.selectedFrame)
    }

    /**
     * Returns null for actions without a prompt; otherwise it returns a copy whose tap runs the
     * action on the checked items.
     */
    fun createActionButton(action: AssetAction): ConfirmationPrompt? {
        val fab = action.confirmationPrompt
        return if (fab != null) fab.copy(
            tapListener = { performAction(action) },
        ) else null
    }

}
