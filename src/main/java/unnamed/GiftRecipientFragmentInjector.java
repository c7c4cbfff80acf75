/*
 * Holds one static setter. injectFrameStateStore puts the FrameSelectionManager into
 * GiftRecipientFragment's frameRepository field.
 */
package unnamed;

import com.rendania.client.ui.add_frame.gift_setup.GiftRecipientFragment;

/**
 * Sets the injected members of GiftRecipientFragment.
 */
public final class GiftRecipientFragmentInjector {
  private GiftRecipientFragmentInjector() {
  }

  public static void injectFrameStateStore(GiftRecipientFragment instance, FrameSelectionManager value) {
    instance.frameRepository = value;
  }
}
