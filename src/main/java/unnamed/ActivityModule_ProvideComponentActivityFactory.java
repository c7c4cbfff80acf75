/*
 * Static entry through which the component asks ActivityModule for the ComponentActivity.
 * Preconditions rejects a null result with a NullPointerException.
 */
package unnamed;

import android.app.Activity;

import androidx.activity.ComponentActivity;

import dagger.internal.Preconditions;

public final class ActivityModule_ProvideComponentActivityFactory {
  private ActivityModule_ProvideComponentActivityFactory() {
  }

  public static ComponentActivity provideComponentActivity(ActivityModule instance, Activity activity) {
    return Preconditions.checkNotNullFromProvides(instance.provideComponentActivity(activity));
  }
}
