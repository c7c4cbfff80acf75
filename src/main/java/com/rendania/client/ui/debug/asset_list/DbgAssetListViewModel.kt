package com.rendania.client.ui.debug.asset_list

import androidx.lifecycle.SavedStateHandle
import com.rendania.client.api.model.FilterParam
import com.rendania.client.service.asset_list.AssetListRepo
import unnamed.FrameSelectionManager
import androidx.lifecycle.ViewModel
import unnamed.loadAssetList
import unnamed.stateIn
import androidx.lifecycle.viewModelScope

class DbgAssetListViewModel(
    private val savedStateHandle: SavedStateHandle,
    private val assetListRepo: AssetListRepo,
    private var frameData: FrameSelectionManager
) : ViewModel() {

    /**
     * true lists the frame's selected assets, false its unselected ones.
     */
    var selected: Boolean = true

    val pager = loadAssetList(savedStateHandle, assetListRepo) {
        // Building a handle with no selected frame throws rather than yielding an empty list.
        val selectedFrame = frameData.selectedFrame ?: throw RuntimeException("no current frame")
        assetListRepo.createHandleFactory().forFrame(
            selectedFrame.id,
            if (selected) FilterParam.selected else FilterParam.unselected
        )
    }

    private val pages = pager.pages()

    val cachedPages = pages.flow().stateIn(viewModelScope)

    fun refresh() {
        pager.reload()
    }
}
