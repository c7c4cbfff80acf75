/*
 * Hilt wiring for a LoadingFragment. On attach it wraps the host context in a component context,
 * injects members once, and from then on returns that wrapper from getContext. generatedComponent
 * goes through componentManager, which builds the FragmentComponentManager on first use under
 * componentLock. inject passes the fragment, cast to AssetDetailFragment, to the component cast to
 * AssetDetailFragmentInjector. Both onAttach overloads call initializeComponent before inject, so
 * the wrapper exists by then.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.rendania.client.ui.LoadingFragment;
import com.rendania.client.ui.asset_detail.AssetDetailFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class HiltLoadingFragment extends LoadingFragment implements GeneratedComponentManagerHolder {
  /**
   * Volatile so that the double-checked creation in componentManager publishes a fully built
   * manager to other threads.
   */
  public volatile FragmentComponentManager componentManager;
  public ContextWrapper componentContext;
  public final Object componentLock = new Object();
  public boolean disableGetContext;

  public boolean injected = false;

  private void initializeComponent() {
    // The wrapper is made once, and later attaches reuse it.
    if (componentContext == null) {
      componentContext =
        FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  public final FragmentComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  public FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @Override
  public Context getContext() {
    // Before attach or after detach the super context is null, so null is returned. The exception
    // is when the get-context fix is disabled; then the old wrapper is still handed out.
    if (super.getContext() == null && !disableGetContext) {
      return null;
    }
    initializeComponent();
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories
      .getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  public void inject() {
    if (!injected) {
      // Set before the call because Fragment.onAttach(Context) also calls onAttach(Activity) when
      // an activity hosts the fragment. Both overloads reach inject, and this flag limits it to
      // one injection.
      injected = true;
      ((AssetDetailFragmentInjector) generatedComponent()).injectAssetDetailFragment(UnsafeCasts.<AssetDetailFragment>unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initializeComponent();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
    // Views inflated by this fragment get a context bound to its component.
    return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
  }

@Override
public void onAttach(Activity activity) {
  super.onAttach(activity);
  ContextWrapper wrappedContext = componentContext;

  // Throws IllegalStateException when a fragment already wrapped for one activity is attached to
  // another.
  Preconditions.checkState(wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == activity,
    "onAttach called multiple times with different Context! "
    + "Hilt Fragments should not be retained.");
  initializeComponent();
  inject();
}
}
