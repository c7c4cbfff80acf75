/*
 * Schedules UriAssetSweeper as unique periodic work that runs once a day, and only while the
 * device is charging.
 */
package unnamed

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.rendania.client.imagesync.UriAssetSweeper
import java.time.Duration

val WORK_TAG = UriAssetSweeper::class.simpleName

/** Schedules the sweeper to run periodically */
fun enqueueSweeper(context: Context) {
  val constraints = Constraints.Builder().setRequiresCharging(true).build()
  val periodicRequest: PeriodicWorkRequest =
      PeriodicWorkRequest.Builder(
              UriAssetSweeper::class.java,
              Duration.ofDays(1),
              Duration.ofHours(2))
          .setConstraints(constraints)
          .build()
  // REPLACE cancels any existing work under this name and enqueues this request in its place.
  WorkManager.getInstance(context).enqueueUniquePeriodicWork("Uri_Asset_Sweeper", ExistingPeriodicWorkPolicy.REPLACE, periodicRequest)
}
