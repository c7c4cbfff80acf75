package unnamed

import java.util.LinkedHashSet
import java.util.TreeSet

/**
 * Each function forwards to SetFactory, SetBuilders or SetArithmetic. Inside this package these
 * names take precedence over the standard library functions with the same names.
 */
fun <T> Set<T>.toSet(): Set<T> =
   SetFactory.toSet(this)

fun <T> emptySet(): Set<T> =
   SetFactory.emptySet()

fun <T> setOf(element: T): Set<T> =
   SetFactory.setOf(element)

fun <T> sortedSetOf(vararg elements: T): TreeSet<T> =
   SetFactory.sortedSetOf(*elements)

fun <T> emptyLinkedSet(): Set<T> =
   SetBuilders.emptyLinkedSet()

fun <T> linkedSetOf(vararg elements: T): LinkedHashSet<T> =
   SetBuilders.linkedSetOf(*elements)

fun <T> hashSetOf(vararg elements: T): Set<T> =
   SetBuilders.hashSetOf(*elements)

fun <T : Any> setOfNotNull(vararg elements: T?): Set<T> =
   SetBuilders.setOfNotNull(*elements)

operator fun <T> Set<T>.plus(elements: Iterable<T>): Set<T> =
   SetArithmetic.plus(this, elements)

operator fun <T> Set<T>.plus(element: T): Set<T> =
   SetArithmetic.plus(this, element)

operator fun <T> Set<T>.minus(elements: Iterable<T>): Set<T> =
   SetArithmetic.minus(this, elements)

operator fun <T> Set<T>.minus(element: T): Set<T> =
   SetArithmetic.minus(this, element)
