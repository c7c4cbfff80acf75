package unnamed

/**
 * Interface for creating [ItemType] for flexible types.
 */
interface FlexibleTypeFactory {

    /**
     * Creates a flexible type from the given parameters.
     *
     * @param proto the proto of the flexible type.
     * @param flexibleId the ID of the flexible type.
     * @param lowerBound the ValueRef of the lower bound of the flexible type.
     * @param upperBound the ValueRef of the upper bound of the flexible type.
     *
     * @return an [ItemType] depending on the implementation of the [FlexibleTypeFactory].
     */
    fun createFlexibleType(
        proto: TypeProto,
        flexibleId: String,
        lowerBound: ValueRef,
        upperBound: ValueRef,
    ): ItemType

    /**
     * Always throws IllegalArgumentException, whatever the arguments. It fits only where no
     * flexible type can reach the factory.
     */
    object UnsupportedFlexibleTypeFactory : FlexibleTypeFactory {
        override fun createFlexibleType(
            proto: TypeProto,
            flexibleId: String,
            lowerBound: ValueRef,
            upperBound: ValueRef,
        ): ItemType {
            throw IllegalArgumentException("This method should not be used.")
        }
    }
}
