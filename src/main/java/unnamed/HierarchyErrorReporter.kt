/*
 * Makes both overridden deserialization reports fatal: an incomplete class hierarchy or a member
 * visibility that cannot be inferred throws instead of being recorded.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.ErrorReporter

internal object HierarchyErrorReporter : ErrorReporter {

  override fun reportIncompleteHierarchy( descriptor : ClassDescriptor, unresolvedSuperClasses : List<String> ) {
    throw IllegalStateException(
      "Incomplete hierarchy for class ${descriptor.name}, unresolved classes $unresolvedSuperClasses"
    )
  }

  override fun reportCannotInferVisibility( descriptor : CallableMemberDescriptor ) {
    // Kotlin's error() also throws IllegalStateException, so both reports fail the same way.
    error( "Cannot infer visibility for $descriptor" )
  }
}
