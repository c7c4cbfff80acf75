/*
 * Adds a suppressed exception to a Throwable through reflection. The Throwable methods are looked
 * up once, when ReflectionCache is first used, and the lookups are reused for every later call.
 */
package unnamed

import java.lang.reflect.Method

open class SuppressionBridge {
    private object ReflectionCache {
        val addSuppressedMethod: Method?
        val getSuppressedMethod: Method?

        init {
            val allMethods = Throwable::class.java.methods
            // Matches only the overload that takes a single Throwable; stays null if no such
            // method exists.
            addSuppressedMethod = allMethods.firstOrNull {
                it.name == "addSuppressed" && it.parameterTypes.singleOrNull() == Throwable::class.java
            }
            getSuppressedMethod = allMethods.firstOrNull {
                it.name == "getSuppressed"
            }
        }
    }

    open fun addSuppressedSafely(cause: Throwable, exception: Throwable) {
        // If the method was not found, this call does nothing.
        ReflectionCache.addSuppressedMethod?.invoke(cause, exception)
    }

    /**
     * The base implementation returns a new RandomProvider on every call.
     */
    open fun createSuppressionStrategy(): SuppressionStrategy = RandomProvider()
}
