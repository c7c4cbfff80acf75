package unnamed

import com.rendania.client.service.bluetooth.model.BTFrameDevice
import com.rendania.client.service.bluetooth.model.BTTracking
import com.rendania.frame.util.AppLog
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import java.util.Collections
import java.util.Locale

/**
 * Scans for frames and identifies each one found: it connects, reads the frame's settings and
 * sends it the phone's locale. An identified frame goes into the registry and is reported as
 * Empty; a failed scan or identification is reported as ErrorOutcome with its cause.
 */
class FrameDiscoverer(
    private val providers: BluetoothScanner,
    private val registry: BTFrameDeviceRegistry,
    private val tracking: BTTracking,
    private val locale: Locale
) {
    private val tag = "FrameDiscoverer"
    private val identifying: MutableSet<String> = Collections.synchronizedSet(mutableSetOf())

    fun discover(): Flow<Outcome> = channelFlow {
        registry.clear()
        BTDiscoveryController(providers).beginDiscovery().collect { event ->
            when (event) {
                is DiscoveryEvent.Found -> {
                    val address = event.device.address
                    // A frame is identified once while it stays in the registry; one that was
                    // dropped by watchFor is identified again when it shows up.
                    if (!registry.contains(address) && identifying.add(address)) {
                        launch { identify(event.device) }
                    }
                }
                is DiscoveryEvent.Filtered -> {}
                is DiscoveryEvent.Error -> send(Outcome.ErrorOutcome(event))
                is DiscoveryEvent.Failure -> send(Outcome.ErrorOutcome(event))
            }
        }
    }

    private suspend fun ProducerScope<Outcome>.identify(device: BTFrameDevice) {
        try {
            AppLog.debug(tag, "identify ${device.address}")
            val result = BTReadWriteController(device, providers, tracking)
                .sendLocale(locale)
                .first { it.isCompletionEvent }
            if (result is DeviceEvent.Complete && result.device.registrationCode() != null) {
                registry.add(result.device)
                send(Outcome.Empty)
            } else {
                send(Outcome.ErrorOutcome(result))
            }
        } finally {
            identifying.remove(device.address)
        }
    }
}
