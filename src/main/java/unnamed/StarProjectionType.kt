/*
 * Represents a star projection in Kotlin reflection's type model. It reports itself as a star with
 * out-variance, and its type is the built-in nullable Any. refine returns the same instance, since
 * the projection holds no type that needs refining.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.builtins.KotlinBuiltIns
import kotlin.reflect.jvm.internal.impl.types.KotlinType
import kotlin.reflect.jvm.internal.impl.types.checker.KotlinTypeRefiner
import kotlin.reflect.jvm.internal.impl.types.TypeProjection
import kotlin.reflect.jvm.internal.impl.types.TypeProjectionBase
import kotlin.reflect.jvm.internal.impl.types.Variance

internal class StarProjectionType(kotlinBuiltIns: KotlinBuiltIns) : TypeProjectionBase() {
    private val type: KotlinType = kotlinBuiltIns.nullableAnyType

    override fun refine(kotlinTypeRefiner: KotlinTypeRefiner): TypeProjection = this

    override fun getProjectionKind(): Variance = Variance.OUT_VARIANCE

    override fun isStarProjection(): Boolean = true

    override fun getType(): KotlinType = type
}
