package unnamed;

import com.rendania.client.ui.add_frame.gift_setup.GiftRecipientFragment;

/**
 * Callback given the fragment whose gift setup changed.
 */
public interface GiftSetupListener2 {
    void onSetupChanged(GiftRecipientFragment fragment);
}
