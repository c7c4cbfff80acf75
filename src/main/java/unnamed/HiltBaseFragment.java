/*
 * Connects a fragment to a Hilt fragment component and injects it as a DeleteAccountFragment. The
 * first attach creates one context wrapper, and generatedComponent triggers lazy, lock-guarded
 * creation of the component manager. The overridden getContext, view-model factory and layout
 * inflater route through that component. A re-attach to another activity is rejected, and
 * injection happens only once per instance.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.rendania.client.ui.settings.DeleteAccountFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class HiltBaseFragment extends Fragment implements GeneratedComponentManagerHolder {
    public boolean hiltContextAvailable;
    public final Object componentLock;
    /**
     * Created lazily from the base context; once set, it is never replaced.
     */
    public android.content.ContextWrapper componentContext;
    public boolean injected;
    /**
     * Read without the lock on the fast path, so it must be volatile for safe publication.
     */
    public volatile FragmentComponentManager componentManager;
    
    public HiltBaseFragment() {
        super();
        this.componentLock = new Object();
        this.injected = false;
    }
    
    private void ensureComponentContext() {
        if (this.componentContext == null) {
            this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // Records the FragmentGetContextFix setting that getContext checks when the base
            // context is null.
            this.hiltContextAvailable = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }
    
    public final FragmentComponentManager componentManager() {
        Object o;
        // Check, lock, check again: only the first caller creates the manager, and later callers
        // return without locking.
        if (this.componentManager == null) {
            o = this.componentLock;
            synchronized (o) {
                if (this.componentManager == null) {
                    this.componentManager = this.createComponentManager();
                }
            }
        }
        return this.componentManager;
    }
    
    public FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }
    
    @Override
    public Context getContext() {
        // Returns null only when the base context is missing and the recorded flag is false;
        // otherwise it creates the wrapper if needed and returns it.
        if (super.getContext() == null && !this.hiltContextAvailable) {
            return null;
        }
        this.ensureComponentContext();
        return this.componentContext;
    }
    
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
    
    public void inject() {
        if (!this.injected) {
            // The flag is set before injecting, so nested or repeated attach calls do not inject
            // twice.
            this.injected = true;
            ((FragmentComponent)this.generatedComponent()).injectDeleteAccountFragment(UnsafeCasts.<DeleteAccountFragment>unsafeCast(this));
        }
    }
    
    @Override
    public final Object generatedComponent() {
        return this.componentManager().generatedComponent();
    }
    
    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        final ContextWrapper componentContext = this.componentContext;
        boolean attachedToSameActivity;
        // A wrapper that already exists but resolves to another activity means the fragment was
        // retained across hosts.
        if (componentContext != null && FragmentComponentManager.findActivity(componentContext) != activity) {
            attachedToSameActivity = false;
        }
        else {
            attachedToSameActivity = true;
        }
        Preconditions.checkState(attachedToSameActivity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        // Must follow the check: creating the wrapper first would let it match the new activity
        // trivially.
        this.ensureComponentContext();
        this.inject();
    }
    
    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // No activity check here; both helpers are safe to call again.
        this.ensureComponentContext();
        this.inject();
    }
    
    @Override
    public LayoutInflater onGetLayoutInflater(final Bundle bundle) {
        final LayoutInflater inflater = super.onGetLayoutInflater(bundle);
        // Inflated views get a context tied to this fragment's component.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
