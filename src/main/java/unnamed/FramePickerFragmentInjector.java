/*
 * Static setter that stores a FrameSelectionManager in FramePickerFragment.frameStateStore, which
 * onCreateView then reads for the frame list.
 */
package unnamed;

/**
 * Sets FramePickerFragment's injected field.
 */
public final class FramePickerFragmentInjector {
  private FramePickerFragmentInjector() {
  }

  public static void injectFrameStateStore(FramePickerFragment instance, FrameSelectionManager frameStateStore) {
    instance.frameStateStore = frameStateStore;
  }
}
