/*
 * Selects the placeholder ranges that pass a test against a span from start to end, then rebases
 * them so their offsets are relative to start. A kept range that does not lie wholly inside the
 * span raises an exception instead of being clipped.
 */
package unnamed

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.Placeholder
import java.util.ArrayList

internal fun List<AnnotatedString.Range<Placeholder>>.sliceParagraphs(
    start: Int,
    end: Int
): List<AnnotatedString.Range<Placeholder>> {
    return sliceParagraphsInRange(start, end)
}

private fun List<AnnotatedString.Range<Placeholder>>.sliceParagraphsInRange(
    start: Int,
    end: Int
): List<AnnotatedString.Range<Placeholder>> {
    // Both lists are presized and walked by index, and the input order is kept.
    val paragraphs = ArrayList<AnnotatedString.Range<Placeholder>>(this.size)
    val paragraphCount = this.size
    for (index in 0 until paragraphCount) {
        val range = this[index]
        if (cn.p(
                start,
                end,
                range.start,
                range.end
            )
        ) {
            paragraphs.add(range)
        }
    }

    // shift each kept range so that its offsets are relative to start
    val result = ArrayList<AnnotatedString.Range<Placeholder>>(paragraphs.size)
    val resultCount = paragraphs.size
    for (index in 0 until resultCount) {
        val range = paragraphs[index]
        // Example: with start 10 and end 20, a range from 12 to 15 becomes 2 to 5. A range from 18
        // to 22 would throw.
        if (start <= range.start && range.end <= end) {
            result.add(
                AnnotatedString.Range(
                    range.item,
                    range.start - start,
                    range.end - start
                )
            )
        } else {
            throw IllegalArgumentException(
                "placeholder can not overlap with paragraph."
            )
        }
    }

    return result
}
