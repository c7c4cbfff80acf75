package unnamed

/**
 * Default factory for LocalRippleConfiguration; always gives a new default config, never null.
 */
object RippleConfigDefault : () -> RippleConfig? {

    override fun invoke(): RippleConfig = RippleConfig()
}
