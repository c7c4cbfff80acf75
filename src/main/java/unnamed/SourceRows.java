package unnamed;

import android.content.res.Resources;

import com.rendania.client.R;
import com.rendania.frame.model.Source;

import java.util.Comparator;

/**
 * The fixed rows of the settings source list, and the order the list is shown in.
 */
public final class SourceRows {

    private SourceRows() {
    }

    public static final class HeaderRow {
        public static Source create(Resources resources) {
            return new SourceTypes.Managed(resources.getString(R.string.settings_sources_header));
        }
    }

    public static final class GooglePhotosRow {
        public static Source create(Resources resources) {
            return new SourceTypes.GooglePhotos(resources.getString(R.string.album_list_google_photos_title));
        }
    }

    /** The header first, then Google Photos, then the other sources by name; unnamed ones last. */
    public static final class SourceOrder implements Comparator<Source> {
        @Override
        public int compare(Source a, Source b) {
            int byRank = Integer.compare(rank(a), rank(b));
            if (byRank != 0) {
                return byRank;
            }
            String nameA = a.getDisplayName();
            String nameB = b.getDisplayName();
            if (nameA == null || nameB == null) {
                return nameA == null ? (nameB == null ? 0 : 1) : -1;
            }
            return nameA.compareToIgnoreCase(nameB);
        }

        private static int rank(Source source) {
            if (source instanceof SourceTypes.Managed) {
                return 0;
            }
            return source.isGooglePhotos() ? 1 : 2;
        }
    }
}
