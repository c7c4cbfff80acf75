/*
 * Tracks which work specs depend on one constraint value and reports when they become constrained
 * or unconstrained. updateWorkSpecs rebuilds the id list and registers this controller with the
 * tracker only while that list is non-empty. The tracker pushes new values through
 * onConstraintChanged. Each change, list rebuild or callback swap funnels into notifyCallback.
 * That method stays silent with no ids or no callback. It treats a still-unknown (null) value as
 * constrained.
 */
package unnamed;

import androidx.work.impl.constraints.ConstraintListener;
import androidx.work.impl.constraints.trackers.ConstraintTracker;
import androidx.work.impl.model.WorkSpec;

import java.util.ArrayList;
import java.util.List;

public abstract class ConstraintController<T> implements ConstraintListener<T> {
    public final List<String> workSpecIds = new ArrayList();
    public T value;
    public ConstraintCallback callback;
    public ConstraintTracker<T> tracker;

    public ConstraintController(ConstraintTracker<T> tracker) {
        this.tracker = tracker;
    }

    public abstract boolean hasConstraint(WorkSpec spec);

    public abstract boolean isValueConstrained(T value);

    @Override
    public void onConstraintChanged(T value) {
        this.value = value;
        notifyCallback(this.callback, value);
    }

    public boolean isTracking(String workSpecId) {
        T t = this.value;
        // Unlike notifyCallback, an unknown value counts as not constrained here.
        return t != null && isValueConstrained(t) && this.workSpecIds.contains(workSpecId);
    }

    public void updateWorkSpecs(Iterable<WorkSpec> workSpecs) {
        this.workSpecIds.clear();
        for (WorkSpec workSpec : workSpecs) {
            if (hasConstraint(workSpec)) {
                this.workSpecIds.add(workSpec.id);
            }
        }
        if (this.workSpecIds.isEmpty()) {
            this.tracker.removeListener(this);
        } else {
            this.tracker.addListener(this);
        }
        notifyCallback(this.callback, this.value);
    }

    public void reset() {
        if (!this.workSpecIds.isEmpty()) {
            this.workSpecIds.clear();
            this.tracker.removeListener(this);
        }
    }

    public void setCallback(ConstraintCallback callback) {
        // Setting the same callback again skips the extra notification.
        if (this.callback != callback) {
            this.callback = callback;
            notifyCallback(callback, this.value);
        }
    }

    public final void notifyCallback(ConstraintCallback callback, T value) {
        if (!this.workSpecIds.isEmpty() && callback != null) {
            if (value == null || isValueConstrained(value)) {
                callback.onConstrained(this.workSpecIds);
            } else {
                callback.onUnconstrained(this.workSpecIds);
            }
        }
    }

    public interface ConstraintCallback {
        void onUnconstrained(List<String> list);

        void onConstrained(List<String> list);
    }
}
