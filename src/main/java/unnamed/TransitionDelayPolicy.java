/*
 * Abstract contract for a transition's start delay. Subclasses capture values into
 * TransitionValues, list the property names they propagate, and compute a delay from the scene
 * root, the transition and the captured start and end values.
 */
package unnamed;

import androidx.transition.TransitionValues;

import android.view.ViewGroup;

import androidx.transition.Transition;

public abstract class TransitionDelayPolicy {

    public abstract long getStartDelay(ViewGroup sceneRoot,
                                                Transition transition,
                                                TransitionValues startValues,
                                                TransitionValues endValues);

    public abstract void captureValues(TransitionValues transitionValues);

    public abstract String[] getPropagatedProperties();
}
