/*
 * A member scope that contributes nothing: classifier lookups give null, and function, variable
 * and descriptor lookups give empty lists. The function and variable name sets are derived from
 * getContributedDescriptors, so they follow any subclass override of it.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.descriptors.ClassifierDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.DeclarationDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.PropertyDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.SimpleFunctionDescriptor
import kotlin.reflect.jvm.internal.impl.incremental.components.LookupLocation
import kotlin.reflect.jvm.internal.impl.name.Name
import kotlin.reflect.jvm.internal.impl.resolve.scopes.DescriptorKindFilter
import kotlin.reflect.jvm.internal.impl.resolve.scopes.MemberScope
import kotlin.reflect.jvm.internal.impl.utils.FunctionsKt

abstract class EmptyScope
	: MemberScope
{
	override fun getContributedClassifier(name: Name, location: LookupLocation): ClassifierDescriptor? = null
	override fun getClassifierNames(): Set<Name>? = null

	override fun getContributedFunctions(
		name: Name, location: LookupLocation ) : Collection<SimpleFunctionDescriptor> = emptyList()

	override fun getContributedVariables(
		name: Name, location: LookupLocation)
		: Collection<PropertyDescriptor> = emptyList()

	override fun getContributedDescriptors(
		kindFilter: DescriptorKindFilter, nameFilter: (Name) -> Boolean
	) : Collection<DeclarationDescriptor> = emptyList()

	// Asks for function-kind descriptors with an accept-all name filter and keeps only simple
	// functions. The names go into a LinkedHashSet, so their order follows the descriptors and
	// duplicate names collapse.
	override fun getFunctionNames() : Set<Name>
		= getContributedDescriptors(DescriptorKindFilter.FUNCTIONS, FunctionsKt.alwaysTrue())
			.filterIsInstance<SimpleFunctionDescriptor>()
			.mapTo( LinkedHashSet() ) { it.name }

	// Uses the same derivation for property descriptors; with the default
	// getContributedDescriptors, both name sets are empty.
	override fun getVariableNames() : Set<Name>
		= getContributedDescriptors(DescriptorKindFilter.VARIABLES, FunctionsKt.alwaysTrue())
			.filterIsInstance<PropertyDescriptor>()
			.mapTo( LinkedHashSet() ) { it.name }
}
