/*
 * Serializes a Kotlin Duration as one ISO-8601 string, for example PT1M30S for 90 seconds. It only
 * encodes and has no matching deserializer.
 */
package unnamed

import kotlin.time.Duration
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Encoder

public object DurationSerializer : SerializationStrategy<Duration> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("kotlin.time.Duration", PrimitiveKind.STRING)
    override fun serialize(encoder: Encoder, value: Duration) {
        // Negative and infinite durations also produce a string.
        return encoder.encodeString(value.toIsoString())
    }
}
