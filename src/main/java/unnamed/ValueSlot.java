/*
 * Holds a value with a timestamp and state under an owner; the constructor rejects a null owner
 * with NullPointerException.
 */
package unnamed;

public final class ValueSlot {
    public final SlotOwner owner;
    public Object value;
    public long timestamp;
    public int state;

    public ValueSlot(SlotOwner owner) {
        if (owner == null) {
            throw new NullPointerException();
        }
        this.owner = owner;
    }
}
