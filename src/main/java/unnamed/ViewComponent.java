package unnamed;

import com.rendania.client.views.GiftProgressView;

import dagger.hilt.internal.GeneratedComponent;

/**
 * Base of the per-view component under an activity.
 */
public abstract class ViewComponent implements dagger.hilt.android.components.ViewComponent,
    GeneratedComponent,
    GiftProgressView_GeneratedInjector {
  public abstract void injectGiftProgressView(GiftProgressView view);
}
