/*
 * Maps the ta1 callbacks onto a shared BroadcastHelper: a() registers the listener, b()
 * unregisters it and g() does nothing, and both helper calls look the helper up by the stored
 * application context.
 */
package unnamed;

import android.content.Context;

public final class ConfigurationChangeObserver implements ta1 {
    public final Context appContext;
    public final ta1.a listener;

    public ConfigurationChangeObserver(Context context, ta1.a localeChangeListener) {
        appContext = context.getApplicationContext();
        listener = localeChangeListener;
    }

    @Override
    public void a() {
        register();
    }

    @Override
    public void b() {
        unregister();
    }

    @Override
    public void g() {
    }

    public final void register() {
        BroadcastHelper.getInstance(appContext).register(listener);
    }

    public final void unregister() {
        BroadcastHelper.getInstance(appContext).unregister(listener);
    }
}
