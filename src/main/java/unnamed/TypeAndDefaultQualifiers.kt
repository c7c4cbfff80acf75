/*
 * Holds a Kotlin type with its Java default qualifiers, the type parameter it is an argument for,
 * and whether it came from a star projection. Equality, hashing and the string form cover all four
 * fields.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.load.java.JavaDefaultQualifiers
import kotlin.reflect.jvm.internal.impl.types.KotlinType
import kotlin.reflect.jvm.internal.impl.types.model.TypeParameterMarker

class TypeAndDefaultQualifiers(
    val type: KotlinType,
    val defaultQualifiers: JavaDefaultQualifiers?,
    val typeParameterForArgument: TypeParameterMarker?,
    val isFromStarProjection: Boolean
) {
    /**
     * Only the type can be destructured, since no component2 or later is declared.
     */
    operator fun component1(): KotlinType = type

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TypeAndDefaultQualifiers) return false

        return type == other.type &&
                defaultQualifiers == other.defaultQualifiers &&
                typeParameterForArgument == other.typeParameterForArgument &&
                isFromStarProjection == other.isFromStarProjection
    }

    /**
     * Combines the four fields with a factor of 31, using 0 for null and 1 or 0 for the flag, so
     * equal instances hash alike.
     */
    override fun hashCode(): Int {
        var result = type.hashCode()
        result = result * 31 + (defaultQualifiers?.hashCode() ?: 0)
        result = result * 31 + (typeParameterForArgument?.hashCode() ?: 0)
        result = result * 31 + (if (isFromStarProjection) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "TypeAndDefaultQualifiers(" +
                "type=$type, " +
                "defaultQualifiers=$defaultQualifiers, " +
                "typeParameterForArgument=$typeParameterForArgument, " +
                "isFromStarProjection=$isFromStarProjection" +
                ")"
    }
}
