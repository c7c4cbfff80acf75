/*
 * Pairs one Contour with its array of ContourPoint values.
 */
package unnamed

class ContourPoints(
    val contour: Contour,
    val points: Array<ContourPoint>
)
