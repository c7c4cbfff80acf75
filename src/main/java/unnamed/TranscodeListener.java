package unnamed;

/** Hears when the transcoding of a queued item is over, whether it worked or not. */
public interface TranscodeListener {
    void onAssetTranscoded(UploadItem item);
}
