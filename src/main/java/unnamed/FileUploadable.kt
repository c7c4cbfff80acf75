package unnamed

import com.amazonaws.services.s3.model.PutObjectRequest
import com.rendania.client.analytics.AEvent
import com.rendania.client.analytics.ClientAnalytics
import com.rendania.client.model.LocalAsset
import com.rendania.client.model.Store
import java.io.File

/**
 * A file from the frame (its Wi-Fi logs) put into storage as it is; the outcome is only reported to
 * analytics, there is no local record to update.
 */
class FileUploadable(private val file: File, private val analytics: ClientAnalytics) : Uploadable {

    override fun isVideo(): Boolean = false

    override fun createRequest(userFolder: String?, fileName: String?, store: Store?): PutObjectRequest? =
        if (file.exists()) PutObjectRequest(userFolder, fileName, file) else null

    override fun saveCompletedUpload(
        store: Store?,
        remoteFileName: String?,
        base64Md5Hash: String?,
        remoteVideoFileName: String?
    ): Boolean {
        analytics.track(AEvent.FailedWifiLogs.LogsUploaded)
        return true
    }

    override fun saveUploadState(
        store: Store?,
        uploadState: LocalAsset.UploadState?,
        incrementFailureCount: Boolean
    ): Boolean {
        analytics.track(AEvent.FailedWifiLogs.UploadFailure)
        return true
    }

    override fun toString(): String = "FileUploadable(${file.name})"
}
