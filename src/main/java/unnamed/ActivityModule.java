package unnamed;

import android.app.Activity;

import androidx.activity.ComponentActivity;

/**
 * Gives the activity a component was built for as the ComponentActivity that activity-scoped
 * bindings (the permission prompt) work on.
 */
public final class ActivityModule {
  public ComponentActivity provideComponentActivity(Activity activity) {
    // Every activity the app injects is a ComponentActivity; any other is a wiring fault.
    if (activity instanceof ComponentActivity) {
      return (ComponentActivity) activity;
    }
    throw new IllegalStateException("Expected a ComponentActivity but got " + activity.getClass().getName());
  }
}
