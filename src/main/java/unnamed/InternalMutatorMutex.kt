/*
 * Lets one mutation run at a time with priority preemption: a new mutate call cancels the running
 * mutation's job if its own priority is at least as high, or fails with CancellationException if
 * lower, then waits for the mutex before running its block. The current mutation is kept in an
 * atomic reference that only its owner clears. tryLockAndRun runs a plain block only when the
 * mutex is free and leaves that reference untouched.
 */
package unnamed

import androidx.compose.foundation.MutatePriority
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Mutex
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicReference

internal class InternalMutatorMutex {

    private val mutex = Mutex()

    private val mutation = AtomicReference<Mutation?>(null)

    suspend fun <R> mutate(
        priority: MutatePriority,
        block: suspend () -> R
    ): R = coroutineScope {
        val thisMutation = Mutation(priority, this.coroutineContext[Job]!!)

        replaceMutation(thisMutation)

        mutex.lock()
        try {
            block()
        } finally {
            // compareAndSet keeps a newer mutation's record if this one was already replaced.
            mutation.compareAndSet(thisMutation, null)
            mutex.unlock()
        }
    }

    fun tryLockAndRun(block: () -> Unit): Boolean {
        return if (mutex.tryLock()) {
            try {
                block()
            } finally {
                mutex.unlock()
            }
            true
        } else {
            false
        }
    }

    private fun replaceMutation(newMutation: Mutation) {
        while (true) {
            val former = mutation.get()
            if (former != null && !newMutation.isAtLeastAsHighPriority(former)) {
                throw CancellationException("Current mutation had a higher priority")
            }
            if (mutation.compareAndSet(former, newMutation)) {
                former?.cancel()
                break
            }
        }
    }

    private class Mutation(
        val priority: MutatePriority,
        val job: Job
    ) {
        fun isAtLeastAsHighPriority(other: Mutation) =
            this.priority >= other.priority

        fun cancel() {
            job.cancel()
        }
    }
}
