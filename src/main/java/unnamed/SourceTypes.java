package unnamed;

import com.rendania.frame.model.Source;

import java.util.UUID;

/**
 * Rows of the settings source list that are not sources the server sent: choosing one does not
 * offer to remove it. Each kind keeps one fixed id, so the list matches its rows across updates.
 */
public final class SourceTypes {

    private SourceTypes() {
    }

    /** Google Photos before it is linked; choosing it starts linking the account. */
    public static class GooglePhotos extends Source {
        private final String displayName;

        public GooglePhotos(String displayName) {
            this.displayName = displayName;
            this.mId = UUID.nameUUIDFromBytes(GooglePhotos.class.getName().getBytes());
        }

        @Override
        public String getDisplayName() {
            return displayName;
        }

        @Override
        public boolean isGooglePhotos() {
            return true;
        }

        @Override
        public boolean isActive() {
            return true;
        }
    }

    /** A row the app keeps itself; choosing it only explains what it is. */
    public static class Managed extends Source {
        private final String displayName;

        public Managed(String displayName) {
            this.displayName = displayName;
            this.mId = UUID.nameUUIDFromBytes(Managed.class.getName().getBytes());
        }

        @Override
        public String getDisplayName() {
            return displayName;
        }

        @Override
        public boolean isActive() {
            return true;
        }
    }
}
