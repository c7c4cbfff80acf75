/*
 * Pairs a class id with an array nesting depth, giving value equality, destructuring into both
 * parts, and a nested Array text form.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.name.ClassId

class ArrayClassId(classId: ClassId, depth: Int) {
    val classId: ClassId = classId

    val depth: Int = depth

    operator fun component1(): ClassId = classId

    operator fun component2(): Int = depth

    override fun equals(other: Any?) = other is ArrayClassId
            && classId == other.classId
            && depth == other.depth

    override fun hashCode() = classId.hashCode()*31 + depth

    /**
     * With depth 2 this yields kotlin/Array<kotlin/Array< followed by the class id and >>, and
     * with depth 0 it yields just the class id.
     */
    override fun toString(): String {
        return buildString {
            for (i in (0 until depth)) {
                append("kotlin/Array<")
            }
            append(classId)
            for (i in (0 until depth)) {
                append(">")
            }
        }
    }
}
