/*
 * Hilt application entry point that adds to ClientApplication's startup. After the base onCreate,
 * it links the image scan service to the user account and people objects, listens for in-process
 * asset file swap broadcasts and starts crash reporting. It also hands WorkManager the injected
 * WorkerFactory, so workers are built through dependency injection.
 */
package com.rendania.client.app

import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.Configuration
import androidx.work.WorkerFactory
import com.rendania.client.data.ClientData
import com.rendania.client.imagesync.ImageScanService
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject
import unnamed.AssetFileSwapReceiver
import unnamed.PeopleManager
import unnamed.UserAccountRepo
import unnamed.initCrashlytics

@HiltAndroidApp(ClientApplication::class)
class AuraApplication : Hilt_AuraApplication(), Configuration.Provider {
    @Inject
    lateinit var userAccountRepo: UserAccountRepo
    @Inject
    lateinit var peopleManager: PeopleManager
    @Inject
    lateinit var workerFactory: WorkerFactory
    @Inject
    lateinit var clientData: ClientData

    override fun onCreate() {
        // Hilt's generated base injects the lateinit fields during this call, so they must not be
        // read before it.
        super.onCreate()
        ImageScanService.getInstance().attachSession(userAccountRepo, peopleManager)

        val intentFilter = IntentFilter("com.rendania.client.ACTION_URI_ASSET_FILE_SWAP")
        val assetFileSwapReceiver = AssetFileSwapReceiver(clientData)
        // Registered with LocalBroadcastManager, so only broadcasts sent inside this process with
        // this action reach the receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(assetFileSwapReceiver, intentFilter)

        initCrashlytics(AuraApplication::class.simpleName)
    }

    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder()
            .setWorkerFactory(workerFactory)
            .build()
}
