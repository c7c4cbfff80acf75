/*
 * A Hilt fragment base that wraps the host context so lookups reach the fragment component, builds
 * the component manager lazily, and injects fields once when the fragment attaches. On attach,
 * ensureContext runs first, then inject, which calls the subclass's injectMembers with the
 * generated component; getContext and the layout inflater hand out the wrapped context.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt fragment base: each subclass says which member of the fragment component injects it.
 */
public abstract class ComponentFragment extends BaseFragment
        implements GeneratedComponentManagerHolder {
    /**
     * Volatile so the double-checked creation in componentManager() publishes a fully built
     * manager to other threads.
     */
    public volatile FragmentComponentManager componentManager;

    public final Object lock = new Object();

    public ContextWrapper baseContext;

    /**
     * Lets getContext() return the wrapped context even when the fragment has no host context.
     */
    public boolean contextAllowed;

    /**
     * Set before injectMembers runs, so a second onAttach call on the same instance does not
     * inject again; androidx's onAttach(Context) also calls the deprecated onAttach(Activity) when
     * a host activity exists.
     */
    public boolean injected = false;

    public ComponentFragment() {
        super();
    }

    private void ensureContext() {
        if (baseContext == null) {
            // Built once per instance; later attaches reuse this wrapper, which is why
            // onAttach(Activity) checks that the activity has not changed.
            baseContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextAllowed = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * Get the ComponentManager for the fragment, creating it on first use.
     */
    public final FragmentComponentManager componentManager() {
        if (componentManager == null) {
            synchronized (lock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Creates the ComponentManager for the fragment.
     */
    public FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    /** Injects the fragment if it is not already injected. */
    public void inject() {
        if (!injected) {
            injected = true;
            injectMembers(UnsafeCasts.<FragmentComponent>unsafeCast(generatedComponent()));
        }
    }

    public abstract void injectMembers(FragmentComponent component);

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated for this fragment get the component-aware context rather than the
        // activity's plain one.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrappedContext = baseContext;
        // A wrapper made for an earlier activity would point at that activity's component, so
        // reattaching to another activity fails here.
        Preconditions.checkState(
                wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        ensureContext();
        inject();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContext();
        inject();
    }

    @Override
    public Context getContext() {
        return getContextIfAllowed();
    }

    private Context getContextIfAllowed() {
        if (super.getContext() == null && !contextAllowed) {
            return null;
        }
        ensureContext();
        return baseContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the default factory so view models the graph provides are created through it.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }
}
