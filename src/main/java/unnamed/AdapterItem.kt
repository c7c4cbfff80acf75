/*
 * Abstract holder pairing an adapter type number, a data payload and a full-span flag.
 */
package unnamed

abstract class AdapterItem constructor(
    val adapterType: Int,
    val data: Any?,
    val fullWidthSpan: Boolean = false
)
