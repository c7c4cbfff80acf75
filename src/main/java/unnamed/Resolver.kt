/*
 * Maps a JavaClass request to a ClassDescriptor, or to null when it cannot be resolved.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaClass

internal interface Resolver {
    fun resolve(request: JavaClass): ClassDescriptor?
}
