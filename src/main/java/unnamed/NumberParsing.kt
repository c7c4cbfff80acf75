/*
 * Parses a whole string as a signed Int or Long in a given radix, and returns null rather than
 * throwing when the text is bad or too large. Each parser checks the radix and reads an optional
 * leading '-' or '+'. It then builds the value as a negative number, so the most negative value
 * can be reached without overflow, and flips the sign at the end unless a minus was read. Overflow
 * is caught before each multiply and again before each subtraction.
 */
package unnamed

fun String.toIntOrNull(): Int? {
    return toIntOrNullWithRadix(radix = 10)
}

fun String.toIntOrNullWithRadix(radix: Int): Int? {
    checkRadix(radix)
    val length = length
    if (length == 0) return null

    var index: Int
    val start: Int
    val limit: Int

    val firstChar = this[0]
    // A first character below '0' must be a sign; anything else there, such as a space, makes the
    // string invalid.
    if (firstChar < '0') {
        // A lone '-' or '+' has no digits, so it yields null.
        if (length == 1) return null
        index = 1
        if (firstChar == '-') {
            start = 1
            // A negative result may reach Int.MIN_VALUE, while an unsigned or '+' result must stay
            // at or above -Int.MAX_VALUE so the final sign flip cannot overflow.
            limit = Int.MIN_VALUE
        } else if (firstChar == '+') {
            start = 0
            limit = -Int.MAX_VALUE
        } else {
            return null
        }
    } else {
        start = 0
        index = 0
        limit = -Int.MAX_VALUE
    }
    // This preset bound is checked before each multiply. Only when the running value drops below
    // it is the exact bound limit / radix computed, and a value below that exact bound would
    // overflow when multiplied.
    val limitForMaxRadix = -59652323
    var limitBeforeMul = limitForMaxRadix
    var result = 0
    while (index < length) {
        val digit = digitOf(this[index], radix)

        if (digit < 0) return null
        if (result < limitBeforeMul) {
            if (limitBeforeMul == limitForMaxRadix) {
                limitBeforeMul = limit / radix
                if (result < limitBeforeMul) {
                    return null
                }
            } else {
                return null
            }
        }
        result *= radix

        // Example: "2147483648" is at -2147483640 after the last multiply, and limit + 8 is
        // -2147483639, so it is rejected. With a leading '-', limit + 8 is -2147483640, so the
        // result -2147483648 is kept.
        if (result < limit + digit) {
            return null
        }
        result -= digit
        index++
    }

    // start is nonzero only after a '-', so "-12" returns -12 as built, and "12" returns -(-12).
    return if (start != 0) result else -result
}

fun String.toLongOrNull(): Long? {
    return toLongOrNullWithRadix(radix = 10)
}

fun String.toLongOrNullWithRadix(radix: Int): Long? {
    checkRadix(radix)
    val length = length
    if (length == 0) return null

    var index: Int
    val start: Int
    val limit: Long

    val firstChar = this[0]
    if (firstChar < '0') {
        if (length == 1) return null
        index = 1
        if (firstChar == '-') {
            start = 1
            limit = Long.MIN_VALUE
        } else if (firstChar == '+') {
            start = 0
            limit = -Long.MAX_VALUE
        } else {
            return null
        }
    } else {
        index = 0
        start = 0
        limit = -Long.MAX_VALUE
    }
    // Same two-stage bound as the Int parser, here with Long arithmetic.
    val limitForMaxRadix = -256204778801521550L
    var cmpLimit = limitForMaxRadix
    var result = 0L
    while (index < length) {
        val digit = digitOf(this[index], radix)
        if (digit < 0) return null
        if (result < cmpLimit) {
            if (cmpLimit == limitForMaxRadix) {
                cmpLimit = limit / radix
                if (result < cmpLimit) {
                    return null
                }
            } else {
                return null
            }
        }
        result *= radix
        val longDigit = digit.toLong()
        if (result < limit + longDigit) {
            return null
        }
        result -= longDigit
        index++
    }

    return if (start != 0) result else -result
}

private fun checkRadix(radix: Int): Int {
    // Any radix outside 2..36 throws IllegalArgumentException before any character is read.
    if (radix !in Character.MIN_RADIX..Character.MAX_RADIX) {
        throw IllegalArgumentException("radix $radix was not in valid range ${Character.MIN_RADIX..Character.MAX_RADIX}")
    }
    return radix
}

/**
 * Character.digit gives -1 for a character that is not a digit in this radix, and the parsers then
 * return null.
 */
private fun digitOf(char: Char, radix: Int): Int = Character.digit(char.code, radix)
