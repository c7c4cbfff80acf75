package unnamed

import org.jetbrains.kotlin.builtins.KotlinBuiltIns
import org.jetbrains.kotlin.descriptors.ModuleDescriptor
import org.jetbrains.kotlin.descriptors.TypeParameterDescriptor
import org.jetbrains.kotlin.types.KotlinType
import org.jetbrains.kotlin.types.TypeConstructor
import org.jetbrains.kotlin.types.checker.KotlinTypeRefiner

/**
 * Fields must be assigned after construction; builtIns and supertypesList throw if read before
 * being set.
 */
class IntegerValueType : TypeConstructor {
    @JvmField
    var value: Long = 0
    lateinit var builtIns: ModuleDescriptor
    lateinit var supertypesList: ArrayList<KotlinType>
    override fun refine(kotlinTypeRefiner: KotlinTypeRefiner): TypeConstructor = this

    override fun getSupertypes(): Collection<KotlinType> = supertypesList


    /**
     * Not denotable, no declaration and no type parameters.
     */
    override fun isDenotable(): Boolean =false

    override fun getDeclarationDescriptor(): Nothing? = null

    override fun getParameters(): List<TypeParameterDescriptor> = listOf()

    override fun getBuiltIns(): KotlinBuiltIns = builtIns.builtIns

    override fun toString() = "IntegerValueType($value)"
}
