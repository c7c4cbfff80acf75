/*
 * Connects a loading fragment to Hilt. When the fragment attaches, it wraps the host context,
 * creates a single FragmentComponentManager on first use, and asks the subclass to inject itself
 * from that component once. The wrapped context is what getContext and the layout inflater hand
 * out. View models are created by Hilt's factory, which wraps the default factory.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.rendania.client.ui.LoadingFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base of the settings screens' loading fragments: each subclass says which member of the
 * fragment component injects it, and the component does so when the fragment attaches.
 */
public abstract class InjectedLoadingFragment extends LoadingFragment implements GeneratedComponentManagerHolder {
    public boolean hiltContextAvailable;
    public final Object componentLock = new Object();
    public ContextWrapper componentContext;
    public boolean injected;
    public volatile FragmentComponentManager componentManager;

    /**
     * The wrapper is created only on the first call. The flag records whether Hilt's getContext
     * fix is disabled and is read by getContext.
     */
    private void ensureComponentContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            hiltContextAvailable = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * The volatile field, checked again inside the lock, makes concurrent first calls build only
     * one manager.
     */
    public final FragmentComponentManager componentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return componentManager;
    }

    @Override
    public Context getContext() {
        // Until attach, the base context is null. In that case this returns null, unless the fix
        // is disabled, rather than creating a wrapper.
        if (super.getContext() == null && !hiltContextAvailable) {
            return null;
        }
        ensureComponentContext();
        return componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * The injected flag ensures that a second attach callback leaves the members as they were
     * first set.
     */
    public void inject() {
        if (!injected) {
            injected = true;
            injectMembers(UnsafeCasts.<FragmentComponent>unsafeCast(generatedComponent()));
        }
    }

    public abstract void injectMembers(FragmentComponent component);

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Re-attaching to another activity fails this check, because a wrapper that has been kept
        // must point to the same activity.
        Preconditions.checkState(componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureComponentContext();
        inject();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureComponentContext();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated here get a context that wraps the inflater, which lets them reach this
        // fragment's component.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
