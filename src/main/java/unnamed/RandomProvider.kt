package unnamed

import java.util.Random

/**
 * Random backed by one [Random] instance per thread.
 */
internal class RandomProvider : JavaBackedRandom() {
    /**
     * Each thread builds its own Random on its first get(), so no instance is shared between
     * threads.
     */
    class RandomHolder : ThreadLocal<Random>() {
        override fun initialValue(): Random {
            return Random()
        }
    }

    private val randomHolder = RandomHolder()

    /**
     * Returns the calling thread's instance.
     */
    override fun javaRandom(): Random {
        return randomHolder.get()
    }
}
