package unnamed;

import com.rendania.client.ui.add_frame.gift_setup.GiftRecipientFragment;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base of GiftRecipientFragment: the gift recipient name screen.
 */
public abstract class RecipientFragmentBase extends ComponentFragment {
  @Override
  public void injectMembers(FragmentComponent component) {
    component.injectGiftRecipientFragment(UnsafeCasts.<GiftRecipientFragment>unsafeCast(this));
  }
}
