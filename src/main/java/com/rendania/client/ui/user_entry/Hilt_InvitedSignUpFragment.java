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
 * Second wrapping layer over SignUpFragment, with its own fields so the parent's context
 * and flag stay separate.
 */
public abstract class Hilt_InvitedSignUpFragment extends SignUpFragment {
  public ContextWrapper invitedComponentContext;

  public boolean invitedDisableGetContext;

  private void initializeComponentContext() {
    if (invitedComponentContext == null) {
      // super.getContext() returns the parent's wrapper, so this wraps an already wrapped context.
      invitedComponentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      invitedDisableGetContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Null before attach unless invitedDisableGetContext was set when this layer's wrapper was built.
    if (super.getContext() == null && !invitedDisableGetContext) {
      return null;
    }
    initializeComponentContext();
    return invitedComponentContext;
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
    ContextWrapper wrappedContext = invitedComponentContext;
    // A repeat attach must come from the same activity, compared against this layer's wrapper.
    Preconditions.checkState(wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeComponentContext();
    inject();
  }

  public boolean invitedInjected = false;

  @Override
  public void inject() {
    // Guards the parent's call and this class's own call, so the injector runs once per instance.
    if (!invitedInjected) {
      invitedInjected = true;
      ((InvitedSignUpFragment_GeneratedInjector) UnsafeCasts.<GeneratedComponentManager>unsafeCast(this).generatedComponent())
          .injectInvitedSignUpFragment(UnsafeCasts.<InvitedSignUpFragment>unsafeCast(this));
    }
  }
}
