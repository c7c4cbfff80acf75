/*
 * Hilt providers for Bluetooth access, the scanner and its tracking, installed in the
 * activity-retained component.
 */
package unnamed

import android.content.Context
import com.rendania.client.analytics.ClientAnalytics
import com.rendania.client.service.bluetooth.model.BTTracking
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ActivityRetainedComponent
import dagger.hilt.android.qualifiers.ApplicationContext

/**
 * The Bluetooth pieces of frame setup, kept for as long as the setup screens' view models.
 */
@Module
@InstallIn(ActivityRetainedComponent::class)
class BluetoothModule {
    /**
     * The providers carry no scope annotation, so each injection of these types gets a new
     * instance.
     */
    @Provides
    fun provideBluetoothAccess(@ApplicationContext context: Context): BluetoothAccess = BluetoothAccess(context)

    /**
     * The scanner takes its access and tracking instances from the providers beside it.
     */
    @Provides
    fun provideBluetoothScanner(access: BluetoothAccess, tracking: BTTracking): BluetoothScanner =
        BluetoothScanner(access, tracking)

    @Provides
    fun provideBtTracking(analytics: ClientAnalytics): BTTracking = BTTracking(analytics)
}
