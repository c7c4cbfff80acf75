package unnamed;

import com.rendania.client.ui.gift.home.GiftRecipientActivity;

/**
 * What GiftRecipientActivity's injecting base finds in its activity component.
 */
public interface GiftRecipientActivity_GeneratedInjector {
  void injectGiftRecipientActivity(GiftRecipientActivity activity);
}
