/*
 * A fragment base that joins a Hilt fragment component. It wraps the host context once, builds the
 * component manager lazily under a lock, and injects the fragment as a MemberAssetGridFragment on
 * its first attach. getContext and onGetLayoutInflater return component-aware contexts, so lookups
 * and inflated views go through the component. Attaching again to a different activity fails a
 * state check.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.rendania.client.ui.asset_list.members.MemberAssetGridFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class HiltAssetFragment extends Fragment implements GeneratedComponentManagerHolder {
    /**
     * Holds the result of isFragmentGetContextFixDisabled; getContext uses it to decide whether to
     * return null once the base context is gone.
     */
    public boolean hiltContextAvailable;
    public final Object componentLock;
    public ContextWrapper componentContext;
    public boolean injected;
    /**
     * Volatile, so the unlocked null check in componentManager sees a fully published manager.
     */
    public volatile FragmentComponentManager componentManager;
    
    public HiltAssetFragment() {
        super();
        this.componentLock = new Object();
        this.injected = false;
    }
    
    /**
     * Runs at most once while the wrapper is non-null; later calls keep the first wrapper even if
     * the base context changes.
     */
    private void ensureComponentContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            hiltContextAvailable = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }
    
    /**
     * Returns the component manager, creating it once under a lock.
     */
    public final FragmentComponentManager componentManager() {
        // Double-checked locking: the outer check avoids taking the lock after creation, and the
        // inner check stops two threads from both creating a manager.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /** Creates a new component manager. */
    public FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }
    
    @Override
    public Context getContext() {
        // With no base context and the flag false, the method reports null instead of creating or
        // returning a stale wrapper.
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

    public void inject() {
        // The injected guard makes repeated attaches inject only once.
        if (!injected) {
            injected = true;
            Object unsafeCasted = generatedComponent();
            ((FragmentComponent) unsafeCasted).injectMemberAssetGridFragment(
                UnsafeCasts.<MemberAssetGridFragment>unsafeCast(this));
        }
    }
    
    /**
     * Returns the generated component from the component manager.
     */
    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    /**
     * Fails if the fragment is attached again to a different activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = componentContext;
        // Passes on the first attach (no wrapper yet) or when the wrapper still resolves to this
        // same activity.
        Preconditions.checkState( contextWrapper == null 
            || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureComponentContext();
        inject();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This overload skips the activity check; ensureComponentContext and the injected guard
        // keep it idempotent.
        ensureComponentContext();
        inject();
    }
    
    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Cloning with a wrapped context makes views inflated by this fragment see the component
        // context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
