/*
 * Base activity that runs Hilt field injection as soon as the activity's context becomes
 * available. The constructor registers a context-available listener that calls inject. inject
 * reaches the activity component through a lazily created manager and injects this activity as an
 * AuraActivity. The injected flag turns any repeat calls into no-ops.
 */
package unnamed;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.rendania.client.ui.AuraActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class InjectableActivity extends AppCompatActivity implements GeneratedComponentManagerHolder {
    public final Object componentLock = new Object();
    /**
     * Volatile so the unlocked first check in componentManager sees a fully built manager. Only
     * the first creation takes the lock.
     */
    public volatile ActivityComponentManager componentManager;
    public boolean injected = false;

    public InjectableActivity() {
        // Registering here, before any lifecycle callback, ensures injected fields are set by the
        // time the context exists.
        addInjectionListener();
    }

    private void addInjectionListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                InjectableActivity.this.inject();
            }
        });
    }

    public final ActivityComponentManager componentManager() {
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }

        return this.componentManager;
    }

    public ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    /**
     * Requires this object to be an AuraActivity and the generated component to implement
     * AuraActivityInjector. Otherwise the casts throw ClassCastException.
     */
    public void inject() {
        if (!this.injected) {
            // Set before injecting, so every later call skips injection.
            this.injected = true;
            ((AuraActivityInjector) this.generatedComponent()).injectAuraActivity(UnsafeCasts.<AuraActivity>unsafeCast(this));
        }

    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Passes the activity's default factory to Hilt, and the returned factory is used for this
        // activity's view models.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Object generatedComponent() {
        return this.componentManager().generatedComponent();
    }
}
