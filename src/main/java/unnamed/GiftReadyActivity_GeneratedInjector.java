package unnamed;

import com.rendania.client.ui.gift.home.GiftReadyActivity;

/**
 * What GiftReadyActivity's injecting base finds in its activity component.
 */
public interface GiftReadyActivity_GeneratedInjector {
  void injectGiftReadyActivity(GiftReadyActivity activity);
}
