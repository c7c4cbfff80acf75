/*
 * Picks the start coordinate of a popup along one window axis. The popup takes the side of
 * position that closeAffinity prefers, then the other side, and is otherwise pinned to a window
 * edge. The start/end and align helpers flip the affinity flag to reuse one another.
 */
package unnamed

// Returns the popup's start offset along one axis of the window.
private fun calculatePosition(
    position: Int,
    popupLength: Int,
    windowLength: Int,
    closeAffinity: Boolean = true
): Int =
    if (popupLength >= windowLength) {
        // A popup as long as the window or longer is pinned to one edge, which is 0 when
        // closeAffinity is true.
        alignStart(popupLength, windowLength, closeAffinity)
    } else {
        // Example with a window of 100, a popup of 30 and closeAffinity true. At position 20 the
        // first check passes (70 > 20), so the start is 20. At position 80 it fails and the second
        // check passes (30 <= 80), so the start is 80 - 30 = 50.
        if (fitsInWindowOpposite(position, popupLength, windowLength, closeAffinity)) {
            startPosition(position, popupLength, closeAffinity)
        } else if (fitsInWindow(position, popupLength, windowLength, closeAffinity)) {
            endPosition(position, popupLength, closeAffinity)
        } else {
            alignEnd(
                popupLength,
                windowLength,
                closeAffinity
            )
        }
    }

private fun endPosition(position: Int, popupLength: Int, closeAffinity: Boolean) =
    startPosition(position, popupLength, !closeAffinity)

private fun startPosition(position: Int, popupLength: Int, closeAffinity: Boolean) =
    if (closeAffinity) {
        position
    } else {
        position - popupLength
    }

private fun alignStart(popupLength: Int, windowLength: Int, closeAffinity: Boolean) =
    if (closeAffinity) {
        0
    } else {
        windowLength - popupLength
    }

private fun alignEnd(popupLength: Int, windowLength: Int, closeAffinity: Boolean) =
    alignStart(popupLength, windowLength, !closeAffinity)

private fun fitsInWindowOpposite(
    position: Int,
    length: Int,
    windowLength: Int,
    closeAffinity: Boolean
): Boolean {
    return fitsInWindow(position, length, windowLength, !closeAffinity)
}

private fun fitsInWindow(
    position: Int,
    length: Int,
    windowLength: Int,
    closeAffinity: Boolean
): Boolean {
    // When true, the test is whether the popup fits before position. Otherwise it is whether the
    // popup fits after position, and landing exactly on the far edge does not count as fitting.
    return if (closeAffinity) {
        length <= position
    } else {
        windowLength - length > position
    }
}
