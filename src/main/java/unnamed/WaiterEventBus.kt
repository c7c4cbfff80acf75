/*
 * Wraps a Waiter; toString prints it as WaiterEB(waiter).
 */
package unnamed

class WaiterEventBus(val waiter: Waiter) {
    override fun toString(): String {
        return "WaiterEB($waiter)"
    }
}
