/*
 * Constraint controller fed by a tracker from TrackerRegistry: it applies to work specs whose
 * constraints return true from g(), and reports them constrained while the tracked value is false.
 */
package unnamed;

import android.content.Context;

import androidx.work.impl.model.WorkSpec;

public class ConstraintController2 extends BaseConstraintController<Boolean> {
    public ConstraintController2(Context context, BackgroundExecutor taskExecutor) {
        super(TrackerRegistry.getInstance(context, taskExecutor).getTracker());
    }

    @Override
    public boolean hasConstraint(WorkSpec workSpec) {
        return workSpec.constraints.g();
    }

    @Override
    public boolean isConstrained(Boolean value) {
        return !value;
    }
}
