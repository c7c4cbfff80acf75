package unnamed

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.text.MultiParagraph
import androidx.compose.ui.text.TextLayoutInput

/**
 * @param layoutInput the [TextLayoutInput] for this result.
 * @param multiParagraph a [MultiParagraph] representing its layout result.
 * @param size the [Size] of this layout result.
 */
class TextLayoutResult constructor(
    val layoutInput: TextLayoutInput,
    val multiParagraph: MultiParagraph,
    val size: Size
) {
    /**
     * Creates a new TextLayoutResult for the given layout input, but reusing the internal MultiParagraph.
     */
    fun copy(
        layoutInput: TextLayoutInput = this.layoutInput,
        size: Size = this.size
    ): TextLayoutResult = TextLayoutResult(
        layoutInput = layoutInput,
        multiParagraph = multiParagraph,
        size = size
    )

    /**
     * Returns the path that encloses the given text range.
     */
    fun getPathForRange(start: Int, end: Int) = multiParagraph.getPathForRange(start, end)

    /**
     * Returns the rectangle, in local text coordinates, surrounding the text at [offset].
     */
    fun getBoundingBox(offset: Int) = multiParagraph.getBoundingBox(offset)

    /**
     * Returns the horizontal position for the given [offset] into the text.
     *
     * [usePrimaryDirection] specifies whether the position is taken in the primary direction.
     */
    fun getHorizontalPosition(offset: Int, usePrimaryDirection: Boolean): Float {
        return multiParagraph.getHorizontalPosition(offset, usePrimaryDirection)
    }

    /**
     * Returns the start offset of the given line.
     */
    fun getLineStart(lineIndex: Int) = multiParagraph.getLineStart(lineIndex)

    /**
     * Returns the y coordinate of the bottom of the line.
     *
     * @param lineIndex a 0 based line index
     * @return the bottom y coordinate of the line
     */
    fun getLineBottom(lineIndex: Int) = multiParagraph.getLineBottom(lineIndex)

    /**
     * Returns the number of lines in this layout.
     */
    val lineCount: Int
        get() = multiParagraph.lineCount

    /**
     * Returns the bidi run direction at the given [offset].
     */
    fun getBidiRunDirection(offset: Int) = multiParagraph.getBidiRunDirection(offset)

    /**
     * Returns the line number on which the specified text [offset] appears.
     */
    fun getLineForOffset(offset: Int) = multiParagraph.getLineForOffset(offset)

    /**
     * Returns the line number at the given [vertical] position.
     */
    fun getLineForVerticalPosition(vertical: Float) =
        multiParagraph.getLineForVerticalPosition(vertical)

    /**
     * Returns the vertical position of top of the given line.
     *
     * @param lineIndex a 0 based line index
     * @return the top y coordinate of the line specified by lineIndex.
     */
    fun getLineTop(lineIndex: Int) = multiParagraph.getLineTop(lineIndex)

    /**
     * Returns the end offset of the given line.
     *
     * @param lineIndex a 0 based line index
     * @param visibleEnd whether to include only visible characters in the range
     */
    fun getLineEnd(lineIndex: Int, visibleEnd: Boolean = false): Int {
        // With the default false, the returned end also counts characters that are not visible.
        return multiParagraph.getLineEnd(lineIndex, visibleEnd)

    }

    /**
     * Returns the left x coordinate of the given line.
     *
     * @param lineIndex a 0 based line index
     * @return the left x coordinate of the line
     */
    fun getLineLeft(lineIndex: Int): Float {
        return multiParagraph.getLineLeft(lineIndex)
    }

    /**
     * Returns the right x coordinate of the given line.
     *
     * @param lineIndex a 0 based line index
     * @return the right x coordinate of the line
     */
    fun getLineRight(lineIndex: Int): Float {
        return multiParagraph.getLineRight(lineIndex)
    }

    /**
     * Return whether the given line is ellipsized.
     *
     * @param lineIndex a 0 based line index
     * @return true if the line is ellipsized
     */
    fun isLineEllipsized(lineIndex: Int) = multiParagraph.isLineEllipsized(lineIndex)

    /**
     * Get the text offset from the character position.
     *
     * @param position The character position
     * @return The nearest text offset from the character position
     */
    fun getOffsetForPosition(position: Long): Int {
        return multiParagraph.getOffsetForPosition(Offset(position))
    }

    /**
     * Returns the cursor rectangle for the given [offset].
     */
    fun getCursorRect(offset: Int) = multiParagraph.getCursorRect(offset)

    /**
     * Returns the direction of the paragraph containing [offset].
     */
    fun getParagraphDirection(offset: Int) = multiParagraph.getParagraphDirection(offset)

    /**
     * Returns the packed range of the word at [offset].
     */
    fun getWordBoundary(offset: Int) = multiParagraph.getWordBoundary(offset)

    /**
     * The baselines and placeholder rects are read from multiParagraph once, at construction. The
     * getters above instead delegate on every call.
     */
    val firstBaseline: Float = multiParagraph.firstBaseline

    val lastBaseline: Float = multiParagraph.lastBaseline
    /**
     * Held as the list multiParagraph returned, and compared with list equality in equals.
     */
    val placeholderRects: List<Rect?> =
        multiParagraph.placeholderRects

    /**
     * Equality covers the three constructor values plus the stored baselines and placeholder
     * rects. A copy with a different layoutInput or size is therefore not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TextLayoutResult) return false
        if (layoutInput != other.layoutInput) return false
        if (multiParagraph != other.multiParagraph) return false
        if (size != other.size) return false
        if (firstBaseline != other.firstBaseline) return false
        if (lastBaseline != other.lastBaseline) return false
        if (placeholderRects != other.placeholderRects) return false
        return true
    }

    /**
     * whether any glyph exceeds either vertical or horizontal bounds [size].
     */
    fun didOverflow(): Boolean = didOverflowWidth() || didOverflowHeight()

    /**
     * whether glyphs exceed the maximum height bounds [size].
     */
    fun didOverflowHeight(): Boolean =
        multiParagraph.didExceedMaxLines || size.height < multiParagraph.height

    /**
     * whether glyphs exceed the maximum width bounds [size].
     */
    fun didOverflowWidth(): Boolean =
        size.width < multiParagraph.width

    /**
     * Uses the same six fields, in the same order, as equals, so equal results hash alike.
     */
    override fun hashCode(): Int {
        var result = layoutInput.hashCode()
        result = 31 * result + multiParagraph.hashCode()
        result = 31 * result + size.hashCode()
        result = 31 * result + firstBaseline.hashCode()
        result = 31 * result + lastBaseline.hashCode()
        result = 31 * result + placeholderRects.hashCode()

        return result
    }

    /**
     * Lists the same six fields that equals compares.
     */
    override fun toString(): String {
        return "TextLayoutResult(layoutInput=$layoutInput, multiParagraph=$multiParagraph, size=$size, " +
                "firstBaseline=$firstBaseline, lastBaseline=$lastBaseline, " +
                "placeholderRects=$placeholderRects)"
    }
}
