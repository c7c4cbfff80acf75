/*
 * Creates an IntValueHolder for an Int by delegating to ValueFactory.
 */
package unnamed

fun createValue(value: Int): IntValueHolder = ValueFactory.create(value)
