package unnamed

internal class FloatConstantValue(
  value: Float,
) : Future2<Float>(
        value,
    ) {
    override fun getType(module: ModuleDescriptor): ValueRef = module.builtIns.floatType

    /**
     * For example, 1.5 renders as "1.5.toFloat()".
     */
    override fun toString(): String = "${value}.toFloat()"
}
