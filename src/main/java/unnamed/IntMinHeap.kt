/*
 * Keeps Ints in a list-backed binary heap whose root is the largest value: add sifts a value up
 * past smaller parents, and poll moves the last element to the root and sifts it down toward its
 * larger child.
 */
package unnamed

class IntMinHeap(val heap: MutableList<Int> = mutableListOf()) {

	fun add(value: Int) {
		if (heap.isNotEmpty()) {
			// A value is dropped only when it equals the root or the last slot; other duplicates
			// are inserted.
			if (heap[0] == value) return
			if (heap[heap.size - 1] == value) return
		}
		var size = heap.size
		heap.add(value)
		while (size > 0) {
			val parent = ((size + 1) ushr 1) - 1 // (size - 1) / 2
			val parentValue = heap[parent]
			if (value <= parentValue) break
			heap[size] = parentValue
			size = parent
		}
		heap[size] = value
	}

	fun hasElements(): Boolean = heap.isNotEmpty()

	fun peek(): Int = heap.first()

	fun poll(): Int {
		val check = heap.size > 0
		if (!check) throw IllegalStateException("Set is empty")
		var polled: Int = heap[0]
		// Removal repeats while the new root still equals polled, so adjacent root copies go in
		// one call.
		while (heap.isNotEmpty() && heap[0] == polled) {
			heap[0] = heap.last()
			heap.removeAt(heap.size - 1)

			val size = heap.size
			var k = 0
			val half = (size ushr 1)
			while (k < half) {
				val kv = heap[k]
				val left = (k + 1) * 2 - 1
				val lv = heap[left]
				val right = left + 1
				val rv = if (right < size) heap[right] else null
				if (rv != null && rv > lv) {
					if (rv > kv) {
						heap[k] = rv
						heap[right] = kv
						k = right
					} else {
						break
					}
				} else if (lv > kv) {
					heap[k] = lv
					heap[left] = kv
					k = left
				} else {
					break
				}
			}
		}
		return polled
	}
}
