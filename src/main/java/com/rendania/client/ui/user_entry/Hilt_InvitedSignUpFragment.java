package com.rendania.client.ui.user_entry;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import unnamed.InvitedSignUpFragment;
import unnamed.InvitedSignUpFragment_GeneratedInjector;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Second wrapping layer over SignUpFragment, with its own suffixed fields so the parent's context
 * and flag stay separate.
 */
public abstract class Hilt_InvitedSignUpFragment extends SignUpFragment {
  public ContextWrapper componentContext2;

  public boolean disableGetContext2;

  private void initializeComponentContext() {
    if (componentContext2 == null) {
      // super.getContext() returns the parent's wrapper, so this wraps an already wrapped context.
      componentContext2 = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContext2 = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Null before attach unless disableGetContext2 was set when this layer's wrapper was built.
    if (super.getContext() == null && !disableGetContext2) {
      return null;
    }
    initializeComponentContext();
    return componentContext2;
  }

  @Override
  public void onAttach(Context context) {
    // The parent's onAttach calls inject(), which dispatches to this override, so injection
    // already happens during the super call.
    super.onAttach(context);
    initializeComponentContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // The inflater from the parent is cloned again onto this layer's context.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrappedContext = componentContext2;
    // A repeat attach must come from the same activity, compared against this layer's wrapper.
    Preconditions.checkState(wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeComponentContext();
    inject();
  }

  public boolean injected2 = false;

  @Override
  public void inject() {
    // Guards the parent's call and this class's own call, so the injector runs once per instance.
    if (!injected2) {
      injected2 = true;
      ((InvitedSignUpFragment_GeneratedInjector) UnsafeCasts.<GeneratedComponentManager>unsafeCast(this).generatedComponent())
          .injectInvitedSignUpFragment(UnsafeCasts.<InvitedSignUpFragment>unsafeCast(this));
    }
  }
}
