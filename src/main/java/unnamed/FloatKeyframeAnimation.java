package unnamed;

import java.util.List;

public class FloatKeyframeAnimation extends ne4<Float> {
  public FloatKeyframeAnimation(List<me4<Float>> keyframes) {
    super(keyframes);
  }

  /**
   * Returns the interpolated value as a primitive float.
   */
  public float getFloatValue() {
    return interpolateValue(b(), d());
  }

  /**
   * Interpolates the keyframe's float value, using the value callback's result when it gives one.
   */
  public float interpolateValue(me4<Float> keyframe, float keyframeProgress) {
    if (keyframe.b == null || keyframe.c == null) {
      throw new IllegalStateException("Missing values for keyframe.");
    }

    if (e != null) {
      Float value =
          e.b(
              keyframe.g,
              keyframe.h,
              keyframe.b,
              keyframe.c,
              keyframeProgress,
              e(),
              f());
      if (value != null) {
        return value;
      }
    }

    return t75.i(keyframe.g(), keyframe.d(), keyframeProgress);
  }

  @Override
  public Float i(me4<Float> keyframe, float keyframeProgress) {
    return interpolateValue(keyframe, keyframeProgress);
  }
}
