package unnamed

import android.content.res.Resources
import android.os.Build
import com.rendania.frame.util.Config

/**
 * The kind of device the code runs on, read from the display and the board. Frames are large
 * tablet-class displays; a phone is none of these kinds.
 */
object DeviceType {
    private val widthPx: Int
        get() = Resources.getSystem().displayMetrics.widthPixels

    private val heightPx: Int
        get() = Resources.getSystem().displayMetrics.heightPixels

    private val longSidePx: Int
        get() = maxOf(widthPx, heightPx)

    private val shortSidePx: Int
        get() = minOf(widthPx, heightPx)

    /** Smallest width of at least 600 dp. */
    @JvmStatic
    val isTablet: Boolean
        get() = Resources.getSystem().configuration.smallestScreenWidthDp >= 600

    /** A tablet whose long side is at most 1600 px. */
    @JvmStatic
    val isSmallTablet: Boolean
        get() = isTablet && longSidePx <= 1600

    /** A display at least three times as long as it is high (1920x440 and the like). */
    @JvmStatic
    val isWideDisplay: Boolean
        get() = shortSidePx > 0 && longSidePx >= 3 * shortSidePx

    /** A 1600x1200-class display. */
    @JvmStatic
    val isMidDisplay: Boolean
        get() = isTablet && longSidePx <= 1600

    /** Slideshow windows wrap around their ends only on frame hardware. */
    @JvmStatic
    fun supportsCircularWindow(): Boolean = isSupported()

    /** Frame hardware: a tablet-class display running the frame package rather than the phone app. */
    @JvmStatic
    fun isSupported(): Boolean = isTablet && !Config.getInstance().isClientPackage

    /** Boards with the AXP power chip (Allwinner "sun" platforms). */
    @JvmStatic
    fun isAxpBoard(): Boolean = Config.getSystemProperty("ro.board.platform", "").startsWith("sun") ||
        (Build.HARDWARE ?: "").startsWith("sun")
}
