package com.rendania.client.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.rendania.client.R;
import com.rendania.frame.util.AppLog;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Base fragment with a progress dialog that is restored through saved state, plus a switch to
 * suppress transition animations.
 */
public abstract class LoadingFragment extends Fragment {

    public boolean noAnimation;

    public ProgressDialog progressDialog;

    public String progressMessage;
    public boolean progressCancelable;

    public final String logTag = this.getClass().getSimpleName();

    public LoadingFragment() {
    }

    /**
     * Uses plain equality, so a subclass of a listed class does not match.
     */
    public static boolean containsClass(Class[] classes, Class klass) {
        for (Class target : classes) {
            if (target.equals(klass)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Extracts a callback by type from the given context
     *
     * @param klass			- required callback implementation of the owner
     * @param context		- the context (activity, fragment, etc) from which to extract the callback implementation
     * @return				- the callback instance
     */
    public static <T> T findCallback(Class<T> klass, Context context) {
        return findCallbackOrFragment(klass, context, false);
    }


    /**
     * Extracts a callback by type from the given context
     *
     * @param klass			- required callback implementation of the owner
     * @param context		- the context (activity, fragment, etc) from which to extract the callback implementation
     * @param allowFragment	- whether fragments can be used to satisfy the requirement
     * @return				- the callback instance
     */
    public static <T> T findCallbackOrFragment(Class<T> klass, Context context, boolean allowFragment) {
        // see if the activity itself is a callback
        if (klass.isInstance(context)) {
            return (T) context;
        }

        // see if the activity has attached fragments
        if (allowFragment && context instanceof AuraActivity) {
            // Fragments are searched only when allowed and the context is an AuraActivity; the
            // first match in manager order wins.
            List<Fragment> fragments = ((AuraActivity) context).getSupportFragmentManager().getFragments();
            for (Fragment fragment : fragments) {
                if (klass.isInstance(fragment)) {
                    return (T) fragment;
                }
            }
        }

        // check for matching field callbacks
        Class activityClass = context.getClass();
        // getFields returns public fields only, including inherited ones, so an annotated
        // non-public field is never found.
        Field[] fields = activityClass.getFields();
        for (Field field : fields) {
            AuraActivity.ProvidesTypes annotation = field.getAnnotation(AuraActivity.ProvidesTypes.class);
            if (annotation != null) {
                // The first annotated field listing klass decides. A wrong field type returns null
                // without checking later fields.
                if (containsClass(annotation.value(), klass)) {
                    if (klass.isAssignableFrom(field.getType())) {
                        field.setAccessible(true);
                        try {
                            return (T) field.get(context);
                        } catch (IllegalAccessException e) {
                            AppLog.warn("AuraFragment", "unable to attach fragment callback, could not get field: " + e.toString());
                            return null;
                        }
                    } else {
                        AppLog.warn("AuraFragment", "field type must be of class " + klass.getSimpleName());
                        return null;
                    }
                }
            }
        }

        AppLog.warn("AuraFragment", context.toString()
                + " must implement " + klass.getSimpleName()
                + " or have field of correct type with annotation AuraActivity.ProvidesTypes");
        // Null means no callback was found, and callers must handle it.
        return null;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (noAnimation) {
            // A zero-length animation replaces the transition on both enter and exit.
            Animation zeroAnimation = new Animation() {
            };
            zeroAnimation.setDuration(0);
            return zeroAnimation;
        }

        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    /**
     * Prevents all animations from taking place.
     * Animations cannot be enabled again after disabling them.
     */
    public void disableAnimation() {
        this.noAnimation = true;
    }

    public void dismissDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
            // These are cleared together with the dialog so they always describe the current one.
            progressMessage = null;
            progressCancelable = false;
        }
    }

    private void createDialog(String message, final boolean cancelable) {
        if (message == null) {
            // Only a new dialog gets the default text; an existing dialog takes the message as
            // given.
            message = getString(R.string.loading);
        }
        progressDialog = new ProgressDialog(getContext(), R.style.LoadingTheme);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(cancelable);
        progressDialog.setMessage(message);
        progressMessage = message;
        progressCancelable = cancelable;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Loading
    ///////////////////////////////////////////////////////////////////////////
    public void showLoading() {
        showLoadingMessage(null, true);
    }

    public void showLoadingResource(int stringResId, boolean cancelable) {
        // Also returns early for a fragment without a context, since getString needs one.
        if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED) || getContext() == null) {
            AppLog.error(logTag, "not loading, activity is not started");
            return;
        }

        showLoadingMessage(getString(stringResId), cancelable);
    }

    public void showLoadingMessage(String message, final boolean cancelable) {
        // Before STARTED the call is dropped with an error log, and no dialog is shown.
        if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            AppLog.error(logTag, "not loading, activity is not started");
            return;
        }

        if (progressDialog == null) {
            createDialog(message, cancelable);
        } else {
            progressMessage = message;
            progressCancelable = cancelable;
            progressDialog.setMessage(message);
            progressDialog.setCancelable(progressCancelable);
        }

        // show runs every time, also for a dialog that only had its text and cancelable flag
        // updated.
        progressDialog.show();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Activity Life Cycle
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Shows the dialog again once started if one was up when state was saved, since
        // onSaveInstanceState dismissed it.
        if (savedInstanceState != null) {
            final boolean loading = savedInstanceState.getBoolean("com.rendania.client.fragments.EXTRA_BOOLEAN_LOADING", false);
            final String message = savedInstanceState.getString("com.rendania.client.fragments.EXTRA_STRING_MESSAGE", null);
            final boolean cancelable = savedInstanceState.getBoolean("com.rendania.client.fragments.EXTRA_BOOLEAN_CANCELABLE", false);
            if (loading) {
                createDialog(message, cancelable);
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The lifecycle is not yet STARTED inside onStart, so the kept dialog is shown directly.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Called after super, so no dialog outlives the fragment.
        dismissDialog();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The dialog state is saved first and the dialog is then dismissed; onCreateView rebuilds
        // it from these keys, or onStart shows it again when this instance returns.
        if (progressDialog != null) {
            // progress
            outState.putBoolean("com.rendania.client.fragments.EXTRA_BOOLEAN_LOADING", true);
            outState.putString("com.rendania.client.fragments.EXTRA_STRING_MESSAGE", progressMessage);
            outState.putBoolean("com.rendania.client.fragments.EXTRA_BOOLEAN_CANCELABLE", progressCancelable);

            // dismiss the dialog
            progressDialog.dismiss();
       }
    }
}
