package com.rendania.client.imagesync

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.rendania.client.analytics.ClientAnalytics
import unnamed.AssetRepository
import java.io.File

/**
 * Runs once a day while charging (see enqueueSweeper). A uri asset that never reached the backend
 * and whose cached copy is gone can no longer be uploaded, so its row is removed.
 */
internal class UriAssetSweeper(
    context: Context,
    parameters: WorkerParameters,
    private val assetRepository: AssetRepository,
    private val analytics: ClientAnalytics,
) : CoroutineWorker(context, parameters) {

    override suspend fun doWork(): Result {
        var swept = 0
        for (uriAsset in assetRepository.getUriAssetsWithoutRemote()) {
            val cachedFileName = uriAsset.cachedFileName
            if (cachedFileName == null || !File(cachedFileName).exists()) {
                assetRepository.deleteAsset(uriAsset)
                swept++
            }
        }
        if (swept > 0) {
            analytics.track("UriAsset_Swept", mapOf("count" to swept))
        }
        return Result.success()
    }
}
