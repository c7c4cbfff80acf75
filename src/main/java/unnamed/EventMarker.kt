package unnamed

/**
 * Marks an analytics event class.
 */
@Target(AnnotationTarget.CLASS)
annotation class EventMarker
