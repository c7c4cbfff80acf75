/*
 * Maps a current position to its next or previous range.
 */
package unnamed

interface RangeProvider {
    fun nextRange(current: Int): IntArray
    fun previousRange(current: Int): IntArray
}
