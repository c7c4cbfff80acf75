package unnamed;

public class SwitchableInterpolator extends ValueInterpolator {
    public BezierInterpolator bezierInterpolator = new BezierInterpolator();
    public KeyframeInterpolator keyframeInterpolator;
    /**
     * Starts on the Bezier curve, so getValue and getInterpolation work before any setter is
     * called.
     */
    public InterpolatorEngine activeInterpolator = bezierInterpolator;

    public SwitchableInterpolator() {
    }

    public void setBezier(float x1, float y1, float midVal, float midPos, float endVal, float endPos) {
        activeInterpolator = bezierInterpolator;
        bezierInterpolator.configure(x1, y1, midVal, midPos, endVal, endPos);
    }

    public void setKeyframes(float time1, float value1, float time2, float value2, float time3, float value3, float time4, int lastTransformType) {
        // Created on first use and reused afterwards; switching back to Bezier keeps it for later.
        if (keyframeInterpolator == null) {
            keyframeInterpolator = new KeyframeInterpolator();
        }
        activeInterpolator = keyframeInterpolator;
        keyframeInterpolator.configure(time1, value1, time2, value2, time3, value3, time4, lastTransformType);
    }

    @Override
    public float getValue() {
        return activeInterpolator.getValue();
    }

    public boolean isFinished() {
        return activeInterpolator.isFinished();
    }

    @Override
    public float getInterpolation(float input) {
        return activeInterpolator.getInterpolation(input);
    }

}
