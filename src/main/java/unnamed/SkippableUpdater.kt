/*
 * An inline value class wrapping a Composer; T appears only in the type, never in stored data.
 */
package unnamed

import androidx.compose.runtime.Composer

import kotlin.jvm.JvmInline

@JvmInline
value class SkippableUpdater<T>(val composer: Composer)
