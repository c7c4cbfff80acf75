package unnamed

import android.os.Build
import android.view.View

/**
 * Platform APIs for [j46].
 */
internal interface MagnifierFactory {
    /**
     * Whether this platform supports [createMagnifier].
     */
    val isSupported: Boolean

    /**
     * Creates a new [j46] instance.
     *
     * @param view View that the magnifier is attached to.
     * @param size Size of the magnifier.
     * @param cornerRadius Corner radius of the magnifier.
     * @param elevation Elevation of the magnifier.
     * @param clippingEnabled Whether or not content should be clipped to the bounds of the magnifier.
     * @param initialZoom Initial zoom to be applied to magnifier.
     */
    fun createMagnifier(
        view: View,
        useTextDefault: Boolean,
        size: Long,
        cornerRadius: Float,
        elevation: Float,
        clippingEnabled: Boolean,
        density: aw1,
        initialZoom: Float,
    ): j46

    companion object {
        /**
         * Implementation of [MagnifierFactory] for the appropriate platform.
         */
        fun selectFactory(): MagnifierFactory {
            return when {
                // Fails fast with an exception when wx4.d() is false instead of returning a
                // factory whose isSupported is false.
                !wx4.d() ->
                    throw UnsupportedOperationException(
                        "Magnifier is only supported on API level 28 and higher."
                    )
                // Exactly API 28 uses l46; every higher level falls through to m46.
                Build.VERSION.SDK_INT == 28 -> l46
                else -> m46
            }
        }
    }
}
