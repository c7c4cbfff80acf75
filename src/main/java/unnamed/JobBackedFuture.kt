package unnamed

import androidx.concurrent.futures.ResolvableFuture
import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.Job

import java.util.concurrent.CancellationException
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

/**
 * A [ListenableFuture] over [underlying] that follows the completion of [job]:
 * it is cancelled when the job is cancelled and fails when the job fails.
 */
internal class JobBackedFuture<R>(
    private val job: Job,
    private val underlying: ResolvableFuture<R> = ResolvableFuture.create()
) : ListenableFuture<R> {

    /**
     * This completes only the future, not the job; the result must be set before the job completes
     * normally, or the require in the completion handler fails.
     */
    fun set(result: R) {
        underlying.set(result)
    }

    /**
     * Cancelling the future leaves the job running.
     */
    override fun cancel(mayInterruptIfRunning: Boolean): Boolean {
        return underlying.cancel(mayInterruptIfRunning)
    }

    override fun get(): R {
        return underlying.get()
    }

    override fun get(timeout: Long, unit: TimeUnit): R {
        return underlying.get(timeout, unit)
    }

    override fun isCancelled(): Boolean {
        return underlying.isCancelled
    }

    override fun isDone(): Boolean {
        return underlying.isDone
    }

    override fun addListener(listener: Runnable, executor: Executor) {
        underlying.addListener(listener, executor)
    }

    init {
        // A failed job stores e.cause when present, otherwise e itself.
        job.invokeOnCompletion { e ->
            if (e == null) {
                // A normally completed job must already have set the result
                require(underlying.isDone)
            } else if (e is CancellationException) {
                // Job cancellation becomes future cancellation, so get() throws
                // CancellationException rather than ExecutionException.
                underlying.cancel(true)
            } else underlying.setException(
                e.cause ?: e
            )
        }
    }
}
