/*
 * Resolves a JavaClass to its ClassDescriptor by delegating to a JavaDescriptorResolver that is
 * set after construction.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaClass
import kotlin.reflect.jvm.internal.impl.resolve.jvm.JavaDescriptorResolver

class DescriptorResolver : Resolver {
    /**
     * Must be assigned before resolve is called, or lateinit access throws.
     */
    lateinit var resolver: JavaDescriptorResolver

    override fun resolve(javaClass: JavaClass): ClassDescriptor? {
        return resolver.resolveClass(javaClass)
    }
}
