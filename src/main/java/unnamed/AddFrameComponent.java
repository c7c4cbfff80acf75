package unnamed;

import com.rendania.client.ui.add_frame.AddFrameActivity;

/**
 * What AddFrameActivityBase finds in its activity component.
 */
public interface AddFrameComponent {
  void injectAddFrameActivity(AddFrameActivity activity);
}
