/*
 * A resource whose acquire hands out a Handle that offers release.
 */
package unnamed

interface Resource2 {

    interface Handle {
        fun release()
    }

    fun acquire(): Handle
}
