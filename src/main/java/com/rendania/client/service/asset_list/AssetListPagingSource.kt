/*
 * Adapts an AssetList to Paging 3. Page indexes serve as keys. load hands each key to
 * AssetList.loadPage on the IO dispatcher and turns any thrown exception into LoadResult.Error. A
 * refresh restarts at the page that holds the anchor position.
 */
package com.rendania.client.service.asset_list

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.rendania.frame.util.AppLog
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.AssetItem

/**
 * Loads pages of an asset list on the IO dispatcher.
 */
class AssetListPagingSource(
    private val uiViewId: String,
    private val assetList: AssetList,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : PagingSource<Int, AssetItem>() {

    /**
     * This is always true, so the pager may jump straight to a refresh key far from the loaded
     * pages when the user scrolls past placeholders.
     */
    override val jumpingSupported: Boolean
        get() = canLoadMore

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, AssetItem> {
        return withContext(ioDispatcher) {
            try {
                assetList.loadPage(uiViewId, params.key)
            } catch (e: CancellationException) {
                AppLog.verboseThrowable("AssetListPagingSource","load page job cancelled", e)
                LoadResult.Error<Int, AssetItem>(e)
            } catch (e: Exception) {
                AppLog.errorThrowable("AssetListPagingSource","failure loading page", e)
                LoadResult.Error<Int, AssetItem>(e)
            }
        }
    }

    override fun getRefreshKey(state: PagingState<Int, AssetItem>): Int? {
        val anchor = state.anchorPosition
        // Integer division maps a position to its page. For example, anchor 250 with a page size
        // of 120 gives page 2, and a missing anchor gives page 0.
        return toPageIndex(anchor ?: 0)
    }

    fun toPageIndex(position: Int): Int {
        return position / AssetListConfig.pageSize
    }

    companion object

    private val canLoadMore = true
}
