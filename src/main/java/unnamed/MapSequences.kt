package unnamed

internal open class MapSequences {
    /**
     * The sequence is lazy and reads the map's entries only when iterated.
     */
    companion object {
        /** Returns a sequence of map entries for this map. */
        @JvmStatic
        public fun <K, V> Map<out K, V>.entrySequence(): Sequence<Map.Entry<K, V>> = entries.asSequence()
    }
}
