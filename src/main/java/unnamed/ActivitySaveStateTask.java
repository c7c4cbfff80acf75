/*
 * Runs the owner's client's save-instance-state hook: the service from AnalyticsHost.getService is
 * null-checked, then given the wrapped activity, the saved-state receiver and the timestamp field
 * inherited from SettingTask.
 */
package unnamed;

import android.app.Activity;

public final class ActivitySaveStateTask
    extends SettingTask {
  public final ActivityLifecycleListener owner;

  public final Activity activity;

  public final SavedStateReceiver savedState;

  public ActivitySaveStateTask(
      ActivityLifecycleListener owner,
      Activity activity,
      SavedStateReceiver savedState
  ) {
    super(owner.client, true);
    this.owner = owner;
    this.activity = activity;
    this.savedState = savedState;
  }

  @Override
  public final void run() {
    AnalyticsFactory.checkNotNull((AnalyticsHost.getService(this.owner.client)))
        .onActivitySaveInstanceState(
            Charsets.wrap(this.activity),
            this.savedState,
            this.timestamp
        );
  }
}
