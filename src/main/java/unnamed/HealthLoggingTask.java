/*
 * Carries an analytics host, an event name and a payload, and logHealth sends the name and the
 * wrapped payload to the analytics service for that host, with two wrapped nulls as extra values.
 */
package unnamed;

public final class HealthLoggingTask extends SettingTask {
    public final Object data;
    public final AnalyticsHost host;
    public final String eventName;

    public HealthLoggingTask(final AnalyticsHost host, final boolean flag, final int code, final String eventName, final Object data, final Object extra1, final Object extra2) {
        // Only host, eventName and data are kept; the flag, code and both extra arguments are not
        // stored.
        super(host, false);
        this.host = host;
        this.eventName = eventName;
        this.data = data;
    }

    @Override
    public final void logHealth() {
        AnalyticsFactory.get(AnalyticsHost.getService(this.host)).logHealthData(5, this.eventName, ObjectWrapper.wrap(this.data), ObjectWrapper.wrap(null), ObjectWrapper.wrap(null));
    }
}
