package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach

class BTDiscoveryController(
    private val providers: Providers,
    private val timeoutMillis: Long = p72.h(60, r72.SECONDS)
) {

    private val tag = "BTDiscoveryController"

    private val discovery = providers.inactivityTimer("Discovery", m72.E(timeoutMillis))

    fun beginDiscovery(): Flow<DiscoveryEvent> {
        val discoveryFlow = providers.discoveryPublisher(BTDiscoveryPublisher.DeviceNameFilter())
            .startDeviceDiscovery()
            .onEach {
                // Each discovery event resets the inactivity timer, so the timeout counts from the
                // last event.
                discovery.resetActivity()
            }

        val timeoutFlow = discovery.timeoutFlow()
            .filter { it }
            .map {
                DiscoveryEvent.Failure("TIMEOUT")
            }

        return merge(discoveryFlow, timeoutFlow)
    }
}
