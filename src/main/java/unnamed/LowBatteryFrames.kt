package unnamed

import android.content.SharedPreferences
import com.rendania.frame.model.Frame
import java.util.UUID

/**
 * A helper class to handle Frames with low battery notifications.
 */
object LowBatteryFrames {

    private const val PREFERENCE_DIALOG_LOW_BATTERY_FRAME_ID_LIST =
            "PREFERENCE_DIALOG_LOW_BATTERY_FRAME_ID_LIST"

    /**
     * A Frame is eligible to show a low battery notification if it does not contain the Frame ID
     * in the PREFERENCE_DIALOG_LOW_BATTERY_FRAME_ID_LIST list and the battery is at 20% or is
     * below and supports battery information.
     */
    @JvmStatic
    fun findLowBatteryFrame(prefs: SharedPreferences, frames: List<Frame>): Frame? {
        // A null stored set is handled below as nothing dismissed.
        val dismissedFrameSet =
                prefs.getStringSet(PREFERENCE_DIALOG_LOW_BATTERY_FRAME_ID_LIST, mutableSetOf())

        // The first matching frame in list order is returned, or null if none match; a frame at
        // exactly 20 percent qualifies.
        return frames.find {
            it.supportsBatteryInfo() &&
                    it.batteryPercent <= 20 &&
                    !(dismissedFrameSet?.contains(it.id.toString()) ?: false)
        }
    }

    /**
     * Add {@code frameId} to the PREFERENCE_DIALOG_LOW_BATTERY_FRAME_ID_LIST list of Frame IDs that
     * the user has dismissed from showing the low battery notification.
     */
    @JvmStatic
    fun addDismissedFrame(prefs: SharedPreferences, frameId: UUID) {
        val dismissedFrameSet =
                prefs.getStringSet(PREFERENCE_DIALOG_LOW_BATTERY_FRAME_ID_LIST, mutableSetOf())
                        ?.toMutableSet() ?: mutableSetOf()
        // add returns false for an ID already stored, so dismissing the same frame twice writes
        // nothing.
        if (dismissedFrameSet.add(frameId.toString())) {
            prefs.edit().apply {
                // When modifying a string set, create a copy of the existing one with
                // getStringSet() before editing it.
                putStringSet(PREFERENCE_DIALOG_LOW_BATTERY_FRAME_ID_LIST, dismissedFrameSet)
                // apply() queues the write without blocking the caller.
                apply()
            }
        }
    }

    /**
     * Update the PREFERENCE_DIALOG_LOW_BATTERY_FRAME_ID_LIST list form it to match the contents of
     * {@code frames} and whether their corresponding frames still exceed the low battery
     * threshold. This ensures that if a frame had its battery dropped and recharged above the
     * threshold, it will then reset being dismissed for that frame.
     */
    @JvmStatic
    fun resetDismissedFrames(prefs: SharedPreferences, frames: List<Frame>?) {
        val dismissedFrameSet =
            prefs.getStringSet(PREFERENCE_DIALOG_LOW_BATTERY_FRAME_ID_LIST, mutableSetOf())
        // Only frames reporting battery above 20 lose their dismissal. Frames without battery
        // info, or still at 20 or below, keep it. A null list resets nothing.
        val frameSet = frames.orEmpty().filter {
            it.supportsBatteryInfo() && it.batteryPercent > 20
        }.map {
            it.id.toString()
        }.toSet()

        val modifiedSet = dismissedFrameSet?.toMutableSet() ?: mutableSetOf()
        // IDs of frames absent from frames stay stored. No edit is made unless removeAll returned
        // true.
        val removed = modifiedSet.removeAll(frameSet)
        if (removed) {
            prefs.edit().apply {
                // When modifying a string set, create a copy of the existing one with
                // getStringSet() before editing it.
                putStringSet(PREFERENCE_DIALOG_LOW_BATTERY_FRAME_ID_LIST, modifiedSet)
                apply()
            }
        }
    }
}
