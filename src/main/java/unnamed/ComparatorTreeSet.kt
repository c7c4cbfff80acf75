/*
 * A TreeSet kept in the order of a supplied comparator.
 */
package unnamed

import java.util.TreeSet

class ComparatorTreeSet<E>(
    comparator: Comparator<in E>) : TreeSet<E>(comparator) {
    override val size: Int
        get() = super.size
}
