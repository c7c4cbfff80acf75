/*
 * Requests the current screen name from the owner's analytics service and delivers it to the
 * callback, or passes null to the callback when notified empty.
 */
package unnamed;

public final class ScreenNameRequest extends SettingTask {

    public final AnalyticsHost owner;
    public final ScreenNameCallback callback;

    public ScreenNameRequest(AnalyticsHost analyticsHost, ScreenNameCallback callback) {
        super(analyticsHost, true);
        this.owner = analyticsHost;
        this.callback = callback;
    }

    @Override
    public final void notifyEmpty() {
        this.callback.onResult(null);
    }

    @Override
    public final void requestScreenName() {
        // The service is passed through Preconditions2.checkNotNull before the lookup is made.
        Preconditions2.checkNotNull(AnalyticsHost.getService(this.owner)).getCurrentScreenName(this.callback);
    }

}
