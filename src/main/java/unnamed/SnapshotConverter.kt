/*
 * Copies particle getter values into a snapshot, with i() filling two consecutive fields.
 */
package unnamed

fun Particle.toSnapshot() = ParticleSnapshot(
    e().c(),
    e().d(),
    i(),
    i(),
    c(),
    f(),
    g(),
    h(),
    b(),
)
