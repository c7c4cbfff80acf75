/*
 * Exposes ArrayEqualityBase's nullable primitive-array comparisons as JVM static methods. Each
 * method passes its two arguments straight through, so Java code can call them on the class
 * without going through Companion.
 */
package unnamed

/**
 * Content equality for primitive arrays, delegating to [ArrayEqualityBase].
 */
class ArrayContentEquality : ArrayEqualityBase() {
    companion object {
        @JvmStatic
        fun shortArraysEqual(first: ShortArray?, second: ShortArray?): Boolean =
            ArrayEqualityBase.shortArraysEqual(first, second)

        @JvmStatic
        fun intArraysEqual(first: IntArray?, second: IntArray?): Boolean =
            ArrayEqualityBase.intArraysEqual(first, second)

        @JvmStatic
        fun byteArraysEqual(first: ByteArray?, second: ByteArray?): Boolean =
            ArrayEqualityBase.byteArraysEqual(first, second)

        @JvmStatic
        fun longArraysEqual(first: LongArray?, second: LongArray?): Boolean =
            ArrayEqualityBase.longArraysEqual(first, second)
    }
}
