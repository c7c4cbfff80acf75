package unnamed;

import com.rendania.client.ui.gift.flow.GiftFlowActivity;

/**
 * What GiftFlowActivity's injecting base finds in its activity component.
 */
public interface GiftFlowActivity_GeneratedInjector {
  void injectGiftFlowActivity(GiftFlowActivity activity);
}
