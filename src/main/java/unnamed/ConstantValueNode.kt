/*
 * Value node in a ValueScope whose value is fixed at construction.
 */
package unnamed

class ConstantValueNode(
    valueScope: ValueScope,
    override val value: Any
) : BaseValueNode(
    valueScope = valueScope
), ValueHolder
