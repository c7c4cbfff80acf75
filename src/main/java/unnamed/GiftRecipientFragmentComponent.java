package unnamed;

import com.rendania.client.ui.add_frame.gift_setup.GiftRecipientFragment;

/**
 * Fragment component view that injects GiftRecipientFragment's fields.
 */
public interface GiftRecipientFragmentComponent {
  void injectGiftRecipientFragment(GiftRecipientFragment fragment);
}
