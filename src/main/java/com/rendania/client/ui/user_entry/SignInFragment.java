/*
 * Sign-in screen built on a shared entry fragment: it supplies the layout, a short password check
 * and createRequest, which returns a SignInTask that posts the credentials as JSON to the login
 * endpoint and hands the reply to SignInCallback. A separate PasswordResetTask, started from the
 * forgot-password button, asks ClientAPI to send a reset mail and reports both outcomes through
 * the inherited reportFailure path. Both reset callbacks drop their result once the fragment is
 * below STARTED, so a stopped screen is never updated. pendingCall, listener, analytics and logTag
 * are inherited state shared with the base class.
 */
package com.rendania.client.ui.user_entry;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.lifecycle.Lifecycle;

import com.rendania.client.R;
import com.rendania.client.analytics.AEvent;
import com.rendania.client.data.ClientData;
import com.rendania.client.ui.AuraActivity;
import com.rendania.client.util.ClientAPI;
import com.rendania.client.util.IntentUtil;
import com.rendania.frame.model.Frame;
import com.rendania.frame.util.APIClient;
import com.rendania.frame.util.Config;
import com.rendania.frame.util.NetworkStatus;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppPrefs;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A sign in fragment that allows user login to the app.
 */
public class SignInFragment extends Hilt_SignInFragment {

	/**
	 * Requests a password reset for one email; the constructor already records the ForgotPassword
	 * event, so creating a task counts as an attempt before execute runs.
	 */
	public class PasswordResetTask extends EntryCallback {

		public final String email;

		public PasswordResetTask(final String email) {
			super();
			analytics.track(AEvent.Welcome.ForgotPassword.INSTANCE);
			this.email = email;
		}

		@Override
		public void execute() {
			// Passes a fresh callback bound to the current context; the result arrives later
			// through onFailure or handle below.
			ClientAPI.getInstance().requestPasswordReset(email, new PasswordResetCallback(getContext()), null);
		}

		public class PasswordResetCallback extends ClientAPI.ApiCallback<String> {

			public PasswordResetCallback(final Context context) {
				super(context);
			}

			@Override
			public void onFailure(final APIClient.APIException apiException) {
				// The reply can arrive after the user has left the screen; below STARTED the
				// result is dropped instead of touching views or resources.
				if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
					return;
				}

				// Prefers the server's own message from the error body and falls back to a local
				// string when none can be parsed.
				String errorMessage = APIClient.parseErrorMessage(apiException.body);

				if (errorMessage == null) {
					errorMessage = getString(R.string.unable_to_send_password_reminder);
				}

				if (apiException.code != null) {
					final int errorCode = apiException.code;
				}
				analytics.track(new AEvent.Welcome.ForgotPasswordError(errorMessage, apiException.code));
				// The qualified super call runs the EntryCallback version of reportFailure
				// directly, with the same text as both message and debug text.
				PasswordResetTask.super.reportFailure(errorMessage, errorMessage);
			}

			@Override
			public void handle(final Frame frame, final List<String> data) {
				if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
					return;
				}

				if (listener != null) {
					listener.onRegisterRequested();
				}
				analytics.track(AEvent.Welcome.ForgotPasswordSent.INSTANCE);
				// Success is shown through the same reportFailure channel, so the confirmation
				// appears wherever failures are displayed.
				PasswordResetTask.this.reportFailure(getString(R.string.password_reminder_sent), getString(R.string.password_reminder_sent));
			}
		}
	}

	/**
	 * Signs in with the email and password captured when createRequest builds it; execute sends
	 * the call and SignInCallback handles the reply.
	 */
	public class SignInTask extends EntryCallback {

		public final String email;
		public final String password;

		public SignInTask(final String email, final String password) {
			super();
			this.email = email;
			this.password = password;
		}

		@Override
		public void execute() {
			final URL url;
			try {
				// A failure here or in the JSON step below logs and returns, so no request is sent
				// and reportFailure is not called.
				url = ClientAPI.getInstance().buildUrl("/v5/login.json");
			} catch (final MalformedURLException malformedURLException) {
				Log.e(logTag, "Error with hard coded URLs", malformedURLException);
				return;
			}

			final String jsonString;
			try {
				final JSONObject emailAndPassword = new JSONObject();
				emailAndPassword.put("email", email);
				emailAndPassword.put("password", password);

				final JSONObject paramsObject = new JSONObject();
				paramsObject.put("user", emailAndPassword);
				paramsObject.put("locale", Locale.getDefault().toLanguageTag());
				paramsObject.put("app_identifier", getContext().getPackageName());
				paramsObject.put("identifier_for_vendor", Config.getInstance().getClientDeviceId());
				paramsObject.put("client_device_id", ClientData.getInstance().resolveDeviceId(AppPrefs.getPrefs(getContext())));
				jsonString = paramsObject.toString();
			} catch (final JSONException jsonException) {
				Log.e(logTag, "Error with creating JSON object", jsonException);
				return;
			}

			final Request request = NetworkStatus.buildRequestBuilderForUrl(url, null, Config.getInstance(), null)
					.post(RequestBody.create(NetworkStatus.JSON_TYPE, jsonString)).build();
			// The call is stored in the inherited pendingCall before being queued asynchronously;
			// listener must be set by now because getDiagnostics is called on it without a check.
			pendingCall = NetworkStatus.getClient(null, listener.getDiagnostics()).newCall(request);
			pendingCall.enqueue(new SignInCallback());
		}

		@Override
		public void reportFailure(final String errorMessage, final String debugMessage) {
			// Each sign-in failure is recorded as SignInError first and then passed to the base
			// handling.
			analytics.track(new AEvent.Welcome.SignInError(errorMessage, debugMessage));
			super.reportFailure(errorMessage, debugMessage);
		}

		public class SignInCallback extends ResponseCallback {

			public SignInCallback() {
				super();
			}

			@Override
			public int getErrorMessageId() {
				return R.string.signing_in;
			}

			@Override
			public int getRejectedMessageId() {
				return R.string.signing_in_desc;
			}

			@Override
			public void onNewAccount(boolean created) {
				// This is tracked on every completion, new account or not, with an empty screen name.
				analytics.track(new AEvent.Welcome.SignInComplete(""));
			}
		}
	}

	@Override
	public int getLayoutResId() {
		return R.layout.fragment_sign_in;
	}

	@Override
	public EntryCallback createRequest(final String email, final String password) {
		return new SignInTask(email, password);
	}

	public static SignInFragment newInstance(final String email) {
		final SignInFragment signInFragment = new SignInFragment();

		final Bundle args = new Bundle();
		args.putString("EXTRA_STRING_EMAIL", email);
		signInFragment.setArguments(args);

		return signInFragment;
	}

	@Override
	public String getPasswordError(final String password) {
		// Only length is checked: "abc" (3 characters) gets invalid_password, while "abcd" returns
		// null and is accepted.
		if (password.length() < 4) {
			return getString(R.string.invalid_password);
		}
		return null;
	}

	@Override
	public void onResume() {
		super.onResume();

		// The title is changed only when hosted by an AuraActivity that has a support action bar.
		if (getActivity() instanceof AuraActivity && ((AuraActivity) getActivity()).getSupportActionBar() != null) {
			final ActionBar actionBar = ((AuraActivity) getActivity()).getSupportActionBar();
			if (actionBar != null) {
				actionBar.setTitle(R.string.app_title);
			}
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View root = super.onCreateView(inflater, container, savedInstanceState);

		if (root == null) {
			return null;
		}

		root.findViewById(R.id.forgot_password_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// The reset starts only when validateEmail returns null, and it uses the email
				// from the same field that was just checked.
				if (validateEmail() == null) {
					hideKeyboard();
					new PasswordResetTask(getEmail()).execute();
				}
			}
		});

		root.findViewById(R.id.problem_logging_in).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.openHelpUrl(getContext(), getString(R.string.app_help_problems_signing_in_url));
			}
		});

		// If we weren't given an email, fill in the last logged in email
		if (getEmail().isEmpty()) {
			// Fill in the last logged in email, if we have one
			final String loginEmail = unnamed.AppPrefs.getPrefs(root.getContext())
					.getString("PREFERENCE_STRING_LAST_LOGGED_IN_EMAIL", null);
			final TextView emailText = root.findViewById(R.id.email_input_text);
			emailText.setText(loginEmail);
		}

		analytics.track(AEvent.Welcome.ViewSignIn.INSTANCE);

		return root;
	}
}
