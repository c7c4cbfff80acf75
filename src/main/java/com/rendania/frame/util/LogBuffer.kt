/*
 * Collects log lines in memory and passes them to the callback in batches, each with the count of
 * identical lines. A coroutine started from init flushes every five seconds, oldest timestamp
 * first.
 */
package com.rendania.frame.util

import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

class LogBuffer(private val callback: (LogLine, Int) -> Unit) {
    private val job = Job()
    private val scope = CoroutineScope(Dispatchers.Default + job)

    private val buffer = ConcurrentHashMap<LogLine, Int>()

    // Ticks every five seconds to trigger a flush
    private val poll = flow {
        delay(5000)
        while (true) {
            emit(Unit)
            delay(5000)
        }
    }

    init {
        start()
    }

    fun add(priority: Int, tag: String, message: String, throwable: Throwable?) {
        val logLine = LogLine(
            priority = priority,
            tag = tag,
            message = message,
            throwable = throwable,
            timestamp = System.currentTimeMillis(),
        )
        // Lines merge only when every field matches, including the millisecond timestamp and the
        // same throwable instance.
        buffer.merge(logLine, 1) { old, inc -> old + inc }
    }

    fun flush() {
        // Each key is removed before it is reported, so a line added mid-flush waits for the next
        // flush.
        buffer.keys
            .mapNotNull { key -> buffer.remove(key)?.let { key to it } }
            .sortedBy { it.first.timestamp }
            .forEach { (logLine, repeatCount) -> callback(logLine, repeatCount) }
    }

    /**
     * Each further call starts another collector with its own five-second schedule.
     */
    fun start() {
        scope.launch {
            poll.collect { flush() }
        }
    }

    data class LogLine(
        val timestamp: Long,
        val priority: Int,
        val tag: String,
        val message: String,
        val throwable: Throwable?,
    )
}
