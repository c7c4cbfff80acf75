/*
 * Base fragment that hooks itself into a Hilt component. On attach it wraps the host context in a
 * component context and injects the fragment once through the generated component, which
 * componentManager creates lazily under a lock. getContext and onGetLayoutInflater hand out the
 * wrapped context, so code and inflated views resolve through the component, and the default
 * ViewModel factory is replaced with Hilt's fragment factory. The fragment must be attached before
 * getContext can return a context.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class HiltInjectedFragment extends Fragment implements GeneratedComponentManagerHolder {
  /**
   * Created on first attach and never reset by this class, so later calls reuse the first wrapper.
   */
  public ContextWrapper componentContext;
  /**
   * Set from FragmentGetContextFix when the wrapper is created; when true, getContext keeps
   * returning the wrapper even after super.getContext becomes null.
   */
  public boolean contextFromSuper;
  /**
   * Volatile so the double-checked lock in componentManager publishes a fully built manager to
   * other threads.
   */
  public volatile FragmentComponentManager componentManager;
  public final Object componentManagerLock = new Object();
  
  /**
   * Makes repeated attaches inject only once.
   */
  public boolean injected = false;

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    ContextWrapper wrappedActivity = componentContext;
    // The wrapper is kept from the first attach, so attaching to a different activity would leave
    // a stale context; this check fails at once instead.
    Preconditions.checkState(wrappedActivity == null || FragmentComponentManager.findActivity(wrappedActivity) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be"
            + " retained.");

    initializeContext();
    injectIfNeeded();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initializeContext();
    injectIfNeeded();
  }

  // Lazy initialization of the context so that it can be accessed multiple times in Fragment
  // lifecycle methods.
  private void initializeContext() {
    // Built only once; the activity check in onAttach(Activity) relies on this reuse.
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextFromSuper = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  @Nullable
  public Context getContext() {
    // With the fix enabled (contextFromSuper false), a fragment with no host context returns null
    // like a plain Fragment; with it disabled, the wrapper built earlier is returned.
    if (super.getContext() == null && !contextFromSuper) {
      return null;
    }
    initializeContext();
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the default factory so Hilt-annotated ViewModels receive their dependencies.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  public void injectIfNeeded() {
    if (!injected) {
      // Set before inject runs, so a reentrant call during injection does nothing.
      injected = true;
      ((InjectedFragmentInjector) generatedComponent()).inject(UnsafeCasts.<InjectedFragment>unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public final FragmentComponentManager componentManager() {
    // Double-checked locking: the unlocked read avoids the lock once the manager exists, and the
    // second read under the lock stops two threads from each creating one.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Runs at most once per fragment because of the lock in componentManager; a subclass may
   * override it to supply another manager.
   */
  public FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @Override
  public LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
    // The host's inflater is cloned, not changed, so other users of it are not affected.
    LayoutInflater parentInflater = super.onGetLayoutInflater(savedInstanceState);
    // Views inflated through this inflater receive the component context instead of the raw host
    // context.
    return parentInflater.cloneInContext(FragmentComponentManager.createContextWrapper(parentInflater, this));
  }
}
