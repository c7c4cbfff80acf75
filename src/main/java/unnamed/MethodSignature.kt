package unnamed

import java.lang.reflect.Method
import kotlin.reflect.jvm.internal.impl.descriptors.runtime.structure.ReflectClassUtilKt

/**
 * Gives the same string as calling buildSignature on the method directly.
 */
fun methodSignature(method: Method): String {
    return method.buildSignature()
}

/** Method name, then the parameter type descriptors in parentheses, then the return type descriptor. */
fun Method.buildSignature(): String {

    val returns = ReflectClassUtilKt.getDesc(returnType)

    // Parameter descriptors are joined with no separator, then wrapped in parentheses, then
    // followed by the return descriptor.
    return "$name${parameterTypes.joinToString("") { ReflectClassUtilKt.getDesc(it) }.let { "($it)" }}$returns"

}
