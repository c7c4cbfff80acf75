package unnamed;

import android.media.MediaMetadataRetriever;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the metadata of a media file, so a transcoded copy can carry the same title and tags.
 */
public class MediaInfoProvider {

    private static final int[] TAG_KEYS = {
            MediaMetadataRetriever.METADATA_KEY_ARTIST,
            MediaMetadataRetriever.METADATA_KEY_ALBUM,
            MediaMetadataRetriever.METADATA_KEY_GENRE,
            MediaMetadataRetriever.METADATA_KEY_DATE,
    };
    private static final String[] TAG_NAMES = {"artist", "album", "genre", "date"};

    private final String sourcePath;

    private MediaInfoProvider(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public static MediaInfoProvider forSource(String sourcePath) {
        return new MediaInfoProvider(sourcePath);
    }

    /** The file's metadata, or null when the file cannot be read. */
    public MediaInfo getMediaInfo() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(sourcePath);
            List<MediaTag> tags = new ArrayList<>();
            for (int i = 0; i < TAG_KEYS.length; i++) {
                String value = retriever.extractMetadata(TAG_KEYS[i]);
                if (value != null) {
                    tags.add(new MediaTag(TAG_NAMES[i], value));
                }
            }
            // Android's retriever has no description key; the title is the only text field it reads.
            return new MediaInfo(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE), null, tags);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
            }
        }
    }
}
