/*
 * A single-method callback that takes a ClassDescriptor; NoOpVisitor implements it with an empty
 * body.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor

fun interface ClassVisitor {
	fun visit(classDescriptor: ClassDescriptor)

	/** Visitor that ignores every class. */
	object NoOpVisitor : ClassVisitor {
		override fun visit(classDescriptor: ClassDescriptor) {}
	}
}
