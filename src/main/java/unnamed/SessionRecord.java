/*
 * Immutable record of six values copied once from a MessageSource through its static accessors at
 * construction. Each getter returns its stored field and carries a FieldIndex from 1 to 6.
 */
package unnamed;

public final class SessionRecord {
    public final KeyInfo key;
    public final Long createdAt;
    public final PayloadInfo payload;
    public final Long expiresAt;
    public final OptionsInfo options;
    public final Long retryCount;

    /**
     * Each field is read exactly once here, so later changes to the source are not reflected.
     */
    public SessionRecord(MessageSource source, MessageExtension extension) {
        this.key = MessageSource.getKey(source);
        this.createdAt = MessageSource.getCreatedAt(source);
        this.payload = MessageSource.getPayload(source);
        this.expiresAt = MessageSource.getExpiresAt(source);
        this.options = MessageSource.getOptions(source);
        this.retryCount = MessageSource.getRetryCount(source);
    }

    /**
     * The getters appear out of index order; the indices follow field declaration order, from key
     * at 1 to retryCount at 6.
     */
    @FieldIndex(index = 3)
    public final PayloadInfo getPayload() {
        return this.payload;
    }

    @FieldIndex(index = 5)
    public final OptionsInfo getOptions() {
        return this.options;
    }

    @FieldIndex(index = 1)
    public final KeyInfo getKey() {
        return this.key;
    }

    @FieldIndex(index = 6)
    public final Long getRetryCount() {
        return this.retryCount;
    }

    @FieldIndex(index = 4)
    public final Long getExpiresAt() {
        return this.expiresAt;
    }

    @FieldIndex(index = 2)
    public final Long getCreatedAt() {
        return this.createdAt;
    }
}
