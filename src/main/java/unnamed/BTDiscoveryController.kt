/*
 * Runs device discovery through the scanner and returns its events merged with a timeout failure
 * from a timer that each discovery event resets; the timer is made once per controller, so
 * repeated calls share it.
 */
package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach
import java.util.concurrent.TimeUnit

class BTDiscoveryController(
    private val providers: BluetoothScanner,
    private val timeoutMillis: Long = TimeUnit.SECONDS.toMillis(60)
) {

    private val tag = "BTDiscoveryController"

    private val discovery = providers.createTimer("Discovery", timeoutMillis)

    fun beginDiscovery(): Flow<DiscoveryEvent> {
        val discoveryFlow = providers.discoveryPublisher(BTDiscoveryPublisher.DeviceNameFilter())
            .startDeviceDiscovery()
            .onEach {
                // Resetting on every event makes the timeout measure time since the last event,
                // not total time.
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
