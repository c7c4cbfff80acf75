package unnamed;

/**
 * The screen that hosts a photo source list.
 */
public interface PhotoSourceHost {
    interface Listener {
        /** Google Photos was picked: open it when connected, otherwise offer to connect it. */
        void onGooglePhotosSourceCheck();

        /** A photo source was picked and the list's items should redraw. */
        void onPhotoSourceSelectedAction();
    }
}
