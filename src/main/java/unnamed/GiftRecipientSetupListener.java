/*
 * Callback that receives the GiftRecipientFragment whose setup changed.
 */
package unnamed;

import com.rendania.client.ui.add_frame.gift_setup.GiftRecipientFragment;

public interface GiftRecipientSetupListener {
    void onSetupChanged(GiftRecipientFragment fragment);
}
