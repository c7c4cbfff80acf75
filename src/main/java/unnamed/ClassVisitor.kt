package unnamed

/**
 * Being a fun interface, this can be implemented by a lambda.
 */
fun interface ClassVisitor {
	fun visit(classDescriptor: ClassDescriptorInfo)

	/** Visitor that ignores every class. */
	object NoOpVisitor : ClassVisitor {
		override fun visit(classDescriptor: ClassDescriptorInfo) {}
	}
}
