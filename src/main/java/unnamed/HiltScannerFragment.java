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

/**
 * Scanner variant of the Hilt base. It differs only in its injection call and in the extra
 * constructor.
 */
public abstract class HiltScannerFragment extends Fragment implements h83 {
  public ContextWrapper componentContext;
  public boolean contextFromSuper;
  public volatile gx2 componentManager;
  public final Object componentManagerLock = new Object();
  
  public boolean injected = false;

  public HiltScannerFragment() {
    super();
  }

  /**
   * Fragment inflates contentLayoutId in its default onCreateView.
   */
  public HiltScannerFragment(int contentLayoutId) {
    super(contentLayoutId);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    // componentContext is non-null only after an earlier attach. A later attach must unwrap to the
    // same activity, or the check fails with the message below.
    ContextWrapper wrappedActivity = componentContext;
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
    // The context is wrapped only once. Later attaches keep the first componentContext.
    if (componentContext == null) {
      componentContext = gx2.b(super.getContext(), this);
      contextFromSuper = sx2.a(super.getContext());
    }
  }

  @Override
  @Nullable
  public Context getContext() {
    // With no host context and contextFromSuper false, callers get null instead of an unwrapped
    // context.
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
      // Set before the callback, so onScannerInit runs at most once per instance, even if it
      // throws.
      injected = true;
      ((ScannerInitListener) o()).onScannerInit((ScannerInitFragment) ko8.a(this));
    }
  }

  @Override
  public final Object o() {
    return getComponentManager().o();
  }

  public final gx2 getComponentManager() {
    // Double-checked locking. volatile makes the manager built under the lock visible to every
    // thread.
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
    // Clones the inflater so inflated views get the context from gx2.c.
    return parentInflater.cloneInContext(gx2.c(parentInflater, this));
  }
}
