package unnamed

import androidx.compose.animation.core.AnimationVector

/**
 * Animation spec that works on animation vectors.
 *
 * @param V the underlying animation vector
 */
interface VectorAnimationSpec<V : AnimationVector> {
    /**
     * Times are in nanoseconds. Value, velocity and duration all take the same initial value and
     * velocity.
     */
    fun getValueFromNanos(playTimeNanos: Long, initialValue: V, initialVelocity: V): V
    fun getVelocityFromNanos(playTimeNanos: Long, initialValue: V, initialVelocity: V): V
    fun getDurationNanos(initialValue: V, initialVelocity: V): Long
    fun getEndVelocity(initialValue: V, initialVelocity: V): V
    val speedFactor: Float
}
