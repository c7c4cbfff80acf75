/*
 * Groups internal default constants: container color, tonal elevation, minimum height and corner
 * shape.
 */
package unnamed

internal object SurfaceDefaults {

    val containerColor: d11 = d11.SurfaceContainer

    val tonalElevation: Float = z92.a.c()

    val minHeight: Float = b42.v(80.0f)

    val cornerShape: ue7 = ue7.CornerNone
}
