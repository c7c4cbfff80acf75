package unnamed

object CacheFactory {
    /**
     * Creates an [lu0] with its default configuration.
     */
    fun createDefault(): lu0 = lu0()
}
