/*
 * Holds the title, description and tag list read from a media file; the constructor stores each
 * value as given, the list included, and each getter returns that same reference.
 */
package unnamed;

import java.util.List;

/** The title, description and other tags stored in a media file. */
public class MediaInfo {
    private final String title;
    private final String description;
    private final List<MediaTag> tags;

    public MediaInfo(String title, String description, List<MediaTag> tags) {
        this.title = title;
        this.description = description;
        this.tags = tags;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public List<MediaTag> getTags() {
        return tags;
    }
}
