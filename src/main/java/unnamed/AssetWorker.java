package unnamed;

/** A queued piece of upload work for one item; the upload queue orders work by its item. */
public abstract class AssetWorker implements Runnable {
    public final UploadItem item;

    public AssetWorker(UploadItem item) {
        this.item = item;
    }

    public UploadItem getItem() {
        return item;
    }
}
