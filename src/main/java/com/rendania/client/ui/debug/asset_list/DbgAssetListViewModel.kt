/*
 * Pages the assets of the currently selected frame for a debug list, showing either selected or
 * unselected assets depending on the selected flag. The pager comes from loadAssetList, its flow
 * is cached in the ViewModel scope for the UI, and refresh is passed on to that same pager.
 */
package com.rendania.client.ui.debug.asset_list

import androidx.lifecycle.SavedStateHandle
import com.rendania.client.api.model.FilterParam
import com.rendania.client.service.asset_list.AssetListRepo
import unnamed.FrameSelectionManager
import androidx.lifecycle.ViewModel
import unnamed.loadAssetList
import androidx.paging.cachedIn
import unnamed.AssetListSource
import androidx.lifecycle.viewModelScope

class DbgAssetListViewModel(
    private val savedStateHandle: SavedStateHandle,
    private val assetListRepo: AssetListRepo,
    private var frameData: FrameSelectionManager
) : ViewModel() {

    var selected: Boolean = true

    /**
     * The lambda reads selected and frameData each time it runs, not when the pager is built, and
     * it throws when no frame is selected.
     */
    val pager = loadAssetList(savedStateHandle, assetListRepo) {
        val selectedFrame = frameData.selectedFrame ?: throw RuntimeException("no current frame")
        AssetListSource.Params(
            selectedFrame.id,
            if (selected) FilterParam.selected else FilterParam.unselected,
            null
        )
    }

    private val pages = pager.pager

    val cachedPages = pages.flow.cachedIn(viewModelScope)

    fun refresh() {
        pager.refresh()
    }
}
