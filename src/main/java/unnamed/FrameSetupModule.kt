package unnamed

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ActivityRetainedComponent

/**
 * Screens that only find frames and change their Wi-Fi see the setup service through FrameController.
 */
@Module
@InstallIn(ActivityRetainedComponent::class)
class FrameSetupModule {
    @Provides
    fun provideFrameConnectionManager(service: BtFrameService): FrameController = service
}
