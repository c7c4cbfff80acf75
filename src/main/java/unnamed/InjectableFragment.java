/*
 * Base fragment that performs Hilt injection on attach and gives the fragment a context wrapped by
 * FragmentComponentManager. Both onAttach overloads build the wrapper once and then inject this
 * fragment as a MultiSelectAssetListFragment. androidx's onAttach(Context) calls
 * onAttach(Activity) when there is a host activity, so the second run is a no-op thanks to the
 * injected flag. getContext returns the wrapper, and layout inflaters are cloned over a wrapper as
 * well.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.rendania.client.ui.asset_list.multiselect.MultiSelectAssetListFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class InjectableFragment extends Fragment implements GeneratedComponentManagerHolder {
    public ContextWrapper baseContext;
    /**
     * True when Hilt's getContext fix is disabled. In that case getContext keeps returning the
     * cached wrapper even after the host context is gone.
     */
    public boolean contextInjected;
    public final Object componentLock = new Object();
    public volatile FragmentComponentManager componentManager = null;
    public boolean injected = false;

    private void initializeContext() {
        // The wrapper is created once per instance, and later calls keep the first one. It needs a
        // non-null host context at that moment.
        if (this.baseContext == null) {
            this.baseContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.contextInjected = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final FragmentComponentManager componentManager() {
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    public FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    public void inject() {
        if (!this.injected) {
            this.injected = true;
            ((MultiSelectAssetListInjector) generatedComponent()).injectMultiSelectAssetListFragment(UnsafeCasts.<MultiSelectAssetListFragment>unsafeCast(this));
        }
    }

    @Override
    public Context getContext() {
        // With no host context and the fix active, this returns null instead of the stale wrapper.
        // For example, after detach the host context is null and the flag is false, so the result
        // is null.
        if (super.getContext() == null && !this.contextInjected) {
            return null;
        }
        initializeContext();
        return this.baseContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override // androidx.fragment.app.Fragment
    public void onAttach(Context context) {
        super.onAttach(context);
        initializeContext();
        inject();
    }

    @Override // androidx.fragment.app.Fragment
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // Cloning the inflater over a wrapper gives inflated views a context tied to this
        // fragment.
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.baseContext;
        // On first attach baseContext is null and the check passes. On a later attach, the cached
        // wrapper must belong to the same activity, or a wrapper over the old activity would keep
        // being returned.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeContext();
        inject();
    }
}
