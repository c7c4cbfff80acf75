/*
 * Reads an ItemType payload, a ValueRef or SplitValue; a lone ValueRef serves as both start and
 * end.
 */
package unnamed

val ItemType.startValue: ValueRef
    get() = when (val typedValue = this.payload) {
        is SplitValue -> typedValue.start
        is ValueRef -> typedValue
    }

val ItemType.endValue: ValueRef
    get() = when (val typedValue = this.payload) {
        is SplitValue -> typedValue.end
        is ValueRef -> typedValue
    }

val ItemType.isSplitValue: Boolean
    get() = payload is SplitValue

/**
 * Casts directly, so check isSplitValue first.
 */
val ItemType.asSplitValue: SplitValue
    get() = payload as SplitValue
