/*
 * Holds state for an asset detail screen and builds download requests for the asset it shows. The
 * asset is set through setFrameAsset and read back through currentAsset. createDownloadRequest
 * logs an analytics event and picks a video or image URL. It returns the request without enqueuing
 * it. Download results reach the screen through downloadRepository, and the listener's observers
 * are dropped on destroy.
 */
package com.rendania.client.ui.asset_detail

import android.app.DownloadManager
import android.net.Uri
import android.os.Environment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.rendania.client.analytics.AContext
import com.rendania.client.analytics.ClientAnalytics
import com.rendania.client.ui.edit_assets.download_service.DownloadListener
import com.rendania.frame.model.Asset
import com.rendania.frame.model.DisplayableAsset
import unnamed.AssetItem
import unnamed.AssetUtil
import unnamed.DownloadRepository
import unnamed.FrameSelectionManager
import unnamed.UrlFormatter

class AssetDetailActivityViewModel constructor(
    savedStateHandle: SavedStateHandle,
    private val downloadRepository: DownloadRepository,
    private val analytics: ClientAnalytics,
    frameData: FrameSelectionManager
) : ViewModel(), DefaultLifecycleObserver {

    private val mutableFrameAsset = MutableLiveData<AssetItem>()
    val frameAsset: LiveData<AssetItem> = mutableFrameAsset

    /**
     * This is read once at construction, and a missing or wrongly typed value makes the cast
     * throw.
     */
    val analyticContext: AContext = savedStateHandle.get<Any>("analytic_context") as AContext
    /**
     * Taken from the selected frame when the view model is built and never refreshed.
     */
    var frameName: String? = frameData.selectedFrame?.name
    var isReady: Boolean = true
    /**
     * Defaults to 0 when the saved state has no index.
     */
    var index: Int = savedStateHandle["index"] ?: 0
    var downloadListener: DownloadListener? = null

    fun setFrameAsset(frameAsset: AssetItem) {
        mutableFrameAsset.value = frameAsset
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        // Does nothing when no listener is set, and runs only if this object is registered as a
        // lifecycle observer.
        downloadListener?.let {
            downloadRepository.removeSuccessObserver(it.successState)
            downloadRepository.removeErrorObserver(it.errorMessage)
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
    }

    fun setDownloadCallbacks(
        success: MutableLiveData<Boolean>, error: MutableLiveData<Int>
    ) {
        // To be removed in onDestroy, these must be the same LiveData that downloadListener holds.
        downloadRepository.observeSuccess(success)
        downloadRepository.observeError(error)
    }

    fun createDownloadRequest(downloadTitle: String): DownloadManager.Request? {
        // Returns null, without logging, when no asset has been set.
        val asset = currentAsset ?: return null

        analytics.track(
            "AssetInfo: Downloaded",
            hashMapOf(
                ClientAnalytics.KEY_STRING_SOURCE to analyticContext,
                ClientAnalytics.KEY_IDENTIFIER to asset.identifier,
                ClientAnalytics.KEY_IS_VIDEO to (asset is Asset && asset.videoUrl != null)
            )
        )

        // For example, an Asset with isVideo true but no videoUrl falls back to the image URL
        // built from remoteFileName, as does any other DisplayableAsset.
        val uri = if (asset.isVideo && asset is Asset && asset.videoUrl != null) {
            Uri.parse(asset.videoUrl.toString())
        } else {
            Uri.parse(UrlFormatter.imageUrlForFileName(asset.remoteFileName))
        }

        // AssetUtil.getFileName gives both the file name in Downloads and the notification title.
        val request = DownloadManager.Request(uri)
            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, AssetUtil.getFileName(asset))
            .setTitle(AssetUtil.getFileName(asset))
            .setDescription(downloadTitle)
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)

        // Lets the media scanner index the finished file.
        request.allowScanningByMediaScanner()

        return request
    }

    /**
     * These getters read downloadRepository or frameAsset on every access.
     */
    val errorState: LiveData<Int?> get() = downloadRepository.getErrorState()
    val successState: LiveData<Boolean?> get() = downloadRepository.getSuccessState()
    val currentAsset: DisplayableAsset? get() = frameAsset.value?.asset
}
