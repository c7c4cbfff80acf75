package unnamed;

/**
 * Gets a callback each time an item of type S is inserted or removed.
 */
public interface ItemListener<S> {
    void onInserted(S item);
    void onRemoved(S item);
}
