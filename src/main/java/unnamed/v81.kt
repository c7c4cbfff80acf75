/*
 * Helpers that build a u81 from a parent and an applier and swap two positions in a list or an
 * hd5.
 */
package unnamed

val emptyToken = Any()

internal val reference = object : h91<u81>() {}
fun createComposition(applier: vq<*>, parent: q81): p81 = u81(parent, applier)

fun createRecomposer(applier: vq<*>, parent: q81): ou6 =
        u81(parent, applier)

fun swapSlots(slots: hd5, a: Int, b: Int) {
    swapSlotsInternal(slots, a, b)
}

fun swapItems(list: MutableList<Any>, a: Int, b: Int) {
    swapListElements(list, a, b)
}

/**
 * Indices must be in range or the list throws; equal indices leave it unchanged.
 */
fun <T> swapListElements(list: MutableList<T>, a: Int, b: Int) {
    val temp = list[a]
    list[a] = list[b]
    list[b] = temp
}

/**
 * Slot A's value is held first so it survives being overwritten and can be written to slot B.
 */
private fun swapSlotsInternal(slots: hd5, slotA: Int, slotB: Int) {
    val tempKey = slots.a(slotA);
    slots.m(slotA, slots.a(slotB));
    slots.m(slotB, tempKey);
}
