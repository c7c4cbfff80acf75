package unnamed;

/**
 * Where the Google Photos picker flow stands: the selector is up while the user chooses among the
 * picked photos, loading while they are turned into assets, done once all are ready.
 */
public final class GooglePhotosPickerState {
    private final boolean selecting;
    private final boolean loading;
    private final boolean done;

    public GooglePhotosPickerState(boolean selecting, boolean loading, boolean done) {
        this.selecting = selecting;
        this.loading = loading;
        this.done = done;
    }

    public boolean isSelecting() {
        return selecting;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isDone() {
        return done;
    }
}
