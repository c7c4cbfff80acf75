package unnamed;

import com.rendania.client.ui.add_frame.gift_setup.VirtualGiftFragment;

/**
 * Listener interface to propagate changes to gift setup
 */
public interface GiftSetupListener {
    /**
     * Called when the gift setup changes
     */
    void onSetupChanged(VirtualGiftFragment gift);
}
