package unnamed;

/**
 * Told by the slideshow timing sheet once the server has accepted a new timing.
 */
public interface SlideshowSettingsListener {
  void onSlideshowChanged(boolean isAuto, int interval);
}
