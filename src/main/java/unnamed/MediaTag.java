package unnamed;

/** One metadata tag of a media file, e.g. its artist or album. */
public class MediaTag {
    private final String key;
    private final String value;

    public MediaTag(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
