/*
 * Animates ShapeData2 values between each keyframe's start and end values. A value callback, if
 * one is set, can supply the result; otherwise X and Y are each blended with MiscUtils2.lerp into
 * one shared shape.
 */
package unnamed;

import java.util.List;

public class ShapeKeyframeAnimation extends BaseKeyframeAnimation<ShapeData2> {
    // Reused for every interpolated value instead of allocating a new one.
    public final ShapeData2 tempShape = new ShapeData2();

    public ShapeKeyframeAnimation(List<Keyframe<ShapeData2>> keyframes) {
        super(keyframes);
    }

    @Override
    public ShapeData2 interpolateValue(Keyframe<ShapeData2> keyframe, float keyframeProgress) {
        // Both ends must be present; a missing start or end value throws instead of interpolating.
        if (keyframe.startValue == null || keyframe.endValue == null) {
            throw new IllegalStateException(
                    "Missing values for keyframe.");
        }

        ShapeData2 shapeStart = keyframe.startValue;
        ShapeData2 shapeEnd = keyframe.endValue;

        // The callback receives the frame range, both shapes and three progress values. A null
        // reply falls through to the built-in blend.
        if (valueCallback != null) {
            ShapeData2 value =
                    valueCallback.resolveValue(
                                    keyframe.startFrame, keyframe.endFrame, shapeStart, shapeEnd, keyframeProgress,
                                    getLinearKeyframeProgress(), getInterpolatedKeyframeProgress());
            if (value != null) {
                return value;
            }
        }

        tempShape.set(MiscUtils2.lerp(shapeStart.getX(), shapeEnd.getX(), keyframeProgress),
                MiscUtils2.lerp(shapeStart.getY(), shapeEnd.getY(), keyframeProgress));
        // Every call returns the same tempShape object, so a caller that keeps the result sees it
        // change on the next interpolation.
        return tempShape;
    }
}
