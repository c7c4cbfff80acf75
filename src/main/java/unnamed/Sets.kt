package unnamed

import java.util.LinkedHashSet
import java.util.TreeSet
import kotlin.collections.toSet as stdToSet
import kotlin.collections.plus as stdPlus
import kotlin.collections.minus as stdMinus

/**
 * Each function forwards to the standard library function of the same name. Inside this package these
 * names take precedence over the standard library functions with the same names.
 */
fun <T> Set<T>.toSet(): Set<T> =
   this.stdToSet()

fun <T> emptySet(): Set<T> =
   kotlin.collections.emptySet()

fun <T> setOf(element: T): Set<T> =
   kotlin.collections.setOf(element)

fun <T> sortedSetOf(vararg elements: T): TreeSet<T> =
   elements.toCollection(TreeSet<T>())

fun <T> emptyLinkedSet(): Set<T> =
   kotlin.collections.linkedSetOf()

fun <T> linkedSetOf(vararg elements: T): LinkedHashSet<T> =
   kotlin.collections.linkedSetOf(*elements)

fun <T> hashSetOf(vararg elements: T): Set<T> =
   kotlin.collections.hashSetOf(*elements)

fun <T : Any> setOfNotNull(vararg elements: T?): Set<T> =
   kotlin.collections.setOfNotNull(*elements)

operator fun <T> Set<T>.plus(elements: Iterable<T>): Set<T> =
   this.stdPlus(elements)

operator fun <T> Set<T>.plus(element: T): Set<T> =
   this.stdPlus(element)

operator fun <T> Set<T>.minus(elements: Iterable<T>): Set<T> =
   this.stdMinus(elements)

operator fun <T> Set<T>.minus(element: T): Set<T> =
   this.stdMinus(element)
