package unnamed

/**
 * Interface to find a custom serializer for a field.
 */
public fun interface SerializerLookup {

    /**
     * Finds a custom serializer for the given field of a descriptor.
     * Returns null if no custom serializer is needed.
     *
     * @param field the field for which the lookup should resolve a serializer
     * @param descriptor the descriptor that holds the field
     */
    public fun find(
        field: FieldInfo,
        descriptor: MessageDescriptor
    ): FieldSerializer<*>?

    public object Default : SerializerLookup {
        // It returns null for every field, so no field ever gets a custom serializer.
        override fun find(
            field: FieldInfo,
            descriptor: MessageDescriptor
        ): FieldSerializer<*>? = null
    }
}
