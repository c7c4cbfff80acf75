/*
 * Defines a measure policy over rows of measurables and derives its four intrinsic-size defaults
 * from its one abstract measure. Each default wraps every IntrinsicSizer in an
 * IntrinsicMeasurableWrapper tagged with Min or Max and Width or Height. It then bounds the other
 * axis with the given size, runs measure inside an IntrinsicMeasureScope built from the receiver
 * and its layoutDirection, and returns the matching dimension of the result. Implementers supply
 * only measure.
 */
package unnamed

/**
 * As a fun interface with measure as its only abstract member, the policy can be written as a
 * lambda.
 */
public
fun interface IntrinsicMeasurePolicy {

    fun LayoutDirectionHost.maxIntrinsicWidth(
        measurables: List<List<IntrinsicSizer>>,
        height: Int
    ): Int {
        // The nested map keeps the caller's row grouping, so measure sees the same rows of items.
        val measurableWrappers = measurables.map { row ->
            row.map { intrinsicMeasurable ->
                IntrinsicMeasurableWrapper(
                    intrinsicMeasurable = intrinsicMeasurable,
                    minMax = IntrinsicMinMax.Max,
                    widthHeight = IntrinsicWidthHeight.Width
                )
            }
        }
        // Only maxHeight is passed; the width limits are left to the Constraints defaults.
        val constraints = Constraints(maxHeight = height)
        val measureScope =
            IntrinsicMeasureScope(this, layoutDirection)
        // Only the result's width is read; its height is discarded.
        return measureScope.measure(measurableWrappers, constraints).width
    }

    /**
     * Identical to maxIntrinsicWidth except that the wrappers are tagged Min.
     */
    fun LayoutDirectionHost.minIntrinsicWidth(
        measurables: List<List<IntrinsicSizer>>,
        height: Int
    ): Int {
        val measurableWrappers = measurables.map { row ->
            row.map { intrinsicMeasurable ->
                IntrinsicMeasurableWrapper(
                    intrinsicMeasurable = intrinsicMeasurable,
                    minMax = IntrinsicMinMax.Min,
                    widthHeight = IntrinsicWidthHeight.Width,
                )
            }
        }
        val constraints = Constraints(maxHeight = height)
        val measureScope =
            IntrinsicMeasureScope(this, layoutDirection)
        return measureScope.measure(measurableWrappers, constraints).width
    }

    fun LayoutDirectionHost.maxIntrinsicHeight(
        measurables: List<List<IntrinsicSizer>>,
        width: Int
    ): Int {
        val measurableWrappers = measurables.map { row ->
            row.map { intrinsicMeasurable ->
                IntrinsicMeasurableWrapper(
                    intrinsicMeasurable = intrinsicMeasurable,
                    minMax = IntrinsicMinMax.Max,
                    widthHeight = IntrinsicWidthHeight.Height
                )
            }
        }
        // Mirrors the width case: width bounds the measurement and only the result's height is
        // returned.
        val constraints = Constraints(maxWidth = width)
        val measureScope =
            IntrinsicMeasureScope(this, layoutDirection)
        return measureScope.measure(measurableWrappers, constraints).height
    }

    fun LayoutDirectionHost.minIntrinsicHeight(
        measurables: List<List<IntrinsicSizer>>,
        width: Int
    ): Int {
        val measurableWrappers = measurables.map { row ->
            row.map { intrinsicMeasurable ->
                IntrinsicMeasurableWrapper(
                    intrinsicMeasurable = intrinsicMeasurable,
                    minMax = IntrinsicMinMax.Min,
                    widthHeight = IntrinsicWidthHeight.Height,
                )
            }
        }
        val constraints = Constraints(maxWidth = width)
        val measureScope =
            IntrinsicMeasureScope(this, layoutDirection)
        return measureScope.measure(measurableWrappers, constraints).height
    }

    /**
     * All four defaults call this with wrapped measurables, so an implementation serves both real
     * layout and intrinsic queries.
     */
    fun MeasureScope.measure(
        measurables: List<List<Measurable>>,
        constraints: Constraints
    ): MeasureResult
}
