package com.rendania.client.attachment

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.rendania.frame.util.AppLog
import unnamed.AttachmentRepository
import unnamed.UserAccountRepo

/**
 * Sends the captions that were written while offline or before their photo finished uploading.
 * Without a signed-in person there is nothing to send; a failed send is retried by WorkManager.
 */
class PendingCaptionWorker(
    context: Context,
    parameters: WorkerParameters,
    private val attachmentRepository: AttachmentRepository,
    private val userAccountRepo: UserAccountRepo,
) : CoroutineWorker(context, parameters) {

    override suspend fun doWork(): Result {
        val currentUser = userAccountRepo.getCurrentUser() ?: return Result.success()
        return try {
            attachmentRepository.tryUploadingPendingCaptions(currentUser, TAG)
            Result.success()
        } catch (e: Exception) {
            AppLog.warnThrowable(TAG, "pending captions not sent", e)
            Result.retry()
        }
    }

    companion object {
        private const val TAG = "PendingCaptionWorker"
    }
}
