package com.rendania.client.service.asset_list

import com.rendania.client.api.ActivityAPI
import com.rendania.client.api.FrameAPI
import com.rendania.client.api.PlaylistAPI
import com.rendania.client.api.model.FilterParam
import com.rendania.frame.model.DisplayableAsset
import com.rendania.frame.model.Playlist
import java.util.UUID
import unnamed.ActivityAssetSource
import unnamed.AssetListSource
import unnamed.AssetSource
import unnamed.PlaylistAssetListSource
import unnamed.SingleAssetSource

/** Builds the params that say what an asset list shows, and the sources that load them. */
class AssetQueryFactory(
    private val frameAPI: FrameAPI,
    private val playlistAPI: PlaylistAPI,
    private val activityAPI: ActivityAPI
) {
    /** A list of just this asset of the frame. */
    fun createHandle(frameId: UUID, asset: DisplayableAsset): AssetSource.Params =
        SingleAssetSource.Params(frameId, asset)

    /** The assets the frame shows. */
    fun createFrameQuery(frameId: UUID): AssetSource.Params =
        AssetListSource.Params(frameId, FilterParam.selected, null)

    /** The assets the frame shows that one member added. */
    fun forFrame(frameId: UUID, userId: UUID?): AssetSource.Params =
        AssetListSource.Params(frameId, FilterParam.selected, userId)

    /** A playlist's assets, whether the frame shows them or not. */
    fun createQuery(playlist: Playlist, frameId: UUID): AssetSource.Params =
        PlaylistAssetListSource.Params(playlist, frameId, FilterParam.all)

    fun createQuery(params: AssetSource.Params): AssetSource = when (params) {
        is AssetListSource.Params -> AssetListSource(params, frameAPI)
        is PlaylistAssetListSource.Params -> PlaylistAssetListSource(params, playlistAPI, frameAPI)
        is SingleAssetSource.Params -> SingleAssetSource(params, frameAPI)
        is ActivityAssetSource.Params -> ActivityAssetSource(params, activityAPI)
        else -> throw IllegalArgumentException("no asset source for $params")
    }
}
