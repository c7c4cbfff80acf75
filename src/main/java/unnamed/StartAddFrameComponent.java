package unnamed;

import com.rendania.client.ui.add_frame.StartAddFrameActivity;

/**
 * What StartAddFrameActivityBase finds in its activity component.
 */
public interface StartAddFrameComponent {
  void injectStartAddFrameActivity(StartAddFrameActivity activity);
}
