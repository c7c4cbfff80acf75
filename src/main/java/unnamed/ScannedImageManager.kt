package unnamed

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.annotation.RequiresApi
import androidx.annotation.VisibleForTesting
import androidx.room.Room
import com.rendania.client.model.LocalAsset
import com.rendania.client.model.MediaStoreAsset
import com.rendania.client.ui.scanner.service.ScannedImagesDatabase
import com.rendania.frame.model.Asset
import com.rendania.frame.util.AppLog
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.OutputStream
import java.util.UUID
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class ScannedImageManager internal constructor(
    internal val appContext: Context,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val clock: AppClock = ClientAnalyticsConfig()
) {

    private val logTag = "ScannedImageManager"

    /**
     * The database is built on first access, which happens inside ioDispatcher blocks.
     */
    private val database by lazy {
        Room.databaseBuilder(appContext, ScannedImagesDatabase::class.java, "scanned-images")
            .fallbackToDestructiveMigration()
            .build()
    }

    /**
     * Each manager starts with a random session. Records keep the session that was current when
     * they were inserted.
     */
    var sessionId = UUID.randomUUID().toString()
        private set

    // helper to cache the bucket id so we don't have to query the database to find it for every user action
    private var cachedBucketId: String? = null

    suspend fun recordScannedImage(uri: Uri) {
        withContext(ioDispatcher) {
            // dateTaken and granularity start unset. updateScannedImageDate fills them in later,
            // keyed by the record id.
            val record = ScannedImage(
                contentUri = uri.toString(),
                dateRecorded = clock.currentTimeMillis(),
                dateTaken = null,
                sessionId = this@ScannedImageManager.sessionId,
                dateGranularity = "UNKNOWN"
            )
            this@ScannedImageManager.database.scannedImageDao().insert(arrayOf(record))
        }
    }

    // TODO: the result of this should be a value class that can be passed somewhere else
    // TODO: dont' return a value here, let this be watched and then tell the outside world what happened
    @Suppress("BlockingMethodInNonBlockingContext")
    suspend fun saveScannedImage(croppedImageFile: File?) {
        withContext(ioDispatcher) {
            // make sure this is only called for valid stuff
            if (croppedImageFile == null) {
                throw Error("something went wrong")
            }

            val success: Uri? = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                @Suppress("DEPRECATION")
                this@ScannedImageManager.exportToPublicFolder(croppedImageFile)
            } else {
                this@ScannedImageManager.saveScannedImageQAndLater(croppedImageFile)
            }

            // An image is recorded in the database only after MediaStore returned a URI for it.
            if (success != null) {
                this@ScannedImageManager.recordScannedImage(success)
            } else {
                throwUnexpectedState()
            }
        }
    }

    private fun throwUnexpectedState(): Nothing {
        throw Error("something went wrong")
    }

    internal fun startSession(): String {
        // Scans saved after this call belong to the new session. Earlier records keep their old
        // id.
        this.sessionId = UUID.randomUUID().toString()
        AppLog.debug(logTag, "startSession $sessionId")
        return this.sessionId
    }

    internal suspend fun updateScannedImageDate(
        id: String,
        dateTaken: Long,
        granularity: Asset.TakenAtGranularity
    ) {
        withContext(ioDispatcher) {
            this@ScannedImageManager.database.scannedImageDao().updateDate(
                ScanDateUpdate(id, dateTaken, granularity.name)
            )
        }
    }

    suspend fun userHasScans(): Boolean = withContext(ioDispatcher) {
        return@withContext this@ScannedImageManager.database.scannedImageDao().hasScans()
    }

    fun userHasScansBlocking(): Boolean {
        // This blocks the calling thread until the IO query finishes.
        return runBlocking {
            return@runBlocking userHasScans()
        }
    }

    // TODO: find usages of this and replace all of them with the blocking api unless this needs to be
    // TODO: something that is in a suspend fun
    suspend fun bucketIdFromUri(uri: Uri): String? = withContext(ioDispatcher) {
        appContext.contentResolver.query(
            uri,
            null,
            null,
            null,
            null,
            null
        )?.use { cursor ->
            if (cursor.moveToNext()) {
                // Only the first row is read. The result is null when the query fails, the cursor
                // is empty, the asset is unreadable or it has no bucket id.
                val mediaStoreAsset = createMediaStoreAsset(cursor)
                if (mediaStoreAsset != null && mediaStoreAsset.bucketId != null) {
                    return@withContext mediaStoreAsset.bucketId
                }
            }
        }

        return@withContext null
    }

    // util function to copy one file to another
    @Throws(FileNotFoundException::class)
    private fun copyFileToStream(file: File, outputStream: OutputStream?) {
        // The input stream is closed here. The output stream belongs to the caller, who closes it.
        FileInputStream(file).use { input ->
            val buf = ByteArray(1024)
            var len: Int
            // read returns -1 at end of file, which ends the loop. With a null stream the file is
            // still read fully, but the bytes are dropped.
            while (input.read(buf).also { len = it } > 0) {
                outputStream?.write(buf, 0, len)
            }
        }
    }

    // Pre-Q version of saving a "scanned" image. cropped file comes in, scanned file comes out
    @Suppress("DEPRECATION")
    private fun exportToPublicFolder(scannedImageFile: File): Uri? {
        val resolver = appContext.contentResolver
        val scansFolder = File("${Environment.getExternalStorageDirectory()}/Photo Scans")
        if (!scansFolder.exists()) {
            scansFolder.mkdirs()
        }
        // The name comes from the wall-clock milliseconds, for example 1700000000000.png.
        val imageName = "${System.currentTimeMillis()}.png"
        val imageFile = File(scansFolder, imageName)
        val outputStream = FileOutputStream(imageFile)
        outputStream.use {
            this@ScannedImageManager.copyFileToStream(scannedImageFile, it)
        }
        val values = ContentValues()
        // Before Q the image is registered by its absolute file path in the DATA column.
        values.put(MediaStore.Images.Media.DATA, imageFile.absolutePath)
        return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    private suspend fun saveScannedImageQAndLater(
        croppedImageFile: File
    ): Uri? {
        val resolver = this.appContext.contentResolver
        val collection = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        val values = ContentValues()
        // IS_PENDING=1 keeps the new MediaStore row hidden from other apps until the bytes are
        // written. It is set back to 0 once the copy finishes.
        values.put(MediaStore.Images.Media.IS_PENDING, 1)
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/Photo Scans")
        // insert can return null. The function then returns null and saveScannedImage throws.
        val outputUri = resolver.insert(collection, values)

        return outputUri?.also {
            resolver.openOutputStream(it).use { outputStream ->
                this@ScannedImageManager.copyFileToStream(croppedImageFile, outputStream)
            }

            values.clear()
            values.put(MediaStore.Images.Media.IS_PENDING, 0)
            resolver.update(it, values, null, null)

            // Only the first save fills the bucket id cache. Every later scan lands in the same
            // relative path.
            if (this.cachedBucketId == null) {
                this@ScannedImageManager.cachedBucketId = bucketIdFromUri(it)
            }
            // This returns from saveScannedImageQAndLater itself, not just from the also block.
            return it
        }
    }

    @VisibleForTesting
    internal suspend fun cursorForScansFolder(limit: Int? = null): Cursor? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            this@ScannedImageManager.cursorForScansFolderQAndLater(limit)
        } else {
            this@ScannedImageManager.cursorForScansFolderPreQ(limit)
        }
    }

    @Suppress("DEPRECATION")
    private suspend fun cursorForScansFolderPreQ(limit: Int?): Cursor? {
        val bucketId = this@ScannedImageManager.findBucketId() ?: return null
        return this@ScannedImageManager.appContext.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, // TODO: is this the right usage?
            null,
            MediaStore.Images.Media.BUCKET_ID + "=?",
            arrayOf(bucketId),
            MediaStore.Images.Media.DATE_TAKEN + " DESC"
        )
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    private suspend fun cursorForScansFolderQAndLater(limit: Int?): Cursor? {
        val collection = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)

        val bucketId = this@ScannedImageManager.findBucketId() ?: return null
        // The query selects every image in the scans bucket, newest DATE_TAKEN first.
        return this@ScannedImageManager.appContext.contentResolver.query(
            collection,
            null,
            MediaStore.Images.Media.BUCKET_ID + "=?",
            arrayOf(bucketId),
            MediaStore.Images.Media.DATE_TAKEN + " DESC"
        )
    }

    @VisibleForTesting
    private fun createMediaStoreAsset(cursor: Cursor): MediaStoreAsset? {
        // Only FileNotFoundException is turned into null. Any other exception from MediaStoreAsset
        // propagates.
        return try {
            MediaStoreAsset(cursor, false)
        } catch (e: FileNotFoundException) {
            // the asset can't be read; fail gracefully and just don't show the image.
            null
        }
    }

    /**
     * used to fetch any explicitly scanned images even if they were scanned from a really old session
     */
    suspend fun fetchScannedImagesAsAssets(): List<LocalAsset> =
        withContext(ioDispatcher) {
            val toReturn = mutableListOf<LocalAsset>()

            // need to query the database before the mediastore query because the database will provide
            // scanned dates for the mediastore assets
            val records = fetchScannedImagesForSession()

            this@ScannedImageManager.cursorForScansFolder()?.use { cursor ->
                while (cursor.moveToNext()) {
                    val mediaStoreAsset = createMediaStoreAsset(cursor)
                    if (mediaStoreAsset != null) {
                        // scanned assets initially get a uniform time
                        val asset = LocalAsset(mediaStoreAsset)
                        // This is the fallback when no record matches or the matching record has
                        // no dateTaken.
                        asset.dateTaken = this@ScannedImageManager.clock.currentTimeMillis()

                        // find info about this image in the scanned images database
                        for (record in records) {
                            // A record applies when the last path segment of its content URI equals
                            // this asset's local store id. When several records match, the last one
                            // in the list wins.
                            if (Uri.parse(record.contentUri).lastPathSegment == mediaStoreAsset.localStoreId.toString()) {
                                record.dateTaken?.toLong()?.let { asset.dateTaken = it }
                                // The stored granularity must be a TakenAtGranularity constant
                                // name, because valueOf throws for any other string.
                                // updateScannedImageDate stores granularity.name, so values
                                // written there always read back.
                                asset.dateGranularity =
                                    Asset.TakenAtGranularity.valueOf(record.dateGranularity)
                            }

                        }
                        toReturn.add(
                            asset
                        )
                    }
                }
            }

            return@withContext toReturn
        }

    /**
     * used to fetch a scanned image so it can be shown
     * quickly to the user on entry to the scanner
     */
    suspend fun fetchRepresentativeImage(): Uri? =
        withContext(ioDispatcher) {
            // take the first scan recorded in the database
            val records = database.scannedImageDao().getAll()

            // This takes the first element of getAll(), or null when the table is empty.
            return@withContext if (records.isNotEmpty()) {
                Uri.parse(records.first().contentUri)
            } else {
                null
            }
        }

    /**
     * find the scans for this sessionId
     */
    suspend fun fetchScannedImagesForSession(
        session: String = this.sessionId
    ): List<ScannedImage> =
        withContext(ioDispatcher) {
            return@withContext this@ScannedImageManager.database.scannedImageDao().getForSession(session)
        }

    internal suspend fun findBucketId(): String? = withContext(ioDispatcher) {
        // if we've already found the bucket id, return it
        this@ScannedImageManager.cachedBucketId?.let { return@withContext it }

        // otherwise, we'll figure out if the user has any scans stored in the databased and extract
        // the bucketId from one of them. otherwise, there is no bucketId
        val records = this@ScannedImageManager.database.scannedImageDao().getAll()

        // The records are tried in getAll order. The first URI that resolves to a bucket id wins,
        // and the result is null if none resolves.
        for (record in records) {
            val uri = Uri.parse(record.contentUri)
            bucketIdFromUri(uri)?.let { return@withContext it }
        }

        return@withContext null
    }

    fun folderBucketIdBlocking(): String? = runBlocking { findBucketId() }

    companion object {
        /**
         * Reading INSTANCE before initialize throws UninitializedPropertyAccessException.
         */
        lateinit var INSTANCE: ScannedImageManager

        fun initialize(context: Context) {
            // Calling initialize again replaces the instance, which resets the session id and the
            // bucket id cache.
            INSTANCE = ScannedImageManager(context, Dispatchers.IO)
        }

    }
}
