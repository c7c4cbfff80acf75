/*
 * An array constant whose type always comes back as the fixed KotlinType given at construction.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.resolve.constants.ArrayValue
import kotlin.reflect.jvm.internal.impl.resolve.constants.ConstantValue
import kotlin.reflect.jvm.internal.impl.types.KotlinType

class TypedValueList(
    value : List<ConstantValue<*>>,
    val type : KotlinType
) : ArrayValue( value, { type } )
