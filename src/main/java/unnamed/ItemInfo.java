package unnamed;

/**
 * An interface that provides typed access to item metadata.
 */
public interface ItemInfo {
    /**
     * A plain int accessor beside getMetadata and isReady. Its meaning is left to implementations.
     */
    int getValue();

    /** Returns the item metadata. */
    ItemMetadata getMetadata();

    /** Returns whether the item is ready. */
    boolean isReady();
}
