/*
 * Creates platform Magnifier instances wrapped in AndroidMagnifier and reports support
 * unconditionally. With useTextDefault the platform's default magnifier is built and the other
 * settings are ignored. Otherwise size, corner radius and elevation are first derived through
 * density. Each one is applied only when it is set, and NaN or the unspecified-size sentinel
 * leaves the builder's default. AndroidMagnifier.update applies zoom unless it is NaN, then shows
 * the magnifier at the source center. It also passes the magnifier center when OffsetKt.c accepts
 * it.
 */
package unnamed

import android.view.View
import android.widget.Magnifier

import kotlin.math.roundToInt

internal object MagnifierFactory2 : MagnifierFactory {
    val SdkSupportsMagnifier: Boolean = true

    override val isSupported: Boolean = SdkSupportsMagnifier

    override fun createMagnifier(
        view: View,
        useTextDefault: Boolean,
        size: Long,
        cornerRadius: Float,
        elevation: Float,
        clippingEnabled: Boolean,
        density: Density,
        initialZoom: Float
    ): AndroidMagnifier = if (useTextDefault) {
        AndroidMagnifier(Magnifier(view))
    } else {
        val pixelSize = with(density) { size.C1() }
        val pixelCornerRadius = with(density) { cornerRadius.Z0() }
        val pixelElevation = with(density) { elevation.Z0() }
        AndroidMagnifier(
            Magnifier.Builder(view).apply {
                // 9205357640488583168 is the packed value of an unspecified size
                if (pixelSize != 9205357640488583168L) {
                    // Float dimensions round to the nearest int, so 99.5 becomes 100.
                    setSize(Size.i(pixelSize).roundToInt(), Size.g(pixelSize).roundToInt())
                }
                // NaN acts as unset for radius, elevation and zoom alike.
                if (!pixelCornerRadius.isNaN()) setCornerRadius(pixelCornerRadius)
                if (!pixelElevation.isNaN()) setElevation(pixelElevation)
                if (!initialZoom.isNaN()) setInitialZoom(initialZoom)
                // Clipping is always set, whatever the size settings.
                setClippingEnabled(clippingEnabled)
            }.build()
        )
    }

    class AndroidMagnifier(magnifier: Magnifier) : BaseMagnifierFactory.PlatformMagnifier(magnifier) {
        override fun update(sourceCenter: Long, magnifierCenter: Long, zoom: Float) {
            if (!zoom.isNaN()) magnifier.setZoom(zoom)
            // The two-argument show leaves the magnifier's placement to the platform.
            if (OffsetKt.c(magnifierCenter)) {
                magnifier.show(Offset.m(sourceCenter), Offset.n(sourceCenter), Offset.m(magnifierCenter), Offset.n(magnifierCenter))
            } else {
                magnifier.show(Offset.m(sourceCenter), Offset.n(sourceCenter))
            }
        }
    }
}
