package unnamed;

import com.rendania.client.ui.debug.DebugActivity;

/**
 * What DebugActivity's injecting base finds in its activity component.
 */
public interface DebugActivityComponent {
  void injectDebugActivity(DebugActivity activity);
}
