package unnamed;

/**
 * Callback for receiving notice of a result.
 */
public interface ResultListener {
    /**
     * Receives the picker fragment whose result is ready.
     */
    void onResult(PhotoPickerFragment fragment);
}
