/*
 * Turns accelerometer readings into shake events. Each axis is divided by Earth gravity, and the
 * length of the resulting vector is taken in g. Readings above the threshold call onShake, but
 * lastShakeMillis holds back further calls until the slop interval has passed. Accuracy changes
 * are ignored.
 */
package unnamed

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import kotlin.math.sqrt

/**
 * Accelerometer listener that calls onShake when the phone is shaken: an acceleration above
 * SHAKE_THRESHOLD_GRAVITY times gravity, at most once every SHAKE_SLOP_MS.
 */
class ShakeDetector(private val onShake: () -> Unit) : SensorEventListener {

    private var lastShakeMillis = 0L

    override fun onSensorChanged(event: SensorEvent) {
        val gX = event.values[0] / SensorManager.GRAVITY_EARTH
        val gY = event.values[1] / SensorManager.GRAVITY_EARTH
        val gZ = event.values[2] / SensorManager.GRAVITY_EARTH
        // A phone lying still reads about 1 g from gravity alone, which stays well under the 2.7
        // threshold.
        val gForce = sqrt(gX * gX + gY * gY + gZ * gZ)
        if (gForce > SHAKE_THRESHOLD_GRAVITY) {
            val now = System.currentTimeMillis()
            // With a 500 ms slop, strong readings at 1000 ms and at 1400 ms fire only once.
            if (now - lastShakeMillis >= SHAKE_SLOP_MS) {
                lastShakeMillis = now
                onShake()
            }
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }

    companion object {
        private const val SHAKE_THRESHOLD_GRAVITY = 2.7f
        private const val SHAKE_SLOP_MS = 500L
    }
}
