package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

/**
 * Wraps the host context and runs member injection once, on first attach.
 */
public abstract class HiltInjectedFragment extends Fragment implements h83 {
  public ContextWrapper componentContext;
  public boolean contextFromSuper;
  public volatile gx2 componentManager;
  public final Object componentManagerLock = new Object();
  
  /**
   * Both onAttach overloads call injectIfNeeded, and androidx can invoke both for one attach. This
   * flag limits injection to one run per instance.
   */
  public boolean injected = false;

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    ContextWrapper wrappedActivity = componentContext;
    // A second attach must come from the same activity. A fragment kept across activity recreation
    // fails this check.
    y96.c(wrappedActivity == null || gx2.d(wrappedActivity) == activity,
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
    if (componentContext == null) {
      componentContext = gx2.b(super.getContext(), this);
      contextFromSuper = sx2.a(super.getContext());
    }
  }

  @Override
  @Nullable
  public Context getContext() {
    // Before attach or after detach, this returns null unless contextFromSuper was set.
    if (super.getContext() == null && !contextFromSuper) {
      return null;
    }
    initializeContext();
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return st1.b(this, super.getDefaultViewModelProviderFactory());
  }

  public void injectIfNeeded() {
    if (!injected) {
      // The flag is set before injecting, so an inject that throws is not retried.
      injected = true;
      ((InjectedFragmentInjector) o()).inject((InjectedFragment) ko8.a(this));
    }
  }

  @Override
  public final Object o() {
    return getComponentManager().o();
  }

  public final gx2 getComponentManager() {
    // Double-checked locking. The field is volatile so other threads see only a fully built
    // manager.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  public gx2 createComponentManager() {
    return new gx2(this);
  }

  @Override
  public LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
    LayoutInflater parentInflater = super.onGetLayoutInflater(savedInstanceState);
    // Views inflated through this inflater receive the context from gx2.c instead of the raw host
    // context.
    return parentInflater.cloneInContext(gx2.c(parentInflater, this));
  }
}
