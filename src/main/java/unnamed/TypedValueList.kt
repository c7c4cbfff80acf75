package unnamed

/**
 * The parent receives a lambda that returns [type], not the type itself.
 */
class TypedValueList(
    value : List<eb1<*>>,
    val type : kf4
) : es( value, { type } )
