package unnamed

/**
 * Spec for values of type [T] that can be converted into a spec working on components of type V.
 */
interface Transformable<T> : BaseSpec<T> {
	/**
	 * Converts this spec by using [converter].
	 *
	 * @param converter which transforms values of type [T] into components of type [V]
	 * @param [V] which needs to implement [VectorComponent]
	 * @return generated spec
	 */
	fun <V : VectorComponent> convert(converter: TypeConverter<T, V>): VectorizedResult<V>
}
