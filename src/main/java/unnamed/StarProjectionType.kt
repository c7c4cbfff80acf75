package unnamed

import org.jetbrains.kotlin.builtins.KotlinBuiltIns
import org.jetbrains.kotlin.types.KotlinType
import org.jetbrains.kotlin.types.KotlinTypeRefiner
import org.jetbrains.kotlin.types.TypeProjection
import org.jetbrains.kotlin.types.TypeProjectionBase
import org.jetbrains.kotlin.types.Variance

/**
 * Represents a star projection as out Any?, so reading through it yields a nullable Any.
 */
internal class StarProjectionType(kotlinBuiltIns: KotlinBuiltIns) : TypeProjectionBase() {
    private val type: KotlinType = kotlinBuiltIns.nullableAnyType

    /**
     * Returns itself unchanged for any refiner.
     */
    override fun refine(kotlinTypeRefiner: KotlinTypeRefiner): TypeProjection = this

    override fun getProjectionKind(): Variance = Variance.OUT_VARIANCE

    override fun isStarProjection(): Boolean = true

    override fun getType(): KotlinType = type
}
