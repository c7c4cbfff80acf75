package unnamed;

import com.rendania.client.views.GiftProgressView;

/**
 * What GiftProgressView's injecting base finds in its view component.
 */
public interface GiftProgressView_GeneratedInjector {
  void injectGiftProgressView(GiftProgressView view);
}
