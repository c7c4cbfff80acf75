package unnamed

import kotlin.reflect.jvm.internal.impl.types.KotlinType
import kotlin.reflect.jvm.internal.impl.types.TypeConstructor

/**
 * An interface that defines algorithm which decides how to handle various loops in a supertype hierarchy.
 */
interface SupertypeLoopChecker {
    /**
     * Returns the supertypes to keep for the current type constructor and hands any loop found to
     * reportLoop.
     */
    fun a(
        currentTypeConstructor: TypeConstructor,
        superTypes: Collection<KotlinType>,
        neighbors: Function1<TypeConstructor, Iterable<KotlinType>>,
        reportLoop: Function1<KotlinType, Unit>,
    ): Collection<KotlinType>

    /**
     * Pass-through: returns the supertypes unchanged, never calls neighbors and never reports a
     * loop.
     */
    object a : SupertypeLoopChecker {
        override fun a(
            currentTypeConstructor: TypeConstructor,
            superTypes: Collection<KotlinType>,
            neighbors: Function1<TypeConstructor, Iterable<KotlinType>>,
            reportLoop: Function1<KotlinType, Unit>,
        ): Collection<KotlinType> = superTypes
    }
}
