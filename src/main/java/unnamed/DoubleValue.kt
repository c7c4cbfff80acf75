package unnamed

class DoubleValue(value: Double) : TypedConstant<Double>(value) {
	override fun getType(module: ModuleDescriptor): SimpleType = module.builtIns.doubleType
	override fun toString(): String = value.toString() + ".toDouble()"
}
