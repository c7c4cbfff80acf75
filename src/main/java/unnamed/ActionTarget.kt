/*
 * Holds one reflection declaration descriptor privately and exposes no members.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.descriptors.DeclarationDescriptor

class ActionTarget(private val target: DeclarationDescriptor)
