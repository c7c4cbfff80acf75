package unnamed

import android.content.Context
import android.net.Uri
import com.amazonaws.util.Md5Utils
import com.rendania.client.analytics.AEvent
import com.rendania.client.analytics.ClientAnalytics
import com.rendania.client.model.LocalAsset
import com.rendania.client.model.UriAsset
import com.rendania.frame.model.DisplayableAsset
import com.rendania.frame.util.AppLog
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock

/**
 * A custom AssetResolver which could find or create local assets for content uris through [ContentResolver].
 *
 * Used to prevent from creating multiple LocalAssets to the same file or ContentUris
 */
internal class AssetResolver(
    private val assetRepository: AssetRepository,
    private val analytics: ClientAnalytics,
    private val appContext: Context
) {
    private val tag = AssetResolver::class.java.simpleName
    private val lockMap = ConcurrentHashMap<Uri, ReentrantLock>()

    /**
     *  find or create the asset from the given content URI.
     *
     * @param uri the content URI
     * @param canFindExisting whether to search for an existing asset in the repository
     * @param sourceForAnalytics the source for the attribute on analytics
     * @return the asset
     */
    fun findOrCreateAsset(uri: Uri, canFindExisting: Boolean, sourceForAnalytics: String): Result<DisplayableAsset> {
        try {
            // use closes the stream on every exit, including the early returns inside the block.
            appContext.contentResolver.openInputStream(uri).use { stream ->
                val streamHash = Md5Utils.md5AsBase64(stream)
                // With canFindExisting false the repository lookup is skipped, but the hash is
                // still computed because asset creation needs it.
                val localAsset = if (canFindExisting) {
                    assetRepository.findLocalAssetByHash(streamHash)
                } else {
                    null
                }
                if (localAsset != null) {
                    AppLog.debug(tag, "found a local asset")
                    analytics.track(AEvent.Background.UriAssetFound(
                        assetClass = LocalAsset::class.java.simpleName,
                        uploadedState = localAsset.uploadedState.name,
                        source = sourceForAnalytics
                    ))
                    return Result.success(localAsset)
                }
                // IOExceptions are tracked here with a fixed class name, so the outer catch does
                // not report them a second time.
                return try {
                    Result.success(findOrCreateUriAsset(uri, streamHash, canFindExisting, sourceForAnalytics))
                } catch (e: IOException) {
                    analytics.track(AEvent.Background.UriAssetException(
                        exceptionClass = "IOException",
                        exceptionMessage = e.message,
                        source = sourceForAnalytics
                    ))
                    Result.failure(e)
                }
            }
        } catch (e: Exception) {
            analytics.track(AEvent.Background.UriAssetException(
                exceptionClass = e::class.simpleName,
                exceptionMessage = e.message,
                source = sourceForAnalytics
            ))
            return Result.failure(e)
        }
    }

    /**
     * Find or create a local asset from the given content uri
     * @param uri the content uri
     * @param sourceForAnalytics the source for the attribute on analytics
     * @return the asset
     * If the asset is not found in the repository, a new one will be created.
     * @throws [IOException] if the asset is not found or failed to save the media asset to the repository
     */
    @Throws(IOException::class)
    fun findLocalAsset(uri: Uri, sourceForAnalytics: String): LocalAsset {
        return findOrCreateAsset(uri, true, sourceForAnalytics)
            .getOrThrow() as LocalAsset
    }


    /**
     * Find or create a uri asset from the given content uri
     * @param uri the content uri
     * @param inputStreamHash the md5 hash of the input stream
     * @param canFindExisting	whether to find the existing asset
     * @param sourceForAnalytics the source for the attribute on analytics
     * @return the asset
     * If the asset is not found in the repository, a new one will be created.
     * @throws IOException if the asset is not found or failed to save the media asset to the repository
     */
    @Throws(IOException::class, InterruptedException::class)
    fun findOrCreateUriAsset(
        uri: Uri,
        inputStreamHash: String,
        canFindExisting: Boolean,
        sourceForAnalytics: String
    ): UriAsset {
        //cached lock for thread safety
        val mLock = lockMap.computeIfAbsent(uri) { ReentrantLock() }
        try {
            // Waits at most 5 minutes. A timeout is reported as an IOException, and an interrupt
            // surfaces as InterruptedException.
            val locked = mLock.tryLock(5, TimeUnit.MINUTES)
            if (!locked) throw IOException("timeout while waiting for lock to findOrCreateUriAsset: $uri")
            // the lock was retired from the map while waiting; retry with the current one
            if (lockMap[uri] !== mLock) {
                mLock.unlock()
                return findOrCreateUriAsset(uri, inputStreamHash, canFindExisting, sourceForAnalytics)
            }

            //search if not asset has been created
            val existingAsset =
                if (canFindExisting) assetRepository.findUriAsset(uri, inputStreamHash) else null
            existingAsset?.let {
                analytics.track(AEvent.Background.UriAssetFound(
                    assetClass = it.javaClass.simpleName,
                    uploadedState = it.uploadedState.name,
                    source = sourceForAnalytics
                ))
                return it
            }

            //create asset
            val before = System.currentTimeMillis()
            // The measured time covers only createAsset. Saving and lookups are not included.
            val createdAsset = assetRepository.createAsset(uri, inputStreamHash = inputStreamHash)
                ?: throw IOException("failed to create uri asset")
            val after = System.currentTimeMillis()
            analytics.track(AEvent.Background.UriAssetCreated(
                creationTime = after - before,
                videosDurationSeconds = createdAsset.videoDurationSeconds,
                source = sourceForAnalytics
            ))
            //save asset
            return if (assetRepository.saveUriAsset(createdAsset)) {
                createdAsset
            } else {
                val savedAsset = assetRepository.findUriAsset(uri, inputStreamHash)
                    ?: throw IOException("failed to save uri asset")
                AppLog.warn(
                    tag,
                    "Possible double creation of uri asset. Verify only one thread creates an UriAsset for an uri at a time to avoid resource leaks."
                )
                savedAsset
            }
        } finally {
            // the lock is not held when tryLock timed out or was interrupted
            if (mLock.isHeldByCurrentThread) {
                lockMap.remove(uri, mLock)
                mLock.unlock()
            }
        }
    }
}
