/*
 * Extension helpers that compare two objects' runtime classes and return an object's class
 * unchecked as Class<Any?>.
 */
package unnamed

infix fun Any.isSameClass(other: Any) = javaClass == other.javaClass

fun Any.getClassOf(): Class<Any?> = javaClass as Class<Any?>
