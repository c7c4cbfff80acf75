/*
 * Serializes Double values by handing them straight to the encoder, and describes them as the
 * primitive DOUBLE kind.
 */
package unnamed

import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Encoder

/**
 * A [SerializationStrategy] for [Double] values.
 */
object DoubleSerializer : SerializationStrategy<Double> {
    /**
     * Formats see kotlin.Double as the serial name of this descriptor.
     */
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("kotlin.Double", PrimitiveKind.DOUBLE)

    override fun serialize(encoder: Encoder, value: Double) = encoder.encodeDouble(value)
}
