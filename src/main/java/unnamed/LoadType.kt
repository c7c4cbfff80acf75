package unnamed

// Kinds of load
enum class LoadType {
    /**
     * The declaration order fixes ordinal and compareTo results.
     */
    REFRESH,

    PREPEND,

    APPEND
}
