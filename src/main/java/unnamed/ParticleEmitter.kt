/*
 * Subclasses produce the particles for each time step until they report that they are finished.
 */
package unnamed

import android.graphics.Rect

abstract class ParticleEmitter {
    abstract fun update(deltaTime: Float, party: PartyState, drawArea: Rect): List<Particle>
    abstract fun isFinished(): Boolean
}
