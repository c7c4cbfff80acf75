/*
 * Detects interface methods that redeclare java.lang.Object members: equals taking exactly one
 * Object parameter, or hashCode and toString with no parameters.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaClass
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaClassifierType
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaMember
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaMethod

/**
 * Matches only a single parameter whose type resolves to the class java.lang.Object, so an
 * overload such as equals(String) gives false.
 */
private fun hasJavaObjectParameter(f: JavaMethod): Boolean =
    f.valueParameters.singleOrNull()?.type?.let { it as? JavaClassifierType }
        ?.classifier?.let { it as? JavaClass }
        ?.fqName?.asString() == "java.lang.Object"

private fun isObjectMethod(f: JavaMethod): Boolean {
    if (f.name.asString() == "equals")
        return hasJavaObjectParameter(f)

    if (f.name.asString() == "hashCode" || f.name.asString() == "toString") {
        return f.valueParameters.isEmpty()
    }

    return false
}
fun JavaMember.isInterfaceObjectMethod(): Boolean =
    containingClass.isInterface &&
            this is JavaMethod && isObjectMethod(this)
