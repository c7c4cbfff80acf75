/*
 * Functional interface that builds a PlayerListener for a given VideoPlayer.
 */
package unnamed

fun interface Creator<out T : PlayerListener> {
    fun create(player: VideoPlayer): T
}
