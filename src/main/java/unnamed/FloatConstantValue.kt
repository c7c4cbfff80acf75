/*
 * Wraps a Float as a constant whose type is the module's built-in float type.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.descriptors.ModuleDescriptor
import kotlin.reflect.jvm.internal.impl.resolve.constants.ConstantValue
import kotlin.reflect.jvm.internal.impl.types.SimpleType

internal class FloatConstantValue(
  value: Float,
) : ConstantValue<Float>(
        value,
    ) {
    override fun getType(module: ModuleDescriptor): SimpleType = module.builtIns.floatType

    /**
     * Prints as source text, so 1.5 gives 1.5.toFloat().
     */
    override fun toString(): String = "${value}.toFloat()"
}
