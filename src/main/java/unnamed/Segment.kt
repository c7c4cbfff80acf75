package unnamed

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater
import kotlin.coroutines.CoroutineContext

public abstract class Segment<S : Segment<S>>(
	@JvmField public val id: Long,
	prev: S?,
	pointers: Int
) : LinkedListNode<S>(prev), SegmentMarker {
	// pointer count in the bits from 16 up, cleaned slot count in the lower bits
	@Volatile
	private var cleanedAndPointers = pointers shl 16

	/**
	 * The packed value equals maxSlots only with zero pointers and every slot cleaned. With
	 * maxSlots 32 and one pointer, 65568 drops to 32 once that pointer is released.
	 */
	public override val isReclaimable: Boolean
		get() = cleanedAndPointersUpdater.get(this) == maxSlots && !isLast()

	/**
	 * Removes one pointer. Returns true when afterwards every slot is cleaned, no pointer is
	 * left and the segment is not the last one.
	 */
	public fun tryDecPointers(): Boolean =
		cleanedAndPointersUpdater.addAndGet(this, -(1 shl 16)) == maxSlots && !isLast()

	/**
	 * Counts one more cleaned slot; once every slot is cleaned and no pointer is left,
	 * the segment is removed.
	 */
	public fun incPointers() {
		if (cleanedAndPointersUpdater.incrementAndGet(this) == maxSlots) remove()
	}

	// increment the pointers number, unless the segment is already reclaimable
	public fun tryIncPointers(): Boolean {
		while (true) {
			val cur = cleanedAndPointersUpdater.get(this)
			// A segment that is already reclaimable and is not the last one is never pinned again.
			if (cur == maxSlots && !isLast()) return false
			if (cleanedAndPointersUpdater.compareAndSet(this, cur, cur + (1 shl 16))) break
		}
		return true
	}

	public abstract fun onCancellation(
		index: Int,
		cause: Throwable?,
		context: CoroutineContext
	)

	public abstract val maxSlots: Int

	private companion object {
		/**
		 * The updater finds the field by name, so renaming cleanedAndPointers breaks it at
		 * runtime.
		 */
		val cleanedAndPointersUpdater: AtomicIntegerFieldUpdater<Segment<*>> =
			AtomicIntegerFieldUpdater.newUpdater(
				Segment::class.java,
				"cleanedAndPointers"
			)
	}
}
