/*
 * Holds a name, origin and bundle, and when run passes them to the measurement client's service to
 * clear a conditional user property. The service lookup goes through Checks.checkNotNull before
 * the call, and the true flag goes to the SettingTask constructor.
 */
package unnamed;

import android.os.Bundle;

public final class ClearConditionalPropertyTask extends SettingTask {
    public final MeasurementClient measurement;
    public final String name;
    public final String origin;
    public final Bundle params;

    public ClearConditionalPropertyTask(MeasurementClient measurement, String str, String str2, Bundle bundle) {
        super(measurement, true);
        this.measurement = measurement;
        this.name = str;
        this.origin = str2;
        this.params = bundle;
    }

    @Override // unnamed.SettingTask
    public final void run() {
        Checks.checkNotNull(MeasurementClient.getService(this.measurement)).clearConditionalUserProperty(this.name, this.origin, this.params);
    }
}
