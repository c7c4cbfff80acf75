/*
 * Builds a VectorPainter from an ImageVector and keeps it across recompositions.
 * rememberVectorPainter uses copyGroup to copy the image's tree of paths and groups into fresh
 * components. createVector then works out the pixel size and the viewport size. It hands these,
 * with the name, tint filter and mirroring flag, to configureVector, which sets them on the
 * painter. The painter is reused until the packed key of generation id and density changes.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/**
 * Sets the given values on the painter passed in and returns that same instance.
 */
fun configureVector(
    vector: VectorPainter,
    defaultSize: Long,
    viewportSize: Long,
    name: String,
    intrinsicColorFilter: ColorFilter?,
    autoMirror: Boolean
) = vector
    .apply {
        size = defaultSize
        this.autoMirror = autoMirror
        this.intrinsicColorFilter = intrinsicColorFilter
        this.viewportSize = viewportSize
        this.name = name
    }

/**
 * A tint filter is made for any tintColor other than 0x10L; for that value the painter gets no
 * intrinsic color filter.
 */
fun tintFilter(tintColor: Long, tintBlendMode: Int): ColorFilter? =
    if (tintColor != 0x10L) {
        ColorFilter.tint(tintColor, tintBlendMode)
    } else {
        null
    }

/**
 * Fills group with copies of currentGroup's children, each at the same index. A child that is
 * neither a VectorPath nor a VectorGroup is skipped. The filled group is returned for chaining.
 */
fun copyGroup(group: GroupComponent, currentGroup: VectorGroup): GroupComponent {
    for (i in 0 until currentGroup.size) {
        val child = currentGroup.get(i)
        if (child is VectorPath) {
            group.insertAt(
                i,
                PathComponent()
                    .apply {
                        pathData = child.pathData
                        pathFillType = child.pathFillType
                        name = child.name
                        fill = child.fill
                        fillAlpha = child.fillAlpha
                        stroke = child.stroke
                        strokeAlpha = child.strokeAlpha
                        strokeLineWidth = child.strokeLineWidth
                        strokeLineCap = child.strokeLineCap
                        strokeLineJoin = child.strokeLineJoin
                        strokeLineMiter = child.strokeLineMiter
                        trimPathStart = child.trimPathStart
                        trimPathEnd = child.trimPathEnd
                        trimPathOffset = child.trimPathOffset
                    },
            )
        } else if (child is VectorGroup) {
            group.insertAt(
                i,
                GroupComponent()
                    .apply {
                        name = child.name
                        rotation = child.rotation
                        scaleX = child.scaleX
                        scaleY = child.scaleY
                        translationX = child.translationX
                        translationY = child.translationY
                        pivotX = child.pivotX
                        pivotY = child.pivotY
                        clipPathData = child.clipPathData
                        // The recursion fills the new group's children before the group is
                        // inserted into its parent, so the copy's nesting matches the source tree.
                        copyGroup(this@apply, child)
                    },
            )
        }
    }
    return group
}

fun createVector(density: Density, imageVector: ImageVector, root: GroupComponent): VectorPainter {
    val densitySize = densitySize(density, imageVector.defaultWidth, imageVector.defaultHeight)
    val viewportSize = viewportSize(densitySize, imageVector.viewportWidth, imageVector.viewportHeight)
    return configureVector(
        vector = VectorPainter(root),
        defaultSize = densitySize,
        viewportSize = viewportSize,
        name = imageVector.name,
        intrinsicColorFilter = tintFilter(imageVector.tintColor, imageVector.tintBlendMode),
        autoMirror = imageVector.autoMirror
    )
}

fun densitySize(
    density: Density,
    defaultWidth: Float,
    defaultHeight: Float
): Long {
    // Default width and height are converted through density.toPx, then packed into one size
    // value.
    return Sizes.of(
        density.toPx(defaultWidth),
        density.toPx(defaultHeight)
    )
}

fun viewportSize(
    defaultSize: Long,
    viewportWidth: Float,
    viewportHeight: Float
): Long {
    // A NaN viewport dimension falls back to the matching dimension of the pixel size. For
    // example, a NaN viewport width with a 48 by 48 size gives a viewport width of 48.
    return Sizes.of(
        if (viewportWidth.isNaN()) {
            Size.width(defaultSize)
        } else {
            viewportWidth
        },
        if (viewportHeight.isNaN()) {
            Size.height(defaultSize)
        } else {
            viewportHeight
        }
    )
}

@Composable
fun rememberVectorPainter(image: ImageVector): VectorPainter {
    val density = LocalDensity.current
    val generationId = image.generationId
    val default0Density = density.density
    // Both values are packed into a single remember key.
    val key = (generationId.toRawBits().toLong() shl 32) or (default0Density.toRawBits().toLong() and 0xffffffffL)
    // The tree is copied and the painter built on first composition and again only when the key
    // changes. The mask on the density bits stops a sign-extended value from overwriting the
    // generation id in the upper half.
    return remember(key) {
        // The image's tree is copied into new component objects for this painter.
        val root = GroupComponent().apply { copyGroup(this, image.root) }
        createVector(density, image, root)
    }
}
