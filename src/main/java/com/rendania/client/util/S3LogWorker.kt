/*
 * Background WorkManager job that starts analytics with the saved installation id and applies the
 * S3 log config. It then uploads the prepared logs and reports the outcome as the job's Result.
 */
package com.rendania.client.util

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.rendania.frame.util.AppLog
import com.rendania.frame.util.S3Logger
import unnamed.AppPrefs
import unnamed.S3LogSetup

class S3LogWorker(context: Context, workerParams: WorkerParameters): Worker(context, workerParams) {

    override fun doWork(): Result {
        val appContext = applicationContext
        val prefs = AppPrefs.getPrefs(appContext)
        AppLog.initAnalytics(appContext, prefs.getString("PREFERENCE_INSTALLATION_ID", null))

        S3Logger.setConfig(S3LogSetup.createConfig())
        val upload = S3Logger.prepareUpload()
        // A missing upload means there is nothing to send, and that still counts as success. An
        // upload exception is printed and returned as failure, which WorkManager does not retry.
        return if (upload != null) {
            val uploader = upload.first
            try {
                uploader!!.upload(S3LogSetup.createRequest(uploader, appContext))
                Result.success()
            } catch (e: Exception) {
                e.printStackTrace()
                Result.failure()
            }
        } else Result.success()
    }
}
