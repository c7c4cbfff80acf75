/*
 * Publishes a sorted LiveData list of local upload assets and sends upload counts to analytics
 * when the view model is cleared. The listener registered at construction reloads on asset changes
 * and on upload start, progress and completion. Each reload rebuilds localAssets from two store
 * queries before publishing, and trackUploadStats counts from that same list.
 */
package unnamed

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import androidx.lifecycle.LiveData
import com.amazonaws.event.ProgressEvent
import com.rendania.client.analytics.ClientAnalytics
import com.rendania.client.data.ClientData
import com.rendania.client.data.LocalAssetListener
import com.rendania.client.model.LocalAsset
import com.rendania.client.model.Store
import java.io.File
import java.util.Comparator
import java.util.concurrent.TimeUnit

class UploadStatusViewModel : ViewModel() {

    private val mutableAssets = MutableLiveData<List<LocalAsset>>()
    val assets: LiveData<List<LocalAsset>> = mutableAssets

    private val storeListener = SyncListener()
    /**
     * Each getLocalAssetData run replaces this list, and trackUploadStats reads it.
     */
    var localAssets: MutableList<LocalAsset> = ArrayList()
    private val uploadSelection: String = "upload_priority <= ? AND upload_state_at >= ?"
    /**
     * Computed once at construction, so the 60-day window stays fixed to the view model's creation
     * time.
     */
    private val uploadSelectionArgs: Array<String> = arrayOf("50",
        "${System.currentTimeMillis() - TimeUnit.DAYS.toMillis(60)}")
    private val uriSelection: String = "upload_priority <= ? AND upload_state_at >= ?"
    private val uriSelectionArgs: Array<String> = arrayOf("50",
        "${System.currentTimeMillis() - TimeUnit.DAYS.toMillis(60)}")

    init {
        ClientData.getInstance().googleAccount.addListener(storeListener)
    }

    override fun onCleared() {
        super.onCleared()
        ClientData.getInstance().googleAccount.removeListener(storeListener)
        trackUploadStats()
    }

    fun getLocalAssetData() = viewModelScope.launch {
        localAssets.clear()
        val uploadQuery = AssetQuery.queryLocalAssetsFromStore(
            Store.getInstance(), uploadSelection,
            uploadSelectionArgs, "upload_state_at DESC", null, true)
        // localAssets becomes the upload query's returned list, so the URI assets below are
        // appended to that list.
        localAssets = uploadQuery

        val uriQuery = AssetQuery.queryUriAssets(Store.getInstance(), uriSelection,
            uriSelectionArgs, "upload_state_at DESC", null)
        localAssets.addAll(uriQuery)

        // Publishes a sorted copy, while localAssets keeps query order; setting value needs the
        // main thread, which viewModelScope's dispatcher provides.
        mutableAssets.value = localAssets.sortedWith(AssetComparator())
    }

    /**
     * Puts incomplete uploads before complete ones (SYNCED or UPLOADED_S3), and within each group
     * orders by newest upload state time.
     */
    inner class AssetComparator : Comparator<LocalAsset> {
        override fun compare(a: LocalAsset?, b: LocalAsset?): Int {
            if (b == null || a == null) {
                return -1
            }
            val aIsComplete = a.uploadedState == LocalAsset.UploadState.SYNCED
                    || a.uploadedState == LocalAsset.UploadState.UPLOADED_S3

            val bIsComplete = b.uploadedState == LocalAsset.UploadState.SYNCED
                    || b.uploadedState == LocalAsset.UploadState.UPLOADED_S3

            if (aIsComplete == bIsComplete) {
                // Comparing b to a sorts in descending order: a at 200 and b at 100 gives a
                // negative result, so a comes first.
                return b.uploadedStateAt.compareTo(a.uploadedStateAt)
            }

            return if(aIsComplete) {
                1
            } else {
                -1
            }

        }
    }

    /**
     * Counts every loaded asset as an upload and only SYNCED ones as successes, so UPLOADED_S3
     * assets fall into the error count.
     */
    fun trackUploadStats() {
        var numUploads = 0
        var numSucess = 0
        var numVideos = 0

        for (asset in localAssets) {
            numUploads += 1
            if (asset.uploadedState == LocalAsset.UploadState.SYNCED) {
                numSucess += 1
            }
            if (asset.isVideo) {
                numVideos += 1
            }
        }

        val stats = hashMapOf(
            ClientAnalytics.KEY_STRING_UPLOADS to numUploads,
            ClientAnalytics.KEY_STRING_UPLOADS_SUCCESS to numSucess,
            ClientAnalytics.KEY_STRING_UPLOADS_ERRORS to numUploads - numSucess,
            ClientAnalytics.KEY_STRING_UPLOADS_VIDEOS to numVideos)
        ClientAnalytics.getInstance().track(ClientAnalytics.UPLOAD_STATUS_STATS, stats)
    }

    /**
     * onUploadEvent only updates progress; each other callback reloads.
     */
    inner class SyncListener() : LocalAssetListener() {
        override fun onLocalAssetsMapChanged(
            localAssetMap: Map<String, LocalAsset>) {
            getLocalAssetData()
        }

        override fun onUploadStarted(localAsset: UploadItem) {
            getLocalAssetData()
        }

        override fun onUploadProgress(uploadItem: UploadItem) {
            getLocalAssetData()
        }

        override fun onUploadEvent(event: ProgressEvent?, uploadableAsset: UploadItem) {
            val local = uploadableAsset as LocalAsset
            val localFilePath = local.localFilePath
            if (localFilePath != null) {
                val totalBytes = File(localFilePath).length()
                if (event != null) {
                    // 512 of 2048 bytes gives 25.0, stored as 25.
                    val percentage: Double = event.bytesTransferred.toDouble() / totalBytes * 100
                    local.uploadProgress = percentage.toInt()
                }
            }
        }

        override fun onUploadCompleted(localAsset: UploadItem) {
            getLocalAssetData()
        }
    }
}
