/*
 * Decides, per class, which function descriptors to keep: one filter keeps all of them, the other
 * drops those carrying the platform-dependent declaration annotation.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.SimpleFunctionDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.deserialization.PlatformDependentDeclarationFilterKt

/** Filter given [SimpleFunctionDescriptor]s in a class */
interface FunctionFilter {
    fun accepts(classDescriptor: ClassDescriptor, functionDescriptor: SimpleFunctionDescriptor): Boolean

    object AcceptAll : FunctionFilter {
        override fun accepts(classDescriptor: ClassDescriptor, functionDescriptor: SimpleFunctionDescriptor): Boolean = true
    }

    object ExcludeHiddenFunctions : FunctionFilter {
        override fun accepts(classDescriptor: ClassDescriptor, functionDescriptor: SimpleFunctionDescriptor): Boolean {
            // Returns false exactly when the function is annotated with the platform-dependent
            // annotation, whose name comes from PlatformDependentDeclarationFilterKt.
            return !functionDescriptor.annotations.hasAnnotation(PlatformDependentDeclarationFilterKt.getPLATFORM_DEPENDENT_ANNOTATION_FQ_NAME())
        }
    }
}
