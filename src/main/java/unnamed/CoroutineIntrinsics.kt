/*
 * Exposes the coroutine library's suspension marker through a plain top-level getter.
 */
package unnamed

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

val coroutineSuspended: Any get() = COROUTINE_SUSPENDED
