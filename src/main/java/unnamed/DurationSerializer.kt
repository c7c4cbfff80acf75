package unnamed

public object DurationSerializer : vc4<Duration> {
    /**
     * Durations are written as ISO-8601 strings; for example, 90 seconds becomes "PT1M30S".
     */
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("kotlin.time.Duration", PrimitiveKind.STRING)
    override fun serialize(encoder: Encoder, value: Duration) {
        return encoder.encodeString(value.toIsoString())
    }
}
