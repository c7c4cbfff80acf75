package unnamed

abstract class EmptyScope
	: MemberScope
{
	// Every lookup finds nothing; subclasses override only what they contribute.
	override fun getContributedClassifier(name: ValueScope, location: LookupLocation): ClassifierDescriptor? = null
	override fun getClassifierNames(): Set<ValueScope>? = null

	override fun getContributedFunctions(
		name: ValueScope, location: LookupLocation ) : Collection<FunctionDescriptor> = emptyList()

	override fun getContributedVariables(
		name: ValueScope, location: LookupLocation)
		: Collection<ScopedDescriptor> = emptyList()

	override fun getContributedDescriptors(
		kindFilter: KindFilter, nameFilter: OneArgFunction<ValueScope,Boolean>
	) : Collection<FileNode> = emptyList()

	// Both name sets come from getContributedDescriptors, so they stay empty unless a subclass
	// overrides it; LinkedHashSet keeps encounter order.
	override fun getFunctionNames() : Set<ValueScope>
		= getContributedDescriptors(KindFilter.FUNCTIONS, NoOpLambdas.getAlwaysTrue())
			.filterIsInstance<FunctionDescriptor>()
			.mapTo( LinkedHashSet() ) { it.name }

	override fun getVariableNames() : Set<ValueScope>
		= getContributedDescriptors(KindFilter.VARIABLES, NoOpLambdas.getAlwaysTrue())
			.filterIsInstance<FunctionDescriptor>()
			.mapTo( LinkedHashSet() ) { it.name }
}
