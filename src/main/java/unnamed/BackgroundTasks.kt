package unnamed

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.rendania.client.util.S3LogWorker

/**
 * Work handed to WorkManager each time the app goes to the background.
 */
object BackgroundTasks {
    /**
     * Uploads the app's pending logs once a network is available. KEEP leaves an upload that is
     * already queued in place, so backgrounding the app again does not queue a second one.
     */
    fun onAppBackgrounded(context: Context) {
        val constraints = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
        val request = OneTimeWorkRequest.Builder(S3LogWorker::class.java)
            .setConstraints(constraints)
            .build()
        WorkManager.getInstance(context).enqueueUniqueWork("S3_Log_Upload", ExistingWorkPolicy.KEEP, request)
    }
}
