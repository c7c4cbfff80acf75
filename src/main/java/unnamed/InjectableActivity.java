package unnamed;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.rendania.client.ui.AuraActivity;

/**
 * Base activity that lazily creates its component holder and injects itself once.
 */
public abstract class InjectableActivity extends AppCompatActivity implements ComponentHolder {
    public final Object componentLock = new Object();
    public volatile ActivityComponents componentManager;
    public boolean injected = false;

    public InjectableActivity() {
        addInjectionListener();
    }

    private void addInjectionListener() {
        // Injection runs as soon as a context is available. The injected flag keeps repeated
        // callbacks from injecting twice.
        addOnContextAvailableListener(new ContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                InjectableActivity.this.inject();
            }
        });
    }

    /**
     * Double-checked locking; the volatile field makes a fully built manager visible to other
     * threads.
     */
    public final ActivityComponents getComponentManager() {
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }

        return this.componentManager;
    }

    public ActivityComponents createComponentManager() {
        return new ActivityComponents(this);
    }

    public void inject() {
        if (!this.injected) {
            this.injected = true;
            ((AuraActivityInjector) this.generatedComponent()).injectAuraActivity((AuraActivity) Casts.unsafeCast(this));
        }

    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return ViewModelFactories.forActivity(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Object generatedComponent() {
        return this.getComponentManager().generatedComponent();
    }
}
