package unnamed;

import com.rendania.client.ui.gift.checklist.GiftChecklistActivity;

/**
 * What GiftChecklistActivity's injecting base finds in its activity component.
 */
public interface GiftChecklistActivity_GeneratedInjector {
  void injectGiftChecklistActivity(GiftChecklistActivity activity);
}
