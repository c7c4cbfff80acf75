/*
 * Task that, when run, applies a nullable measurement flag to the host's analytics service,
 * stamped with the inherited timestamp.
 */
package unnamed;

public final class MeasurementToggleTask extends SettingTask {

    public final Boolean enabled;
    public final AnalyticsHost owner;

    public MeasurementToggleTask(AnalyticsHost host, Boolean bool) {
        super(host, true);
        this.owner = host;
        this.enabled = bool;
    }

    @Override // unnamed.SettingTask
    public final void execute() {
        // Null clears the stored setting instead of being treated as false.
        if (this.enabled != null) {
            AnalyticsFactory.checkNotNull(AnalyticsHost.getService(this.owner)).setMeasurementEnabled(this.enabled, this.timestamp);
        } else {
            AnalyticsFactory.checkNotNull(AnalyticsHost.getService(this.owner)).clearMeasurementEnabled(this.timestamp);
        }
    }
}
