/*
 * Keeps a registry of AssetList instances keyed by handle id, each held through a soft reference
 * so the garbage collector can reclaim it under memory pressure. getOrCreateAssetList rebuilds a
 * list whose reference has been cleared, building it from a query made by AssetQueryFactory over
 * the frame, playlist and activity APIs. Construction registers two local broadcast receivers,
 * which route refresh-all and URI file-swap events back into refreshAll and onAssetChanged.
 */
package com.rendania.client.service.asset_list

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.paging.PagingConfig
import com.rendania.client.analytics.ClientAnalytics
import com.rendania.client.api.ActivityAPI
import com.rendania.client.api.FrameAPI
import com.rendania.client.api.PlaylistAPI
import com.rendania.client.ui.debug.DebugSettings
import com.rendania.frame.model.DisplayableAsset
import com.rendania.frame.model.Frame
import java.lang.ref.SoftReference
import java.util.UUID
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import unnamed.AssetListEntry
import unnamed.AssetListHandle
import unnamed.FrameClearRequest
import unnamed.FrameSelectionManager

/**
 * Keeps the asset lists in use, cached by handle id.
 */
class AssetListRepo(
    private val appContext: Context,
    val debugSettings: DebugSettings,
    private val frameAPI: FrameAPI,
    private val playlistAPI: PlaylistAPI,
    private val activityAPI: ActivityAPI,
    private val clientAnalytics: ClientAnalytics,
    private val frameData: FrameSelectionManager
) {
    private val assetListsByHandle = mutableMapOf<UUID, AssetListEntry>()

    /**
     * Runs inclusion before exclusion on the given dispatcher. The Boolean returned is
     * excludeAssets' result, and includeAssets' result is dropped.
     */
    suspend fun cleanQueue(ioDispatcher: CoroutineDispatcher, assetList: AssetList, assetsToBeIncluded: List<UUID>, assetsToBeExcluded: List<UUID>): Boolean {
        return withContext(ioDispatcher) {
            assetList.includeAssets(assetsToBeIncluded)
            assetList.excludeAssets(assetsToBeExcluded)
        }
    }

    /**
     * Each call creates a new random handle id, so the cache never returns an existing list here.
     * Repeated calls for the same frame and asset add new map entries.
     */
    fun createAssetList(frameId: UUID, asset: DisplayableAsset) : AssetList {
        val newHandle = createHandleFactory().createHandle(frameId, asset)
        val handleId = UUID.randomUUID()
        val newAssetList = getOrCreateAssetList(AssetListHandle(handleId, newHandle))
        return newAssetList
    }

    fun getPagingConfig(): PagingConfig = AssetListConfig.pagingConfig

    /**
     * This clears only the soft references and leaves the map entries in place. Later lookups then
     * see null, and getOrCreateAssetList builds a new list.
     */
    fun clearAllCaches() {
        assetListsByHandle.values.forEach { it.reference().clear() }
    }

    fun clearFrame(frame: Frame) {
        FrameClearRequest(frame.id, true).send(appContext, true)
    }

    /**
     * Gathers at most one match from each list still in memory. Lists that were reclaimed, or that
     * have no match, add nothing.
     */
    fun findAssets(identifier: String): List<DisplayableAsset> {
        val assetListsOrNull = assetListsByHandle.values
            .map { it.reference().get() }
            .map { it?.findAsset(identifier) }
        return assetListsOrNull.filterNotNull()
    }

    fun getOrCreateAssetList(assetListHandle: AssetListHandle): AssetList {
        val softRef = assetListsByHandle.get(assetListHandle.id())
        val assetList = softRef?.reference()?.get()

        return if (assetList != null) {
            assetList
        } else {
            val assetQueryHandle = createHandleFactory().createQuery(assetListHandle.queryHandle())
            // The new list is bound to the frame selected at this moment, which may be null.
            val newAssetList = AssetList(assetListHandle, assetQueryHandle, getPagingConfig(), debugSettings, clientAnalytics, frameData.selectedFrame?.id)
            assetListsByHandle[assetListHandle.id()] = AssetListEntry(
                SoftReference(newAssetList)
            )
            newAssetList
        }
    }

    fun createHandleFactory(): AssetQueryFactory {
        return AssetQueryFactory(
            frameAPI,
            playlistAPI,
            activityAPI
        )
    }

    fun refreshAll() {
        assetListsByHandle.values
            .toList()
            .mapNotNull { it.reference().get() }
            .forEach { it.refresh() }
    }

    fun onAssetChanged(asset: DisplayableAsset) {
        assetListsByHandle.values
            .mapNotNull { it.reference().get() }
            .forEach { it.updateAsset(asset) }
    }

    companion object {
        fun sendRefreshAll(context: Context) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(
                Intent().apply {
                    // This must match the action in AssetListBroadcastReceiver's filter, or the
                    // receiver never fires.
                    this.action = "AssetListBroadcastReceiver.refreshAll"
                }
            )
        }
    }

    /**
     * Each repository instance registers its own pair of receivers, so if two repositories exist,
     * every broadcast reaches both.
     */
    init {
        LocalBroadcastManager.getInstance(appContext).registerReceiver(
            AssetListBroadcastReceiver(this),
            AssetListBroadcastReceiver.refreshFilter
        )
        LocalBroadcastManager.getInstance(appContext).registerReceiver(
            UriAssetChangedBroadcastReceiver(this),
            IntentFilter("com.rendania.client.ACTION_URI_ASSET_FILE_SWAP")
        )
    }
}
