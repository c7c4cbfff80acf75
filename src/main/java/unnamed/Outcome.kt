/*
 * Closed set of non-success states: an error that carries a cause of any type, plus the singletons
 * Loading and Empty.
 */
package unnamed

sealed class Outcome {
    class ErrorOutcome(val cause: Any) : Outcome() {
        /**
         * Two errors are equal when their causes are equal, which keeps this consistent with
         * hashCode.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ErrorOutcome) return false
            if (cause != other.cause) return false
            return true
        }

        override fun hashCode(): Int {
            return cause.hashCode()
        }

        override fun toString(): String {
            return "Error(cause=$cause)"
        }
    }

    object Loading : Outcome()

    object Empty : Outcome()
}
