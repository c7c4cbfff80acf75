package unnamed

/**
 * Shared stateless lambdas; each getter returns the same instance on every call.
 */
internal object NoOpLambdas {
    /** Identity function */
    public val IDENTITY: Function1<Any?, Any?> = { it }

    /** Function that always returns 'true' */
    public val ALWAYS_TRUE: Function1<Any?, Boolean> = { true }

    /** Function that always returns 'null' */
    public val NULL_FUNCTION: Function1<Any?, Any?> = { null }

    /** Function that does nothing */
    public val NO_OP_CONSUMER: Function1<Any?, Unit> = { }

    /** Bi-Function that does nothing */
    public val NO_OP_BICONSUMER: Function2<Any?, Any?, Unit> = { _, _ -> }

    /** Tri-Function that does nothing */
    public val NO_OP_TRICONSUMER: Function3<Any?, Any?, Any?, Unit> = { _, _, _ -> }

    /**
     * The cast is sound because ALWAYS_TRUE ignores its argument, so one instance serves every T.
     */
    @Suppress("UNCHECKED_CAST")
    public fun <T> getAlwaysTrue(): Function1<T, Boolean> {
        return ALWAYS_TRUE as Function1<T, Boolean>
    }

    public fun getNoOpTriConsumer(): Function3<Any?, Any?, Any?, Unit> {
        return NO_OP_TRICONSUMER
    }
}
