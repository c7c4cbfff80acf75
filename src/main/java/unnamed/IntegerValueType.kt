/*
 * Kotlin reflection type constructor that carries a Long value and reports itself as
 * non-denotable, with no declaration descriptor and no type parameters; refine returns the same
 * instance. builtIns and supertypesList are lateinit, so both must be assigned before getBuiltIns
 * or getSupertypes, which otherwise throw UninitializedPropertyAccessException.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.builtins.KotlinBuiltIns
import kotlin.reflect.jvm.internal.impl.descriptors.ModuleDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.TypeParameterDescriptor
import kotlin.reflect.jvm.internal.impl.types.KotlinType
import kotlin.reflect.jvm.internal.impl.types.TypeConstructor
import kotlin.reflect.jvm.internal.impl.types.checker.KotlinTypeRefiner

class IntegerValueType : TypeConstructor {
    @JvmField
    var value: Long = 0
    lateinit var builtIns: ModuleDescriptor
    lateinit var supertypesList: ArrayList<KotlinType>
    override fun refine(kotlinTypeRefiner: KotlinTypeRefiner): TypeConstructor = this

    override fun getSupertypes(): Collection<KotlinType> = supertypesList


    override fun isDenotable(): Boolean =false

    override fun getDeclarationDescriptor(): Nothing? = null

    override fun getParameters(): List<TypeParameterDescriptor> = listOf()

    override fun getBuiltIns(): KotlinBuiltIns = builtIns.builtIns

    override fun toString() = "IntegerValueType($value)"
}
