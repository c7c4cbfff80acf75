package unnamed;

import java.util.Collections;
import java.util.List;

public interface KeyframeSource {
  void setKeyframes(AnimatedProperty animatedProperty, List<KeyframeEntry> keyframes);
  List<KeyframeEntry> getKeyframes(AnimatedProperty animatedProperty);

  /**
   * Does nothing on set and returns an empty list on get, so callers never need a null check.
   */
  KeyframeSource EMPTY = new KeyframeSource() {
    @Override public void setKeyframes(AnimatedProperty animatedProperty, List<KeyframeEntry> keyframes) { }
    @Override public List<KeyframeEntry> getKeyframes(AnimatedProperty animatedProperty) { return Collections.emptyList(); }
  };
}
