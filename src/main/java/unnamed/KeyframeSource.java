/*
 * Stores and returns lists of okhttp Cookie values for each HttpUrl.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public interface KeyframeSource {
  void setKeyframes(HttpUrl animatedProperty, List<Cookie> keyframes);
  List<Cookie> getKeyframes(HttpUrl animatedProperty);

  /**
   * Ignores every save and always returns an empty list.
   */
  KeyframeSource EMPTY = new KeyframeSource() {
    @Override public void setKeyframes(HttpUrl animatedProperty, List<Cookie> keyframes) { }
    @Override public List<Cookie> getKeyframes(HttpUrl animatedProperty) { return Collections.emptyList(); }
  };
}
