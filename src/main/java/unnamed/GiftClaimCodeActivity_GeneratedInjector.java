package unnamed;

import com.rendania.client.ui.gift.home.GiftClaimCodeActivity;

/**
 * What GiftClaimCodeActivity's injecting base finds in its activity component.
 */
public interface GiftClaimCodeActivity_GeneratedInjector {
  void injectGiftClaimCodeActivity(GiftClaimCodeActivity activity);
}
