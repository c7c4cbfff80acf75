package unnamed

import kotlin.reflect.jvm.internal.impl.load.java.lazy.types.JavaTypeFlexibility

/**
 * Whether this flexibility is anything other than [Flexibility.INFLEXIBLE].
 */
internal fun JavaTypeFlexibility.isFlexible(): Boolean = this != JavaTypeFlexibility.INFLEXIBLE
