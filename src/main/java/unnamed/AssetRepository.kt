/*
 * Imports content uris as UriAsset records and looks up, lists and deletes stored assets.
 * createAsset reads orientation and dates from the content resolver. It then builds an image asset
 * from a file made by the photo file creator, or a video asset from a cache copy plus
 * MediaMetadataRetriever data. It does not save the result; saveUriAsset does that. Store lookups
 * go through AssetQuery, frame assets come from the client session cache, and every retriever use
 * runs through retrieveMetadata, which owns the retriever's lifetime.
 */
package unnamed

import android.content.Context
import android.database.sqlite.SQLiteException
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.MediaStore
import com.rendania.client.data.ClientData
import com.rendania.client.model.LocalAsset
import com.rendania.client.model.Store
import com.rendania.client.model.UriAsset
import com.rendania.frame.model.DisplayableAsset
import com.rendania.frame.util.AppLog
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.util.UUID

class AssetRepository(
    private val clientData: ClientData,
    private val fileGenerator: PhotoFileCreator,
    private val store: Store,
    private val appContext: Context
) {

    companion object {
        private val TAG = AssetRepository::class.simpleName
    }

    /**
     * Matches a row by either its uri or its input stream hash, so content imported earlier under
     * another uri is still found. With several matches a warning is logged and the first after
     * sorting with UriAssetComparator wins; with none, the result is null.
     */
    fun findUriAsset(uri: Uri, inputStreamHash: String): UriAsset? {
        val values = arrayOf<String?>(uri.toString(), inputStreamHash)
        val uriAssets = AssetQuery.queryUriAssets(store, "uri = ? OR raw_input_stream_md5_hash = ?", values, null, null)
        if (uriAssets.size > 1) {
            // this shouldn't happen
            AppLog.error(TAG, "more than 1 uri asset found for uri / hash [uri: $uri][hash: $inputStreamHash]")
        }
        uriAssets.sortWith(UriAssetComparator())
        var asset: UriAsset? = null
        if (uriAssets.isNotEmpty()) {
            asset = uriAssets[0]
        }
        return asset
    }

    /**
     * Metadata is read before branching so both kinds get the same dates, while orientation is
     * used only for images. Returns null when the builder step yields nothing, such as a failed
     * cache copy, and lets IO failures, including wrapped retriever errors, propagate.
     */
    @Throws(IOException::class)
    fun createAsset(uri: Uri, inputStreamHash: String): UriAsset? {
        val metadata = readExifMetadata(uri)
        val assetBuilder: UriAsset.Builder? = if (isVideoUri(uri)) {
            createVideoBuilder(uri, inputStreamHash)
        } else {
            createImageBuilder(uri, inputStreamHash, metadata.orientation)
        }
        val asset = assetBuilder?.apply {
            setDateAdded(metadata.dateAdded)
            setDateTaken(metadata.dateTaken)
            setDateModified(metadata.dateModified)
        }?.build()
        return asset
    }

    /**
     * Returns null when no photo file is produced. Width and height come from the created file,
     * and images get a duration of -1, unlike videos, whose missing duration becomes 0.
     */
    @Throws(IOException::class)
    private fun createImageBuilder(uri: Uri, inputStreamHash: String?, orientation: Int): UriAsset.Builder? {
        val photoFile = fileGenerator.createPhotoFile(
                appContext,
                uri,
                2048.0f,
                1536.0f,
                orientation
        )
        return photoFile?.let {
            UriAsset.Builder(uri, inputStreamHash, photoFile.file.path)
                .setWidth(photoFile.width)
                .setHeight(photoFile.height)
                .setVideoDurationMillis(-1L)
        }
    }

    /**
     * Duration in milliseconds, or 0 when the retriever reports none; data source or parse
     * failures surface as IOException.
     */
    fun getVideoDuration(uri: Uri): Long {
        return retrieveMetadata(uri, RetrieveDurationBlock)
    }

    /**
     * Copies the content into the cache dir first and returns null if the copy fails. Size and
     * duration are still read from the original uri, while the builder records the cache file
     * path.
     */
    @Throws(FileNotFoundException::class)
    private fun createVideoBuilder(uri: Uri, inputStreamHash: String?): UriAsset.Builder? {
        val lastPathSegment = uri.lastPathSegment
        // Every copy gets a random cache file name. A uri with a last segment also keeps that
        // segment in the name.
        val cacheFileName = if (lastPathSegment == null) {
            UUID.randomUUID().toString()
        } else {
            "video_uri_${UUID.randomUUID()}_$lastPathSegment"
        }
        val cacheFile = File(appContext.cacheDir, cacheFileName)
        val input = appContext.contentResolver.openInputStream(uri)
        if (!FileCopier.copy(input, cacheFile, true)) {
            return null
        }
        return retrieveMetadata(uri, RetrieveBuilderBlock(uri, inputStreamHash, cacheFile))
    }

    /**
     * Any RuntimeException from setDataSource or from the block, such as a NumberFormatException
     * while parsing a metadata string, is rethrown as IOException naming the uri. The finally
     * block releases the retriever on every path, and a NoSuchMethodError from release is
     * swallowed so it cannot replace the result or the original error.
     */
    private fun <T> retrieveMetadata(uri: Uri, retrieveBlock: ((MediaMetadataRetriever) -> T)): T {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(appContext, uri)
            return retrieveBlock(retriever)
        } catch (re: RuntimeException) {
            throw IOException("error setting data source for uri $uri", re)
        } finally {
            try {
                retriever.release()
            } catch (e: NoSuchMethodError) {
                // ignore
            }
        }
    }

    /**
     * @return the updated list of local assets, reverse chronologically ordered
     */
    fun getAllLocalAssets(): List<LocalAsset> {
        val whereClause = "uuid IS NOT NULL"
        return AssetQuery.queryLocalAssetsFromStore(store, whereClause, null, "datetaken DESC", null, false)
    }

    fun findLocalAssetByUuid(identifier: String): LocalAsset? {
        val values = arrayOf<String?>(identifier)
        val localAssets = AssetQuery.queryLocalAssetsFromStore(
                store,
                "uuid = ?",
                values,
                null,
                null,
                false
        )
        return localAssets.firstOrNull()
    }

    /**
     * Uses the image hash column, not the raw input stream hash that findUriAsset checks; null
     * when nothing matches.
     */
    fun findLocalAssetByHash(inputStreamHash: String): LocalAsset? {
        val values = arrayOf<String?>(inputStreamHash)
        val localAssets = AssetQuery.queryLocalAssetsFromStore(
                store,
                "image_md5_hash = ?",
                values,
                null,
                "1",
                true
        )
        return if (localAssets.isNotEmpty())
            localAssets[0]
        else
            null
    }

    /**
     * The cached file goes first, and only when a path is set and the file still exists; the store
     * row is deleted either way.
     */
    fun deleteAsset(uriAsset: UriAsset) {
        uriAsset.cachedFileName?.let {
            val file = File(it)
            if (file.exists()) {
                file.delete()
            }
        }
        store.delete(uriAsset)
    }

    /**
     * Keeps only the frame's cached assets whose ownerId equals userID; an empty list means the
     * user owns none there.
     */
    fun getAssetsForFrame(frameID: UUID, userID: UUID): List<DisplayableAsset> {
        val allAssets = clientData.sessionCache.getForFrame(frameID.toString()).assets
        return allAssets.filter { asset -> asset.ownerId == userID }
    }

    fun getUriAssetsWithoutRemote(): MutableList<UriAsset> {
        return AssetQuery.queryUriAssets(store, "remote_file_name IS NULL", null, null, null)
    }

    /**
     * Reads the orientation and dates of [uri] from the content resolver. Missing values stay
     * 0 for the orientation and the current time for the dates.
     */
    private fun readExifMetadata(uri: Uri): ExifMetadata {
        // Each value starts at its fallback, so a null cursor, an empty cursor or an absent column
        // leaves it in place.
        var orientation = 0
        var dateTaken = System.currentTimeMillis()
        var dateAdded = System.currentTimeMillis()
        var dateModified = System.currentTimeMillis()
        try {
            val cursor = appContext.contentResolver.query(
                    uri,
                    arrayOf<String>(
                            MediaStore.Images.Media.ORIENTATION,
                            MediaStore.Images.Media.DATE_TAKEN,
                            MediaStore.Images.Media.DATE_ADDED,
                            MediaStore.Images.Media.DATE_MODIFIED
                    ),
                    null,
                    null,
                    null
            )
            // Only the first row is read; use closes the cursor even if a getter throws.
            cursor?.use {
                if (cursor.moveToFirst()) {
                    val orientationColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION)
                    val dateTakenColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN)
                    val dateAddedColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED)
                    val dateModifiedColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED)
                    if (orientationColumnIndex != -1) {
                        orientation = cursor.getInt(orientationColumnIndex)
                    }
                    if (dateTakenColumnIndex != -1) {
                        dateTaken = cursor.getLong(dateTakenColumnIndex)
                    }
                    // MediaStore gives DATE_ADDED and DATE_MODIFIED in seconds but DATE_TAKEN in
                    // milliseconds, so only these two are scaled: 1,700,000,000 s becomes
                    // 1,700,000,000,000 ms.
                    if (dateAddedColumnIndex != -1) {
                        dateAdded = cursor.getLong(dateAddedColumnIndex) * 1000L
                    }
                    if (dateModifiedColumnIndex != -1) {
                        dateModified = cursor.getLong(dateModifiedColumnIndex) * 1000L
                    }
                }
            }
        } catch (e: IllegalArgumentException) {
            // Query failures are only logged, so createAsset goes on with orientation 0 and the
            // current time.
            AppLog.errorThrowable(TAG, "error getting orientation for uri image. leaving undefined", e)
        } catch (e: SQLiteException) {
            AppLog.errorThrowable(TAG, "error getting orientation for uri image. leaving undefined", e)
        }
        return ExifMetadata(orientation, dateTaken, dateAdded, dateModified)
    }

    /**
     * Checks the resolver's MIME type: "video/mp4" counts as video, "image/jpeg" does not, and a
     * null type gives false, so the uri is treated as an image.
     */
    fun isVideoUri(uri: Uri) = appContext.contentResolver.getType(uri)?.contains("video") ?: false
    fun saveUriAsset(uriAsset: UriAsset): Boolean { return store.save(uriAsset, null) }

    /**
     * Expects a retriever whose data source is already set and builds a video asset pointing at
     * the cache copy. Missing keys become 0 and only log a warning, so an asset with zero size or
     * duration can still be built.
     */
    internal class RetrieveBuilderBlock(private val uri: Uri, private val inputStreamHash: String?, private val file: File) : ((MediaMetadataRetriever) -> UriAsset.Builder) {
        override fun invoke(retriever: MediaMetadataRetriever): UriAsset.Builder {
            val timeString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            val widthString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
            val heightString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
            val rotationString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
            val durationMillis = if (timeString != null) java.lang.Long.parseLong(timeString) else 0L
            var width = if (widthString != null) Integer.parseInt(widthString) else 0
            var height = if (heightString != null) Integer.parseInt(heightString) else 0
            val rotation = if (rotationString != null) Integer.parseInt(rotationString) else 0
            if (durationMillis <= 0L || width == 0 || height == 0) {
                AppLog.warn(
                        TAG,
                        "bad data in MediaMetadataRetriever [durationMillis: $durationMillis][width: $width][height: $height]"
                )
            }
            // For rotation 90, (90+360)%180 = 90, so swap; for 270, 630%180 = 90, swap; for 180,
            // 540%180 = 0, keep. A 1920x1080 video rotated 90 is stored as 1080x1920.
            if ((rotation + 360) % 180 == 90) { // if we are going to rotate the video 90 or 270 degress (but not 0 or 180) then switch
                // width and height
                width = height.also { height = width }
            }
            return UriAsset.Builder(uri, inputStreamHash, file.path)
                    .setWidth(width)
                    .setHeight(height)
                    .setVideoDurationMillis(durationMillis)
        }
    }

    /**
     * Used by getVideoDuration. A missing duration key gives 0, and a non-numeric one throws,
     * which retrieveMetadata turns into IOException.
     */
    private object RetrieveDurationBlock : ((MediaMetadataRetriever) -> Long) {
        override fun invoke(retriever: MediaMetadataRetriever): Long {
            val timeString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            return if (timeString != null) java.lang.Long.parseLong(timeString) else 0L
        }
    }
}
