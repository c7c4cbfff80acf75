/*
 * Receives download-complete broadcasts, ignores any whose id differs from the tracked download,
 * and then looks up that download's row through DownloadManager. A successful status becomes an
 * analytics event plus true posted to successState. A failed status becomes an analytics event
 * carrying the reason code, plus a message id posted to errorMessage. Observers read results only
 * from those two values, and updateDownloadId points the same receiver at a newer download.
 */
package com.rendania.client.ui.edit_assets.download_service

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.rendania.client.analytics.ClientAnalytics
import unnamed.MutableLiveValue

class DownloadListener(
    private val downloadManager: DownloadManager,
    private var downloadId: Long,
    private val analyticSource: String?,
    private val assetIdentifier: String?
) : BroadcastReceiver() {

    /**
     * Gets a value only for the three failure reasons matched in reportError; any other reason is
     * tracked but posts nothing here.
     */
    val errorMessage = MutableLiveValue<Int>()
    val successState = MutableLiveValue<Boolean>()

    fun reportError(code: Int) {
        val params = hashMapOf<String, Any?>(
            ClientAnalytics.KEY_STRING_SOURCE to analyticSource,
            ClientAnalytics.KEY_IDENTIFIER to assetIdentifier,
            ClientAnalytics.KEY_INT_ERROR_CODE to code
        )

        // The failure is tracked for every reason code, before the message lookup below, so
        // unmatched codes are still recorded.
        ClientAnalytics.instance.track("AssetInfo: DownloadError", params)

        // Only some failure reasons have a message for the user
        when (code) {
            DownloadManager.ERROR_INSUFFICIENT_SPACE -> {
                errorMessage.postValue(2131951918)
            }
            DownloadManager.ERROR_DEVICE_NOT_FOUND -> {
                errorMessage.postValue(2131951917)
            }
            DownloadManager.ERROR_FILE_ALREADY_EXISTS -> {
                errorMessage.postValue(2131951916)
            }
        }
    }

    fun reportSuccess() {
        val params = hashMapOf<String, Any?>(
            ClientAnalytics.KEY_STRING_SOURCE to analyticSource,
            ClientAnalytics.KEY_IDENTIFIER to assetIdentifier
        )

        ClientAnalytics.instance.track("AssetInfo: DownloadSuccess", params)

        successState.postValue(true)
    }

    fun updateDownloadId(downloadId: Long) {
        // Broadcasts for the previous id are ignored from then on.
        this.downloadId = downloadId
    }

    override fun onReceive(context: Context, intent: Intent) {
        // A missing extra yields -1, which is dropped unless downloadId is also -1.
        val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L)

        if (id != downloadId) {
            // Non-matching download ID
            return
        }

        val query = DownloadManager.Query()
            .setFilterById(id)
        val cursor = downloadManager.query(query)

        // An empty cursor, such as a download that has since been removed, reports nothing, and
        // the cursor is still closed.
        if (cursor.moveToFirst()) {
            val status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
            val reason = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON))
            // Pending, running and paused statuses fall through with no report, so observers only
            // hear about final outcomes.
            when (status) {
                DownloadManager.STATUS_SUCCESSFUL -> reportSuccess()
                DownloadManager.STATUS_FAILED -> reportError(reason)
            }
        }
        cursor.close()
    }
}
