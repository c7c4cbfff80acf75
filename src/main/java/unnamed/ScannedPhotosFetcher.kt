/*
 * Loads scanned images as assets on the main coroutine scope and posts them as results. It can
 * also fetch one representative image Uri, either suspending or blocking. Each load cancels and
 * replaces the previous scope, so at most one load scope is live at a time. Parceling carries no
 * state: a placeholder int is written and ignored, and a fresh instance comes back with no load in
 * progress.
 */
package unnamed

import android.content.Context
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.WorkerThread
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class ScannedPhotosFetcher : AssetLoader(null, false) {
    private var uriScope: CoroutineScope? = null
    private var loadScope: CoroutineScope? = null

    private val store: ScannedImageManager
        get() = ScannedImageManager.INSTANCE

    override fun getPhotoSource(): String = "scanned_photos"

    /**
     * Stopping first cancels any earlier load, so a stale result cannot be posted after the new
     * one. Assigning loadScope keeps the new scope so stopLoading can cancel it.
     */
    override fun doLoad(context: Context, cacheResult: Boolean) {
        stopLoading()
        val nextScope = MainScope()
        nextScope.launch {
            val assets = store.fetchScannedImagesAsAssets()
            postResultsFor(assets, false)
        }
        loadScope = nextScope
    }

    suspend fun fetchRepresentativeUri(): Uri? {
        return store.fetchRepresentativeImage()
    }

    /**
     * runBlocking holds the calling thread until the suspend fetch returns, which is why this must
     * run off the main thread.
     */
    @WorkerThread
    fun loadRepresentativeUriBlocking(): Uri? { return runBlocking { fetchRepresentativeUri() } }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The single int keeps the Parcel non-empty, and ScannedPhotosCreator reads it back and
     * discards it.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    override fun stopLoading() {
        cancelLoad()
        cancelUriLoad()
    }

    private fun cancelLoad() {
        loadScope?.cancel()
        loadScope = null
    }

    private fun cancelUriLoad() {
        uriScope?.cancel()
        uriScope = null
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<ScannedPhotosFetcher> = ScannedPhotosCreator()
    }

    class ScannedPhotosCreator : Parcelable.Creator<ScannedPhotosFetcher> {
        override fun createFromParcel(parcel: Parcel): ScannedPhotosFetcher {
            parcel.readInt()
            return ScannedPhotosFetcher()
        }

        override fun newArray(size: Int): Array<ScannedPhotosFetcher?> {
            return arrayOfNulls<ScannedPhotosFetcher>(size)
        }
    }
}
