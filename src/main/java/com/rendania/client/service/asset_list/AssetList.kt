package com.rendania.client.service.asset_list

import androidx.lifecycle.LiveData
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingSource
import com.rendania.client.analytics.ClientAnalytics
import com.rendania.client.ui.debug.DebugSettings
import com.rendania.frame.model.DisplayableAsset
import com.rendania.frame.util.AppLog
import java.util.Date
import java.util.UUID
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import unnamed.AssetItem
import unnamed.AssetListHandle
import unnamed.AssetSource
import com.rendania.client.api.call.ApiResult
import unnamed.MutableLiveValue

/**
 * One list of assets (a frame's photos, a playlist, ...) as the screens page through it. Pages are
 * fetched in order by cursor and kept, so a page is fetched once until the list is refreshed. On a
 * frame's own list, assets can be shown on, hidden from or removed from the frame.
 */
class AssetList(
    val key: AssetListHandle,
    private val source: AssetSource,
    private val pagingConfig: PagingConfig,
    private val debugSettings: DebugSettings,
    private val clientAnalytics: ClientAnalytics,
    val frameId: UUID?
) {
    enum class LoadState { Initial, Page, NotLoading }

    private val lock = Mutex()
    private val loaded = ArrayList<AssetItem>()
    private var nextCursor: String? = null
    private var reachedEnd = false
    private var currentPagingSource: PagingSource<Int, AssetItem>? = null

    private val countData = MutableLiveValue<Int>()
    /** How many assets the list holds: the backend's total when it gives one, else those loaded. */
    val count: LiveData<Int> = countData

    private val totalCountData = MutableLiveValue<Int?>()
    /** The backend's total for the list; null until a page has told it. */
    val totalCount: LiveData<Int?> = totalCountData

    private val lastSyncDateData = MutableLiveValue<Date>()
    /** When a page of the list last came from the backend; unset until one has. */
    val lastSyncDate: LiveData<Date> = lastSyncDateData

    private val loadStateData = MutableLiveValue(LoadState.Initial)
    val loadState: LiveData<LoadState> = loadStateData

    private val listBecameEmptyData = MutableLiveValue(false)
    /** True once a change has left the list with no assets. */
    val listBecameEmpty: LiveData<Boolean> = listBecameEmptyData

    /** Lists whose source can remove assets offer removal besides showing and hiding. */
    val isMultiSelect: Boolean get() = source.supportsRemove
    val isReadOnly: Boolean get() = !source.supportsRemove

    val pager: Pager<Int, AssetItem> = Pager(pagingConfig, 0) {
        AssetListPagingSource(key.id().toString(), this).also { currentPagingSource = it }
    }

    /**
     * Page [page] (0 when null) of the list, fetching pages in order until it is loaded. A page past
     * the end is empty and has no next key.
     */
    suspend fun loadPage(uiViewId: String, page: Int?): PagingSource.LoadResult<Int, AssetItem> {
        val index = page ?: 0
        val pageSize = pagingConfig.pageSize
        val (items, hasMore) = lock.withLock {
            loadStateData.postValue(if (loadedCount() == 0) LoadState.Initial else LoadState.Page)
            try {
                while (!reachedEnd && loadedCount() < (index + 1) * pageSize) {
                    fetchNext()
                }
            } finally {
                loadStateData.postValue(LoadState.NotLoading)
            }
            synchronized(loaded) {
                val from = minOf(index * pageSize, loaded.size)
                val to = minOf(from + pageSize, loaded.size)
                ArrayList(loaded.subList(from, to)) to (!reachedEnd || to < loaded.size)
            }
        }
        AppLog.debug("AssetList", "$uiViewId loaded page $index: ${items.size} assets")
        return PagingSource.LoadResult.Page(
            data = items,
            prevKey = if (index > 0) index - 1 else null,
            nextKey = if (hasMore && items.isNotEmpty()) index + 1 else null
        )
    }

    private suspend fun fetchNext() {
        val response = when (val result = source.loadPage(nextCursor)) {
            is ApiResult.Success -> result.value
            is ApiResult.Failure -> throw result.exception
        }
        val settings = response.assetSettings.orEmpty().associateBy { it.assetId }
        val size = synchronized(loaded) {
            response.scopedAssets.forEach { loaded.add(AssetItem(it, settings[it.id])) }
            nextCursor = response.cursor
            reachedEnd = response.cursor == null || response.scopedAssets.isEmpty()
            loaded.size
        }
        lastSyncDateData.postValue(Date())
        val total = response.total?.toInt()
        totalCountData.postValue(total)
        countData.postValue(total ?: size)
    }

    private fun loadedCount(): Int = synchronized(loaded) { loaded.size }

    /** Shows the assets on the frame. False when the backend refused or could not be reached. */
    suspend fun includeAssets(assetIds: Collection<UUID>): Boolean = change { source.includeAssets(assetIds.toList()) }

    /** Hides the assets from the frame, which keeps them. */
    suspend fun excludeAssets(assetIds: Collection<UUID>): Boolean = change { source.excludeAssets(assetIds.toList()) }

    /** Removes the assets from the frame and drops them from this list. */
    suspend fun removeAssets(assetIds: Collection<UUID>): Boolean {
        val removed = change { source.removeAssets(assetIds.toList()) }
        if (removed) {
            val empty = synchronized(loaded) {
                loaded.removeAll { it.id in assetIds }
                loaded.isEmpty()
            }
            if (empty) listBecameEmptyData.postValue(true)
            currentPagingSource?.invalidate()
        }
        return removed
    }

    private suspend fun change(call: suspend () -> Boolean): Boolean {
        return try {
            call()
        } catch (e: Exception) {
            AppLog.errorThrowable("AssetList", "changing the frame's assets failed", e)
            false
        }
    }

    fun findAsset(identifier: String): DisplayableAsset? = synchronized(loaded) {
        loaded.firstOrNull { it.asset.identifier == identifier }?.asset
    }

    /** Forgets the loaded pages; the screens showing the list load it again. */
    fun refresh() {
        synchronized(loaded) {
            loaded.clear()
            nextCursor = null
            reachedEnd = false
        }
        currentPagingSource?.invalidate()
    }

    /** Puts the changed asset in place of the one with the same identifier, if the list has it. */
    fun updateAsset(asset: DisplayableAsset) {
        val replaced = synchronized(loaded) {
            val index = loaded.indexOfFirst { it.asset.identifier == asset.identifier }
            if (index >= 0) loaded[index] = loaded[index].copy(asset = asset)
            index >= 0
        }
        if (replaced) currentPagingSource?.invalidate()
    }
}
