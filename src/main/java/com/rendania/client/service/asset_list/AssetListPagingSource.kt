package com.rendania.client.service.asset_list

import com.rendania.frame.util.AppLog
import java.util.concurrent.CancellationException
import unnamed.AppDispatchers
import unnamed.AssetItem
import unnamed.PageSource
import unnamed.PageState
import unnamed.WorkDispatcher
import unnamed.runWithContext

/**
 * Loads pages of an asset list on the IO dispatcher.
 */
class AssetListPagingSource(
    private val uiViewId: String,
    private val assetList: AssetList,
    private val ioDispatcher: WorkDispatcher = AppDispatchers.io()
) : PageSource<Int, AssetItem>() {

    /**
     * canLoadMore is always true, so jumping is always reported as supported.
     */
    override fun jumpingSupported(): Boolean {
        return canLoadMore
    }

    override suspend fun load(params: PageRequest<Int>): PageResult<Int, AssetItem> {
        // Page loads run on ioDispatcher, which defaults to the app IO dispatcher.
        return runWithContext(ioDispatcher) {
            try {
                assetList.loadPage(uiViewId, params.key())
            } catch (e: CancellationException) {
                AppLog.verboseThrowable("AssetListPagingSource","load page job cancelled", e)
                PageResult.Failure<Int, AssetItem>(e)
            } catch (e: Exception) {
                AppLog.errorThrowable("AssetListPagingSource","failure loading page", e)
                PageResult.Failure<Int, AssetItem>(e)
            }
        }
    }

    /**
     * Restarts from the page holding the anchor, or page 0 when there is no anchor. For example,
     * anchor 250 gives page 2 (250 / 120).
     */
    override fun refreshKey(state: PageState<Int, AssetItem>): Int? {
        val anchor = state.anchorPosition()
        return toPageIndex(anchor ?: 0)
    }

    /**
     * Integer division by the page size: positions 0..119 map to page 0 and 120..239 to page 1.
     */
    fun toPageIndex(position: Int): Int {
        return position / AssetListConfig.pageSize
    }

    companion object

    private val canLoadMore = true
}
