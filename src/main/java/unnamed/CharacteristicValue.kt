package unnamed

import com.rendania.client.service.bluetooth.model.FrameCharacteristic

/**
 * A value read from a frame characteristic, already validated.
 */
data class CharacteristicValue(val characteristic: FrameCharacteristic, val value: Any)
