/*
 * Stores a version as ints and compares it part by part. A missing part reads as -1, so a shorter
 * version ranks below one that has that part at 0 or more. Ordering checks only major, minor and
 * patch, while equality also compares extraNumbers.
 */
package unnamed

abstract class SemanticVersion internal constructor(vararg numbers: Int) {
    /**
     * toArray returns this same array, not a copy.
     */
    private val numbers: IntArray = numbers
    val major = numbers.getOrNull(0) ?: -1
    val minor = numbers.getOrNull(1) ?: -1
    val patch = numbers.getOrNull(2) ?: -1
    /**
     * Everything after the third number, copied into its own list.
     */
    val extraNumbers: List<Int> = if (numbers.size > 3) {
        numbers.asList().subList(3, numbers.size).toList()
    } else {
        emptyList()
    }

    /**
     * For example, 1.4.0 against (1, 3, 9) returns true at the minor step, because 4 > 3 and patch
     * is not examined.
     */
    fun isAtLeast(major: Int, minor: Int, patch: Int): Boolean {
        if (this.major > major) return true
        if (this.major < major) return false
        if (this.minor > minor) return true
        if (this.minor < minor) return false
        return this.patch >= patch
    }

    fun isAtLeastVersion(version: SemanticVersion): Boolean {
        return isAtLeast(version.major, version.minor, version.patch)
    }

    /**
     * Mirror of isAtLeast; an equal version passes both checks.
     */
    fun isAtMost(major: Int, minor: Int, patch: Int): Boolean {
        if (this.major < major) return true
        if (this.major > major) return false
        if (this.minor < minor) return true
        if (this.minor > minor) return false
        return this.patch <= patch
    }

    override fun equals(other: Any?): Boolean {
        if (other == null || javaClass != other.javaClass) return false
        val v = other as SemanticVersion
        return major == v.major &&
                minor == v.minor &&
                patch == v.patch &&
                extraNumbers == v.extraNumbers
    }

    /**
     * With major 0 the minors must match exactly, so 0.2 is not compatible with 0.3; otherwise the
     * majors must match and this minor may not exceed ours, so 1.2 is compatible with 1.5.
     */
    fun isCompatibleWith(ourVersion: SemanticVersion): Boolean {
        return if (this.major == 0) {
            ourVersion.major == 0 && minor == ourVersion.minor
        } else {
            this.major == ourVersion.major && minor <= ourVersion.minor
        }
    }

    fun toArray(): IntArray {
        return numbers
    }

    override fun hashCode(): Int {
        var result = major
        result += 31 * result + minor
        result += 31 * result + patch
        result += 31 * result + extraNumbers.hashCode()
        return result
    }

    override fun toString(): String {
        // Printing stops at the first -1, so [1, -1, 3] gives "1", and an empty or leading -1
        // array gives "unknown".
        val list = toArray().takeWhile { it != -1 }
        return if (list.isEmpty()) "unknown" else list.joinToString(".")
    }

    companion object
}
