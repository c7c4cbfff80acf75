package unnamed

import kotlin.reflect.jvm.internal.impl.types.SimpleType
import kotlin.reflect.jvm.internal.impl.descriptors.ModuleDescriptor
import kotlin.reflect.jvm.internal.impl.resolve.constants.ConstantValue

class DoubleValue(value: Double) : ConstantValue<Double>(value) {
	override fun getType(module: ModuleDescriptor): SimpleType = module.builtIns.doubleType
	override fun toString(): String = value.toString() + ".toDouble()"
}
