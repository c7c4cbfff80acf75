/*
 * Backs the controller's asset detail screen: each track method sends one fixed FrameController
 * analytics event, and excludeAsset asks the API to exclude one asset from the currently selected
 * frame. The request body comes from buildAssetListParam, and apiCall's ApiResult is reduced to a
 * success flag.
 */
package com.rendania.client.ui.asset_detail

import com.rendania.client.analytics.AEvent
import com.rendania.client.analytics.ClientAnalytics
import com.rendania.client.api.FrameAPI
import com.rendania.client.api.call.ApiResult
import com.rendania.client.api.call.apiCall
import kotlinx.coroutines.runBlocking
import unnamed.FrameSelectionManager
import androidx.lifecycle.ViewModel
import androidx.lifecycle.LifecycleObserver
import java.util.UUID

class ControllerAssetDetailViewModel(
    private val frameData: FrameSelectionManager,
    private val frameAPI: FrameAPI,
    val analytics: ClientAnalytics,
): ViewModel(), LifecycleObserver {

    fun trackEditClicked() {
        analytics.track(AEvent.FrameController.EditClicked)
    }

    fun trackRemoveClicked() {
        analytics.track(AEvent.FrameController.RemoveClicked)
    }

    fun trackExcludeClicked() {
        analytics.track(AEvent.FrameController.ExcludeClicked)
    }

    fun trackEditClipClicked() {
        analytics.track(AEvent.FrameController.EditClipClicked)
    }

    fun trackPositionClicked() {
        analytics.track(AEvent.FrameController.PositionClicked)
    }

    /**
     * Uses runBlocking, so the calling thread waits until the request and its tracking have
     * finished.
     */
    fun excludeAsset(assetId: UUID): Boolean = runBlocking {
        excludeAssetFromRepo(assetId)
    }

    private suspend fun excludeAssetFromRepo(assetId: UUID): Boolean {
        val result = apiCall {
            // With no selected frame, the block yields null and no API request is made.
            val frameID = frameData.selectedFrame?.id ?: return@apiCall null
            frameAPI.excludeAsset(frameID, buildAssetListParam(listOf(assetId)))
        }
        val success = when (result) {
            is ApiResult.Success -> true
            is ApiResult.Failure -> false
        }

        // The exclude event is tracked whether the request succeeded or failed.
        trackExcludeClicked()

        return success
    }

    private fun buildAssetListParam(assetIDs: List<UUID>): FrameAPI.AssetListParam {
        val payload = FrameAPI.AssetListParam()
        assetIDs.forEach { payload.addAsset(it.toString()) }
        return payload
    }
}
