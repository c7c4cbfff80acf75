/*
 * Base for the scanner init fragment that hooks itself into a Hilt component. Each attach wraps
 * the host context in a component context, built once, and injects the fragment once as a
 * ScannerInitFragment through a generated component that componentManager creates lazily under a
 * lock. getContext and the cloned layout inflater both hand out that wrapper, and ViewModels come
 * from Hilt's fragment factory. getContext can return a context only after attach.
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

import com.rendania.client.ui.scanner.ScannerInitFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class HiltScannerFragment extends Fragment implements GeneratedComponentManagerHolder {
  /**
   * Built on first attach and never cleared by this class, so every later getContext call returns
   * this same wrapper.
   */
  public ContextWrapper componentContext;
  /**
   * Holds whether FragmentGetContextFix is disabled; when true, getContext keeps returning the
   * wrapper after the host context goes away.
   */
  public boolean contextFromSuper;
  /**
   * Volatile so the double-checked lock in componentManager hands other threads a fully built
   * manager.
   */
  public volatile FragmentComponentManager componentManager;
  public final Object componentManagerLock = new Object();
  
  /**
   * Lets repeated attaches inject only once.
   */
  public boolean injected = false;

  public HiltScannerFragment() {
    super();
  }

  /**
   * contentLayoutId goes to Fragment, whose default onCreateView inflates that layout.
   */
  public HiltScannerFragment(int contentLayoutId) {
    super(contentLayoutId);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    ContextWrapper wrappedActivity = componentContext;
    // Because the wrapper is kept from the first attach, a second attach to another activity would
    // leave a stale context, so this check fails at once.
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
    // Built only once; the activity check in onAttach(Activity) depends on this reuse.
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextFromSuper = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  @Nullable
  public Context getContext() {
    // When contextFromSuper is false, a fragment with no host context returns null like a plain
    // Fragment; when it is true, the wrapper built earlier is returned.
    if (super.getContext() == null && !contextFromSuper) {
      return null;
    }
    initializeContext();
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hilt's factory wraps the default one so annotated ViewModels get their dependencies.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  public void injectIfNeeded() {
    if (!injected) {
      // Set before injection runs, so a reentrant call during injectScannerInitFragment does
      // nothing.
      injected = true;
      ((FragmentComponent) generatedComponent()).injectScannerInitFragment(UnsafeCasts.<ScannerInitFragment>unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  public final FragmentComponentManager componentManager() {
    // The unlocked read skips the lock once the manager exists, and the second read inside the
    // lock keeps two threads from each creating a manager.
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
   * Called at most once per fragment, guarded by the lock in componentManager; subclasses may
   * override it.
   */
  public FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @Override
  public LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
    // The host's inflater is cloned, so other users of it keep their own context.
    LayoutInflater parentInflater = super.onGetLayoutInflater(savedInstanceState);
    // Clones the inflater so inflated views get the component-aware context.
    return parentInflater.cloneInContext(FragmentComponentManager.createContextWrapper(parentInflater, this));
  }
}
