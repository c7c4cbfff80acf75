package unnamed

/**
 * Rotation configuration
 */
data class Rotation(
    /**
     * Enable or disable rotation
     * Default: true
     */
    val enabled: Boolean = true,

    /**
     * Base rotation speed
     * Default: 1.0
     */
    val speed: Float = 1.0f,

    /**
     * Rotation speed variance for random variation
     * Default: 0.5
     */
    val variance: Float = 0.5f,

    /**
     * Multiplier for 2D rotation
     * Default: 8f
     */
    val multiplier2D: Float = 8f,

    /**
     * Multiplier for 3D rotation
     * Default: 1.5f
     */
    val multiplier3D: Float = 1.5f
) {
    /**
     * This empty companion lets extensions be declared on Rotation itself.
     */
    companion object
}
