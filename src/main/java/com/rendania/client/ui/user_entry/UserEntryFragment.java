/*
 * Provides the base email-and-password entry screen: it validates both fields, sends at most one
 * request at a time and routes the signed-in user onward. Subclasses supply the layout, the
 * password rule and an EntryCallback from createRequest, which attemptSubmit executes after
 * validation. The nested ResponseCallback turns the HTTP response into a CurrentUser or an error
 * message. Success stores preferences and posts handleUser; failure posts handleError. The shared
 * currentRequest field blocks double submits, and every finishing callback clears it. handleUser
 * either broadcasts a new account and opens avatar selection, or runs an InitTask whose results
 * come back through the host listener.
 */
package com.rendania.client.ui.user_entry;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.google.android.material.textfield.TextInputLayout;
import com.rendania.client.R;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.model.CurrentUser;
import com.rendania.client.util.AppMessages;
import com.rendania.frame.util.AppLog;
import com.rendania.frame.util.Config;

import java.io.IOException;
import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AnalyticsTextWatcher;
import okhttp3.Call;
import okhttp3.Response;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import unnamed.EmailValidator;
import unnamed.AppPrefs;
import unnamed.InitTask;
import com.rendania.client.ui.LoadingFragment;
import unnamed.MainThreadUtils;
import okhttp3.Callback;
import unnamed.ReviewPrompt;
import unnamed.UserAccountRepo;

public abstract class UserEntryFragment extends LoadingFragment {
    /**
     * Taken from the runtime class, so log lines carry the concrete subclass name.
     */
    public final String logTag = getClass().getSimpleName();

    public AnalyticsTextWatcher analyticsWatcher;

    @CallSuper
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement UserEntryListener or attaching fails with a
        // RuntimeException. The listener is cleared again in onDetach.
        if (context instanceof UserEntryListener) {
            listener = (UserEntryListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement UserEntryInterface");
        }
    }

    @LayoutRes
    public abstract int getLayoutResId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain bottomContainer, emailLayout, passwordLayout (with an EditText)
        // and submitButton, since each lookup result is used without a null check.
        View view = inflater.inflate(getLayoutResId(), container, false);
        View bottomContainer = view.findViewById(R.id.bottomContainer);
        bottomContainer.setPadding(bottomContainer.getPaddingLeft(), bottomContainer.getPaddingTop(),
            bottomContainer.getPaddingRight(), bottomContainer.getPaddingBottom());

        emailLayout = view.findViewById(R.id.emailLayout);
        passwordLayout = view.findViewById(R.id.passwordLayout);

        EditText passwordInput = passwordLayout.getEditText();
        passwordInput.setOnEditorActionListener((editText, actionId, event) -> onEditorAction(editText, actionId, event));

        view.findViewById(R.id.submitButton).setOnClickListener(this::onSubmitClicked);

        // The field is prefilled from the "EXTRA_STRING_EMAIL" argument; with no arguments,
        // setText(null) leaves it empty.
        String emailAddress = (getArguments() == null) ? null : getArguments().getString("EXTRA_STRING_EMAIL");
        //noinspection ConstantConditions
        emailLayout.getEditText().setText(emailAddress);

        // Must run after passwordLayout is assigned above, because the watcher is built on it.
        initAnalyticsWatcher();
        return view;
    }

    @CallSuper
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the InitTask and cancels the in-flight HTTP call, so neither keeps working for
        // a view that is gone.
        if (loginTask != null) {
            loginTask.release();
        }
        if (currentRequest != null) {
            currentRequest.cancel();
        }
    }

    @Override
    @CallSuper
    public void onDetach() {
        super.onDetach();
        // With listener null, handleUser returns early for any result posted after detach.
        listener = null;
        if (emailLayout != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(emailLayout.getWindowToken(), 0);
        }
    }

    @CallSuper
    public String getEmail() {
        // Both getters trim the text, so leading and trailing spaces are never sent or validated.
        return emailLayout.getEditText().getText().toString().trim();
    }

    @CallSuper
    public String getPassword() {
        return passwordLayout.getEditText().getText().toString().trim();
    }

    public final boolean onEditorAction(TextView editText, int actionId, KeyEvent event) {
        // Any action other than DONE returns false without submitting. On DONE with invalid input,
        // attemptSubmit returns false, so this returns true and consumes the action. A valid
        // submit returns false here and lets the default DONE handling run.
        return actionId == EditorInfo.IME_ACTION_DONE && !attemptSubmit();
    }

    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the window token of the activity's content view, so the fragment must still be
        // attached to an activity.
        imm.hideSoftInputFromWindow(getActivity().findViewById(android.R.id.content).getWindowToken(), 0);
    }

    private void onSubmitClicked(View v) {
        hideKeyboard();
        attemptSubmit();
    }

    /**
     * Returns true only when a request was started; false when one is already pending or
     * validation failed.
     */
    public boolean attemptSubmit() {
        if (currentRequest != null) {
            // already making a call, block double post
            return false;
        }
        if (getContext() != null) {
            // clear the restored account flag on each attempt
            AppPrefs.getPrefs(getContext()).edit().remove("PREFERENCE_BOOLEAN_IS_RESTORED_ACCOUNT").apply();
        }
        boolean valid = true;
        // validatePassword also validates the email, so both fields show their errors and the
        // returned view is the one to focus.
        View focus = validatePassword();
        if (focus != null) {
            focus.requestFocus();
            valid = false;
        }
        if (valid) {
            showLoading();
            // Set before execute so a second tap during the call hits the check above. The error,
            // progress, finish and cancel callbacks clear it again.
            currentRequest = createRequest(getEmail(), getPassword());
            currentRequest.execute();
        }
        return valid;
    }

    /**
     * Sets or clears the password error, then decides focus. For example, with both fields invalid
     * the email layout gets focus and both errors are shown; with only the password invalid, the
     * password layout gets focus; with neither invalid, the result is null.
     */
    public View validatePassword() {
        String passwordError = getPasswordError(passwordLayout.getEditText().getText().toString().trim());
        View focusView = null;
        if (passwordError != null) {
            passwordLayout.setError(passwordError);
            focusView = passwordLayout;
        } else {
            if (!TextUtils.isEmpty(passwordLayout.getError())) {
                passwordLayout.setError(null);
            }
        }
        return validateEmail() != null ? validateEmail() : focusView;
    }

    public View validateEmail() {
        // A null result from EmailValidator means the address is accepted. An existing error is
        // cleared only when one is shown.
        String emailError = EmailValidator.getError(getEmail(), getResources());
        View focusView = null;
        if (emailError != null) {
            emailLayout.setError(emailError);
            focusView = emailLayout;
        } else {
            if (!TextUtils.isEmpty(emailLayout.getError())) {
                emailLayout.setError(null);
            }
        }
        return focusView;
    }

    /**
     * Returns null for an acceptable password, otherwise the message shown on passwordLayout.
     */
    @Nullable
    public abstract String getPasswordError(String password);

    // abort current network call if UI is destroyed
    public UserEntryFragment.EntryCallback currentRequest;
    /**
     * Created in handleUser for existing accounts and released in onDestroyView.
     */
    public InitTask loginTask;
    public TextInputLayout emailLayout;
    public TextInputLayout passwordLayout;
    public ClientAnalytics analytics;

    public UserEntryListener listener;
    public UserAccountRepo userStore;

    /**
     * Must return a fresh, unexecuted callback; attemptSubmit stores it in currentRequest before
     * calling execute.
     */
    public abstract EntryCallback createRequest(@NonNull String email, @NonNull String password);


    public final void initAnalyticsWatcher() {
        analyticsWatcher = new AnalyticsTextWatcher(passwordLayout, analytics);
    }

    /**
     * Extends InitUiCallback so EntryCallback can forward InitTask results (init complete, logged
     * out, unsafe deeplink) to the host.
     */
    public interface UserEntryListener extends InitTask.InitUiCallback {
        void onRegisterRequested();
        void showProgress();
        UserAccountRepo getUserStore();
        Config getDiagnostics();
    }

    /**
     * A non-static inner class, so it can read and clear the fragment's currentRequest and check
     * the fragment's lifecycle. One instance is made per submit.
     */
    public abstract class EntryCallback implements InitTask.InitUiCallback {
        public Call pendingCall;

        @Nullable
        @Override
        public Context getContext() {
            Context context = UserEntryFragment.this.getContext();
            // Returns the application context so the callback holds no activity, or null once the
            // fragment is detached.
            return (context == null) ? null : context.getApplicationContext();
        }

        /**
         * Clears the pending request and shows the error, runs on the main thread
         */
        public final void handleError(String message) {
            pendingCall = null;
            currentRequest = null;

            // State is cleared unconditionally, but the dialog and message are touched only while
            // the fragment is at least STARTED.
            if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                dismissDialog();
                showError(message);
            }
        }

        private void showError(String message) {
            AppMessages.showFragmentMessageWithOptions(message, UserEntryFragment.this, AppMessages.longOptions()).show();
        }

        @Override
        public void showUnsafeDeeplink() {
            // Cleared before forwarding so a later submit is not blocked.
            currentRequest = null;
            listener.showUnsafeDeeplink();
        }

        public void cancel() {
            // Cancels only the OkHttp call; currentRequest is left for the failure path to clear.
            if (pendingCall != null) {
                pendingCall.cancel();
            }
        }

        public abstract void execute();

        /**
         * Stores the login details, then handles the user on the main thread
         */
        public void handleSuccess(CurrentUser user, boolean newAccount) {
            // Runs on the thread that delivered the response. The next review prompt becomes
            // available MAX_REMIND_DELAY_MILLIS from now, and the email is kept as the last
            // logged-in address.
            AppPrefs.getPrefs(getContext()).edit().
                putLong("PREFERENCE_LONG_REVIEW_AVAILABLE_TIME", System.currentTimeMillis() + ReviewPrompt.MAX_REMIND_DELAY_MILLIS)
                .putString("PREFERENCE_STRING_LAST_LOGGED_IN_EMAIL", user.getEmail())
                .apply();

            ClientAnalytics.getInstance().trackUser(user, getContext());
            MainThreadUtils.post(() -> handleUser(user, newAccount));
        }

        /** Posts the error to the main thread */
        public void reportFailure(final String message, final String analyticsMessage) {
            // Posting keeps handleError's field changes and UI work on the main thread.
            MainThreadUtils.post(() -> handleError(message));
        }

        @Override
        public void onInitComplete(@NonNull InitTask.InitState state) {
            // Both InitTask outcomes clear currentRequest before handing off to the host.
            currentRequest = null;
            listener.onInitComplete(state);
        }

        @Override
        public void onLoggedOut() {
            currentRequest = null;
            dismissDialog();
            listener.onLoggedOut();
        }

        /**
         * Executes on main thread
         */
        public final void handleUser(@NonNull CurrentUser user, boolean newAccount) {
            // A new account broadcasts initialization, opens avatar selection and closes this
            // activity. An existing account runs InitTask with this object as its callback.
            // Dropped once the fragment has detached, as there is no activity left to route from.
            if (listener == null) {
                return;
            }
            // The stored user is replaced before branching, so both routes see the new account.
            listener.getUserStore().replaceUser(user);
            if (newAccount) {
                Intent intent = new Intent(getString(R.string.activity_action_user_initialized));
                LocalBroadcastManager.getInstance(requireActivity()).sendBroadcast(intent);
                startActivity(UserEntryAvatarActivity.createIntent(getActivity()));
                requireActivity().finish();
            } else {
                // Passes this callback to InitTask, so its onInitComplete, onLoggedOut and
                // showUnsafeDeeplink land in the overrides above, each clearing currentRequest.
                loginTask = new InitTask(requireContext(), this, true);
                loginTask.execute();
            }
        }

        /**
         * The OkHttp callback for a request. Subclasses supply the error copy and react to the
         * new-account decision.
         */
        public abstract class ResponseCallback implements Callback {
            public String tag = getClass().getSimpleName();

            public abstract void onNewAccount(boolean created);

            /** Resource copy for a failed status */
            public abstract int getErrorMessageId();

            /** Resource copy for a rejected request */
            public abstract int getRejectedMessageId();

            /**
             * Override to return {@code true} to navigate to avatar selection after login
             */
            public boolean shouldShowAvatar() {
                return false;
            }

            @Override
            public final void onResponse(Call call, @NonNull Response response) throws IOException {
                // Ignores responses that arrive after the fragment drops below STARTED, but still
                // clears the request and its dialog, so a later submit is not blocked.
                if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    MainThreadUtils.post(() -> {
                        currentRequest = null;
                        dismissDialog();
                    });
                    return;
                }
                // The error message is chosen in this order: the body's JSON "message", then the
                // HTTP reason phrase, then by code. For example, a 500 with body {"message":"x"}
                // reports "x". A 475 with no body and no reason phrase reports the rejected copy.
                // Any other code in that case reports the generic error copy and logs an
                // assertion.
                if (!response.isSuccessful()) {
                    AppLog.debug(tag, "Entry failed " + response.code() + " : " + call.request().url());
                    String message = null;
                    try {
                        // If the body is missing, is not JSON or lacks "message", the exception is
                        // swallowed and message stays null for the fallbacks below.
                        JSONObject json = new JSONObject(response.body().string());
                        message = json.getString("message");
                    } catch (JSONException | NullPointerException e) {
                        // not expected, error handled next
                    }
                    if (message == null) {
                        if (response.message() == null || response.message().isEmpty()) {
                            if (response.code() == 475) {

                                message = getString(getRejectedMessageId());
                            } else {
                                AppLog.assertFail("Unhandled response code for user entry [code: " + response.code() + "][url: " + call.request().url() + "]");
                                message = getString(getErrorMessageId());
                            }
                        } else {
                            message = response.message();
                        }
                    }
                    reportFailure(message, "api code " + response.code());
                    return;
                }
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    JSONObject jsonUser = json.optJSONObject("result");
                    // A user is saved only when "result" exists and carries an id, an email and an
                    // auth token; otherwise the generic error copy is reported.
                    CurrentUser user = jsonUser == null ? null : new CurrentUser(jsonUser);
                    if (user == null || user.getId() == null || user.getEmail() == null || user.getAuthToken() == null) {
                        AppLog.warn(tag, "Unable to save user, incomplete data: " + user);
                        reportFailure(getFragment().getString(getErrorMessageId()), "incomplete user data " + user);
                    } else {
                        AppLog.debug(tag, "Entry success [" + user.getEmail() + "]");
                        // counts as new when there is no creation date or it is under 20 seconds old
                        boolean autoOpenTour = user.getCreatedAt() == null
                            || TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - user.getCreatedAt().getTime()) < 20;
                        onNewAccount(autoOpenTour);
                        handleSuccess(user, shouldShowAvatar());
                    }
                } catch (JSONException e) {
                    AppLog.errorThrowable(tag, "Error processing JSON: " + e.getMessage(), e);
                    reportFailure(getFragment().getString(getErrorMessageId()), e.toString());
                } catch (MalformedURLException e) {
                    AppLog.errorThrowable(tag, "Error parsing JSON: " + e.getMessage(), e);
                    reportFailure(getFragment().getString(getErrorMessageId()), e.toString());
                } finally {
                    // Closes the response on the success path whether parsing worked or threw.
                    response.close();
                }

            }

            @Override
            public final void onFailure(Call apiCall, IOException e) {
                // Same lifecycle guard as onResponse: late failures are ignored, the request and
                // its dialog cleared.
                if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    MainThreadUtils.post(() -> {
                        currentRequest = null;
                        dismissDialog();
                    });
                    return;
                }
                // Reached when no HTTP response arrived at all, such as a network error; the user
                // sees the generic error copy.
                AppLog.assertFail("call not complete for user entry [url: " + apiCall.request().url() + "][e: " + e.toString() + "]");
                reportFailure(getFragment().getString(getErrorMessageId()), "call not complete " + e.toString());
            }
        }

        /** Posts the error to the main thread */
        public void postError(final String message) {
            // Does the same as handleError inside the posted runnable, so the state is cleared on
            // the main thread.
            MainThreadUtils.post(new Runnable() {
                @Override public void run() {
                    pendingCall = null;
                    // The same currentRequest field that handleError clears, reached through the
                    // enclosing fragment.
                    getFragment().currentRequest = null;
                    if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                        dismissDialog();
                        showError(message);
                    }
                }});
        }

        /**
         * Lets nested ResponseCallback code reach the fragment's getString and fields.
         */
        final UserEntryFragment getFragment() {
            return UserEntryFragment.this;
        }
    }
}
