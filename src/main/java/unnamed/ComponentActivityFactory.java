/*
 * Turns a Context into a ComponentActivity in two steps: the given ContextToActivity resolves the
 * Activity first, then DatabaseBuilds converts it.
 */
package unnamed;

import android.content.Context;

import androidx.activity.ComponentActivity;

public final class ComponentActivityFactory implements ProviderFactory {
    public static ComponentActivity unwrapActivity(ContextToActivity contextToActivity, Context context) {
        return DatabaseBuilds.toComponentActivity(contextToActivity.asActivity(context));
    }
}
