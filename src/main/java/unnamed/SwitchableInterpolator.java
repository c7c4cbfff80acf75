/*
 * MotionInterpolator that forwards interpolation, velocity and stop checks to whichever of its two
 * engines was set up last: a StopLogicEngine configured by setBezier or a SpringStopEngine
 * configured by setKeyframes. Each setter makes its engine the active one before configuring it,
 * so the next getInterpolation call follows the new curve.
 */
package unnamed;

import androidx.constraintlayout.core.motion.utils.SpringStopEngine;
import androidx.constraintlayout.core.motion.utils.StopEngine;
import androidx.constraintlayout.core.motion.utils.StopLogicEngine;
import androidx.constraintlayout.motion.widget.MotionInterpolator;

public class SwitchableInterpolator extends MotionInterpolator {
    public StopLogicEngine bezierInterpolator = new StopLogicEngine();
    public SpringStopEngine keyframeInterpolator;
    /**
     * Starts on the Bezier curve, so getVelocity and getInterpolation work before any setter is
     * called.
     */
    public StopEngine activeInterpolator = bezierInterpolator;

    public SwitchableInterpolator() {
    }

    public void setBezier(float x1, float y1, float midVal, float midPos, float endVal, float endPos) {
        activeInterpolator = bezierInterpolator;
        bezierInterpolator.config(x1, y1, midVal, midPos, endVal, endPos);
    }

    public void setKeyframes(float time1, float value1, float time2, float value2, float time3, float value3, float time4, int lastTransformType) {
        // The spring engine is created on the first setKeyframes call and the same instance is
        // reused by every later call.
        if (keyframeInterpolator == null) {
            keyframeInterpolator = new SpringStopEngine();
        }
        activeInterpolator = keyframeInterpolator;
        keyframeInterpolator.springConfig(time1, value1, time2, value2, time3, value3, time4, lastTransformType);
    }

    @Override
    public float getVelocity() {
        return activeInterpolator.getVelocity();
    }

    /**
     * Not an override; it reports whether the active engine has stopped.
     */
    public boolean isFinished() {
        return activeInterpolator.isStopped();
    }

    @Override
    public float getInterpolation(float input) {
        return activeInterpolator.getInterpolation(input);
    }

}
