package unnamed

import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf
import kotlin.reflect.jvm.internal.impl.types.KotlinType
import kotlin.reflect.jvm.internal.impl.types.SimpleType

/**
 * Interface for creating [KotlinType] for flexible types.
 */
interface FlexibleTypeFactory {

    /**
     * Creates a flexible type from the given parameters.
     *
     * @param proto the proto of the flexible type.
     * @param flexibleId the ID of the flexible type.
     * @param lowerBound the SimpleType of the lower bound of the flexible type.
     * @param upperBound the SimpleType of the upper bound of the flexible type.
     *
     * @return an [KotlinType] depending on the implementation of the [FlexibleTypeFactory].
     */
    fun createFlexibleType(
        proto: ProtoBuf.Type,
        flexibleId: String,
        lowerBound: SimpleType,
        upperBound: SimpleType,
    ): KotlinType

    /**
     * Always throws IllegalArgumentException, whatever the arguments. It fits only where no
     * flexible type can reach the factory.
     */
    object UnsupportedFlexibleTypeFactory : FlexibleTypeFactory {
        override fun createFlexibleType(
            proto: ProtoBuf.Type,
            flexibleId: String,
            lowerBound: SimpleType,
            upperBound: SimpleType,
        ): KotlinType {
            throw IllegalArgumentException("This method should not be used.")
        }
    }
}
