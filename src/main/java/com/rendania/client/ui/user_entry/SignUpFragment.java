/*
 * Sign-up screen built on the shared entry fragment: it adds a name field, a terms checkbox and a
 * live password-strength meter to the email and password fields of the base class.
 * PasswordStrengthWatcher scores each password edit with zxcvbn, using the name and email from
 * getFormValues as user inputs, and colours four meter segments; getPasswordError repeats that
 * scoring and adds an 8-character minimum. validatePassword layers name and terms checks over the
 * base result, and createRequest returns a SignUpTask that posts the registration as JSON.
 * focusStartTime and attemptCount are shared by the watcher, the validators and analytics, so
 * events carry the time since first password focus and the count of rejected passwords.
 */
package com.rendania.client.ui.user_entry;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import com.google.android.material.textfield.TextInputLayout;
import com.rendania.client.R;
import com.rendania.client.analytics.AEvent;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.data.ClientData;
import com.rendania.client.ui.AuraActivity;
import com.rendania.client.util.ClientAPI;
import com.rendania.client.util.IntentUtil;
import com.rendania.client.views.AuraCheckbox;
import com.rendania.frame.util.AppLog;
import com.rendania.frame.util.Config;
import com.rendania.frame.util.NetworkStatus;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppPrefs;
import unnamed.EmailValidator;
import okhttp3.Request;
import com.nulabinc.zxcvbn.Strength;
import com.nulabinc.zxcvbn.Zxcvbn;
import okhttp3.RequestBody;
import unnamed.ColorUtils;

/**
 * A sign up fragment that allows new users to create an account.
 */
public class SignUpFragment extends Hilt_SignUpFragment {
	/**
	 * Listens to the password field for both text and focus changes; the constructor registers
	 * itself on the input and hides the meter until the field gains focus.
	 */
	public class PasswordStrengthWatcher implements TextWatcher, View.OnFocusChangeListener {
		public final EditText input;
		public final TextInputLayout layout;
		public final View meter;
		public final View segment1;
		public final View segment2;
		public final View segment3;
		public final View segment4;
		/**
		 * Captured on the first focus change so it can be restored when the field is left empty.
		 */
		public Drawable defaultBackground;
		public final Zxcvbn strengthChecker;

		public PasswordStrengthWatcher(TextInputLayout password, EditText input, View meter) {
			this.layout = password;
			this.input = input;
			this.meter = meter;
			meter.setVisibility(View.GONE);
			segment1 = this.meter.findViewById(R.id.segment_1);
			segment2 = this.meter.findViewById(R.id.segment_2);
			segment3 = this.meter.findViewById(R.id.segment_3);
			segment4 = this.meter.findViewById(R.id.segment_4);
			input.addTextChangedListener(this);
			input.setOnFocusChangeListener(this);
			strengthChecker = new Zxcvbn();
		}

		@Override
		public void afterTextChanged(final Editable editable) {

			// Edits can arrive after the fragment is detached; getContext is then null and colours
			// cannot be resolved, so the update is skipped.
			if (getContext() == null) {
				return;
			}

			// An empty field resets all four segments to gray and clears the message instead of
			// scoring an empty string.
			if (editable.length() == 0) {
				layout.setError(null);
				segment1
						.setBackgroundColor(ColorUtils.getColor(getContext(), R.color.aura_gray_separator));
				segment2
						.setBackgroundColor(ColorUtils.getColor(getContext(), R.color.aura_gray_separator));
				segment3
						.setBackgroundColor(ColorUtils.getColor(getContext(), R.color.aura_gray_separator));
				segment4
						.setBackgroundColor(ColorUtils.getColor(getContext(), R.color.aura_gray_separator));
			} else {
				List<String> formValue = getFormValues();
				// The score runs from 0 to 4; passing the name and email lowers the score of a
				// password built from them.
				int strength = strengthChecker.measure(editable.toString(), formValue).getScore();

				// Change password strength bar
				switch (strength) {
					// Segments lit per score: 0 or 1 gives one red, 2 (the default branch) two
					// orange, 3 three green, 4 all four blue; the error line doubles as a coloured
					// strength label.
					case 0:
					case 1:
						layout.setErrorTextColor(ColorStateList.valueOf(
								(ColorUtils.getColor(getContext(), R.color.aura_password_red))));
						segment1.setBackgroundColor(
								ColorUtils.getColor(getContext(), R.color.aura_password_red));
						segment2
								.setBackgroundColor(
										ColorUtils.getColor(getContext(), R.color.aura_gray_separator));
						segment3
								.setBackgroundColor(
										ColorUtils.getColor(getContext(), R.color.aura_gray_separator));
						segment4
								.setBackgroundColor(
										ColorUtils.getColor(getContext(), R.color.aura_gray_separator));
						if (strength == 0) {
							layout.setError(getString(R.string.password_strength_0));
						} else {
							layout.setError(getString(R.string.password_strength_1));
						}
						break;

					case 3:
						layout.setErrorTextColor(ColorStateList.valueOf(
								(ColorUtils.getColor(getContext(), R.color.aura_password_green))));
						segment1.setBackgroundColor(
								ColorUtils.getColor(getContext(), R.color.aura_password_green));
						segment2.setBackgroundColor(
								ColorUtils.getColor(getContext(), R.color.aura_password_green));
						segment3.setBackgroundColor(
								ColorUtils.getColor(getContext(), R.color.aura_password_green));
						segment4
								.setBackgroundColor(
										ColorUtils.getColor(getContext(), R.color.aura_gray_separator));
						layout.setError(getString(R.string.password_strength_3));
						break;

					case 4:
						layout.setErrorTextColor(ColorStateList.valueOf(
								(ColorUtils.getColor(getContext(), R.color.aura_password_blue))));
						segment1
								.setBackgroundColor(
										ColorUtils.getColor(getContext(), R.color.aura_password_blue));
						segment2
								.setBackgroundColor(
										ColorUtils.getColor(getContext(), R.color.aura_password_blue));
						segment3
								.setBackgroundColor(
										ColorUtils.getColor(getContext(), R.color.aura_password_blue));
						segment4
								.setBackgroundColor(
										ColorUtils.getColor(getContext(), R.color.aura_password_blue));
						layout.setError(getString(R.string.password_strength_4));
						break;

					default:
						layout.setErrorTextColor(ColorStateList.valueOf(
								(ColorUtils.getColor(getContext(), R.color.aura_password_orange))));
						segment1.setBackgroundColor(
								ColorUtils.getColor(getContext(), R.color.aura_password_orange));
						segment2.setBackgroundColor(
								ColorUtils.getColor(getContext(), R.color.aura_password_orange));
						segment3
								.setBackgroundColor(
										ColorUtils.getColor(getContext(), R.color.aura_gray_separator));
						segment4
								.setBackgroundColor(
										ColorUtils.getColor(getContext(), R.color.aura_gray_separator));
						layout.setError(getString(R.string.password_strength_2));
						break;
				}
			}
		}

		@Override
		public void beforeTextChanged(final CharSequence charSequence, final int start, final int count,
				final int after) {
		}

		@Override
		public void onFocusChange(final View v, final boolean hasFocus) {
			if (defaultBackground == null) {
				defaultBackground = input.getBackground();
			}
			if (!hasFocus) {
				// Losing focus keeps the meter visible while text remains; only an empty field
				// hides it and restores the original background.
				if (input.getText().length() == 0) {
					layout.setError(null);
					meter.setVisibility(View.GONE);
					input.setBackground(defaultBackground);
				}
			} else {
				// focusStartTime stays 0 until the first focus, so the first-focus event fires
				// once per fragment instance and later focus changes do not move the timestamp.
				if (focusStartTime <= 0) {
					focusStartTime = System.currentTimeMillis();
					analytics.track(new AEvent.Welcome.SignUpPasswordFirstFocus(getScreenName()));
				}
				meter.setVisibility(View.VISIBLE);
				input.setBackground(null);
			}
		}

		@Override
		public void onTextChanged(final CharSequence charSequence, final int start, final int before,
				final int count) {
		}
	}

	/**
	 * Count of rejected passwords, incremented in getPasswordError and sent with each password
	 * error and with the sign-up click.
	 */
	public int attemptCount = 0;

	public TextInputLayout nameLayout;

	/**
	 * Epoch millis of the first password focus, 0 until then; elapsed times in analytics are
	 * measured from it.
	 */
	public long focusStartTime;

	/**
	 * Newsletter opt-in from the arguments, set in onCreateView; null when the fragment had no
	 * arguments.
	 */
	public Boolean subscribeOptIn;

	public AuraCheckbox termsCheckbox;

	@Override
	public int getLayoutResId() {
		return R.layout.fragment_sign_up;
	}

	@Override
	public EntryCallback createRequest(final String email, final String password) {
		// The name is read from nameLayout's text.
		final String name = nameLayout.getEditText().getText().toString().trim();
		// Records the click with the attempt count and the milliseconds since the first password
		// focus.
		analytics.track(new AEvent.Welcome.SignUpClicked(attemptCount,
				System.currentTimeMillis() - focusStartTime, getScreenName()));
		return new SignUpTask(name, email, password);
	}

	public static SignUpFragment newInstance(final String email, final Boolean subscribe) {
		final SignUpFragment signUpFragment = new SignUpFragment();

		final Bundle args = new Bundle();
		args.putString("EXTRA_STRING_EMAIL", email);
		args.putBoolean("EXTRA_STRING_EMAIL_SUBSCRIBE", subscribe);
		signUpFragment.setArguments(args);

		return signUpFragment;
	}

	@Override
	public String getPasswordError(final String password) {
		// A new checker on each call; scoring uses the same name and email inputs as the live
		// meter, so the submit check and the meter agree.
		final Zxcvbn strengthChecker = new Zxcvbn();

		List<String> formValue = getFormValues();

		// Get the password's strength
		Strength checkResult = strengthChecker.measure(password, formValue);
		int passwordStrength = checkResult.getScore();
		// 0 when the password field was never focused.
		long elapsedMillis = focusStartTime > 0 ? System.currentTimeMillis() - focusStartTime : 0;
		// Scores 0 and 1 are rejected with zxcvbn feedback; a score of 2 or more still fails when
		// shorter than 8 characters.
		if (passwordStrength < 2) {
			StringBuilder errorMessage = new StringBuilder();

			// Aggregate the warning and suggestion messages to
			// show in the text input layout
			if (!checkResult.getFeedback().getWarning().isEmpty()) {
				errorMessage.append(checkResult.getFeedback().getWarning());
			}
			if (errorMessage.length() > 0 && !checkResult.getFeedback().getSuggestions().isEmpty()) {
				errorMessage.append("\n");
			}

			// Joins feedback one item per line: warning W with suggestions A and B gives W, A and
			// B on three lines; with no warning the result is A and B on two lines, since no
			// newline is added while the builder is empty.
			for (String suggestion : checkResult.getFeedback().getSuggestions()) {
				if (errorMessage.length() > 0 && errorMessage.charAt(errorMessage.length() - 1) != '\n') {
					errorMessage.append("\n");
				}
				errorMessage.append(suggestion);
			}
			attemptCount++;
			analytics.track(new AEvent.Welcome.SignUpPasswordError(passwordStrength,
					checkResult.getGuesses(), errorMessage.toString(), attemptCount, elapsedMillis, getScreenName()));
			return errorMessage.toString();
		} else if (password.length() < 8) {
			String error = getString(R.string.password_error);
			attemptCount++;
			analytics.track(new AEvent.Welcome.SignUpPasswordError(null, null, error, attemptCount,
					elapsedMillis, getScreenName()));
			return error;
		}

		// null means the password is accepted.
		return null;
	}

	public String getScreenName() {
		return "SignUp";
	}

	/**
	 * Trimmed name, then email, handed to zxcvbn as user-specific words that should not make a
	 * password strong.
	 */
	public final List<String> getFormValues() {
		List<String> formValues = new ArrayList<>();
		String name = nameLayout.getEditText().getText().toString().trim();
		formValues.add(name);
		formValues.add(getEmail());
		return formValues;
	}

	public boolean isSubscribed() {
		// subscribeOptIn must be non-null here because the return unboxes it to a primitive.
		return subscribeOptIn;
	}

	/**
	 * Click handler of the opt-in notice; the activity check skips opening the URL when the
	 * fragment is detached.
	 */
	public final void openHelp(View v) {
		if (getActivity() != null) {
			IntentUtil.openHelpUrl(getActivity(), getString(R.string.app_help_url_privacy));
		}
	}

	/**
	 * Needs termsCheckbox to be assigned already, which onCreateView does before calling this.
	 */
	public final void setupTermsText(final View root) {
		// Each toggle is tracked as accept or deny, not only the final state.
		termsCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
				if (isChecked) {
					ClientAnalytics.getInstance().track("Sign Up: TermsAccept");
				} else {
					ClientAnalytics.getInstance().track("Sign Up: TermsDeny");
				}
			}
		});
		root.findViewById(R.id.legal_notice).setVisibility(View.GONE);

		final Spannable legalSpanned = new SpannableString(termsCheckbox.getText());
		String legalUnspanned = String.valueOf(termsCheckbox.getText());

		final String terms = getString(R.string.terms);
		final String guidelines = getString(R.string.content_use_guidelines);

		// Both phrases must occur in the checkbox text; indexOf returns -1 otherwise, and the
		// spans below would get a negative start.
		int termStart = legalUnspanned.indexOf(terms);
		int guidelinesStart = legalUnspanned.indexOf(guidelines);

		// Both links share this colour and drop the default underline in updateDrawState.
		final int linkColor = ColorUtils.getColor(root.getContext(), R.color.aura_gray_separator);
		ClickableSpan termsClickableSpan = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				if (getActivity() != null) {
					IntentUtil.openHelpUrl(getActivity(), getString(R.string.app_help_url_terms));
				}
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setUnderlineText(false);
				ds.setColor(linkColor);
			}
		};

		ClickableSpan guidelinesClickableSpan = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				if (getActivity() != null) {
					IntentUtil.openHelpUrl(getActivity(),
							getString(R.string.app_help_url_content_guidelines));
				}
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setUnderlineText(false);
				ds.setColor(linkColor);
			}
		};
		// Make terms and content guidelines bold and clickable
		TypefaceSpan robotoBoldSpan;
		TypefaceSpan sanFranciscoBoldSpan;
		robotoBoldSpan = new TypefaceSpan("sans-serif-medium");
		sanFranciscoBoldSpan = new TypefaceSpan("sans-serif-medium");
		// Each phrase gets two spans over the same range, one clickable and one medium weight;
		// EXCLUSIVE_EXCLUSIVE keeps them from spreading onto text inserted at their edges.
		legalSpanned.setSpan(termsClickableSpan, termStart, termStart + terms.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		legalSpanned.setSpan(guidelinesClickableSpan, guidelinesStart,
				guidelinesStart + guidelines.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		legalSpanned.setSpan(robotoBoldSpan, termStart, termStart + terms.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		legalSpanned.setSpan(sanFranciscoBoldSpan, guidelinesStart,
				guidelinesStart + guidelines.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		termsCheckbox.setText(legalSpanned);
		// LinkMovementMethod routes taps to the ClickableSpans; without it the phrases would be
		// styled but not respond.
		termsCheckbox.setMovementMethod(LinkMovementMethod.getInstance());

		TypefaceSpan interFont = new TypefaceSpan("sans-serif-medium");
		TextView subscriptionOptIn = root.findViewById(R.id.subscribed_emails);
		String optInNoticeUnspanned = String.valueOf(subscriptionOptIn.getText());
		final String optInNotice = getString(R.string.send_news);
		Spannable optInSpan = new SpannableString(optInNoticeUnspanned);
		// Same rule as above: send_news must appear in the notice text. The whole notice view, not
		// only the span, opens the privacy help on tap.
		int optInStart = optInNoticeUnspanned.indexOf(optInNotice);
		optInSpan.setSpan(interFont, optInStart, optInStart + optInNotice.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		subscriptionOptIn.setText(optInSpan);
		subscriptionOptIn.setOnClickListener(this::openHelp);
	}

	@Override
	public void onCreate(@Nullable final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		final View root = super.onCreateView(inflater, container, savedInstanceState);

		if (root == null) {
			return null;
		}
		// The flag defaults to false when the key is missing from the arguments.
		subscribeOptIn = getArguments() != null ? getArguments()
				.getBoolean("EXTRA_STRING_EMAIL_SUBSCRIBE", false) : null;
		termsCheckbox = root.findViewById(R.id.terms_checkbox);
		// The newsletter checkbox is hidden, so opt-in comes only from the arguments.
		root.findViewById(R.id.newsletter_checkbox_container).setVisibility(View.GONE);
		root.findViewById(R.id.newsletter_checkbox).setVisibility(View.GONE);
		nameLayout = root.findViewById(R.id.text_input_email_layout);

		// If the user hides their keyboard, keep the meter showing if there is
		// something typed in the password field
		final EditText passwordInput = root.findViewById(R.id.password_input_text);
		final View meterView = root.findViewById(R.id.meter_inner);
		// No reference is kept: the watcher registers itself as listener on passwordInput, which
		// keeps it alive. passwordLayout is inherited from the base class.
		new PasswordStrengthWatcher(passwordLayout, passwordInput, meterView);
		analytics.track(new AEvent.Welcome.ViewSignUp(getScreenName()));

		// Wait until the onscreen layout is complete to set the password strength meter in Password
		// field
		final FrameLayout meterFrame = root.findViewById(R.id.meter_layout);
		ViewTreeObserver vto = meterFrame.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Removed on the first call so the offset is applied once, after the first layout
				// pass when heights and positions are known.
				meterFrame.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				// Example: a password input bottom of 300px and meter height of 40px give a
				// translationY of 340.
				meterView.setTranslationY(passwordInput.getBottom() + meterView.getHeight());
			}
		});
		root.findViewById(R.id.have_account_link)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						analytics.track(new AEvent.Welcome.SignUpAlreadyHaveAccount(getScreenName()));
						listener.showProgress();
					}
				});

		// Must run after termsCheckbox is assigned above.
		setupTermsText(root);

		return root;
	}

	@Override
	public void onResume() {
		super.onResume();

		if (getActivity() instanceof AuraActivity && ((AuraActivity) getActivity()).getSupportActionBar() != null) {
			final ActionBar actionBar = ((AuraActivity) getActivity()).getSupportActionBar();
			if (actionBar != null) {
				actionBar.setTitle(R.string.app_title_signup);
			}
		}
	}

	@Override
	public View validatePassword() {
		// Name and terms are also checked here. Each later failure overwrites errorView, so the
		// returned view follows the order terms, then name, then the base result.
		View errorView = super.validatePassword();

		// The name is validated from the same trimmed text that createRequest sends.
		final EditText nameInput = nameLayout.getEditText();
		String nameText = nameInput.getText().toString().trim();
		String nameError = EmailValidator.validateName(nameText, getResources());
		if (nameError != null) {
			nameLayout.setError(nameError);
			errorView = nameLayout;
		} else {
			// Clears only an error that is actually shown, leaving an already clear field
			// untouched.
			if (!TextUtils.isEmpty(nameLayout.getError())) {
				nameLayout.setError(null);
			}
		}
		// With no view to show the terms error, nameLayout is returned as the failing view.
		if (getView() == null) {
			AppLog.assertFail("sign up validate, but view is null");
			return nameLayout;
		}
		// Check that the user has accepted the T & Cs
		if (!termsCheckbox.isChecked()) {
			ClientAnalytics.getInstance().track("Sign Up: TermsNotAccpeted");
			// The terms error is shown or hidden on every call, so it always follows the current
			// checkbox state.
			getView().findViewById(R.id.terms_error_message)
					.setVisibility(View.VISIBLE);
			errorView = termsCheckbox;
		} else {
			getView().findViewById(R.id.terms_error_message).setVisibility(View.GONE);
		}

		return errorView;
	}

	/**
	 * Registers a new account with the name, email and password captured when createRequest builds
	 * it.
	 */
	public class SignUpTask extends EntryCallback {

		public final String email;
		public final String name;
		public final String password;

		public SignUpTask(final String name, final String email, final String password) {
			super();
			this.name = name;
			this.email = email;
			this.password = password;
		}

		@Override
		public void execute() {
			final URL url;
			try {
				// On a bad URL or a JSON failure it logs and returns, so no request is sent and
				// reportFailure is not called.
				url = ClientAPI.getInstance().buildUrl("/v5/account/register.json");
			} catch (final MalformedURLException malformedURLException) {
				AppLog.errorThrowable(logTag, "Error with hard coded URLs", malformedURLException);
				return;
			}

			final String jsonString;
			try {
				// Unlike sign-in, all fields sit flat at the top level of the body.
				final JSONObject params = new JSONObject();
				params.put("email", email);
				params.put("name", name);
				params.put("password", password);
				params.put("identifier_for_vendor", Config.getInstance().getClientDeviceId());
				// Exact Locale equality: en_US sends false, while en_GB or plain en sends true.
				params.put("smart_suggestions_off", !Locale.getDefault().equals(Locale.US));
				params.put("locale", Locale.getDefault().toLanguageTag());
				params.put("client_device_id",
						ClientData.getInstance().resolveDeviceId(AppPrefs.getPrefs(getContext())));
				// isSubscribed unboxes subscribeOptIn at this point.
				params.put("add_to_email_list", isSubscribed());
				jsonString = params.toString();
			} catch (final JSONException jsonException) {
				AppLog.errorThrowable(logTag, "Error with creating JSON object", jsonException);
				return;
			}

			final Request request = NetworkStatus.buildRequestBuilderForUrl(url, null, Config.getInstance(), null)
					.post(RequestBody.create(NetworkStatus.JSON_TYPE, jsonString)).build();
			// Stored in the inherited pendingCall and queued asynchronously; SignUpCallback
			// handles the reply.
			pendingCall = NetworkStatus.getClient(null, listener.getDiagnostics()).newCall(request);
			pendingCall.enqueue(new SignUpCallback());
		}

		@Override
		public void reportFailure(final String errorMessage, final String debugMessage) {
			// The failure is tracked with the screen name before the base handling runs.
			analytics.track(new AEvent.Welcome.SignUpError(getScreenName(), errorMessage, debugMessage));
			super.reportFailure(errorMessage, debugMessage);
		}

		public class SignUpCallback extends ResponseCallback {

			public SignUpCallback() {
				super();
			}

			@Override
			public boolean shouldShowAvatar() {
				// Sign-up replies ask the base callback to show the avatar.
				return true;
			}

			@Override
			public int getErrorMessageId() {
				return R.string.signing_up;
			}

			@Override
			public int getRejectedMessageId() {
				return R.string.signing_in_desc;
			}

			@Override
			public void onNewAccount(final boolean created) {
				// When the reply reports no new account, the completion is tracked as a sign-in
				// instead of a sign-up.
				if (created) {
					analytics.track(new AEvent.Welcome.SignUpComplete(getScreenName()));
				} else {
					analytics.track(new AEvent.Welcome.SignInComplete(getScreenName()));
				}
			}
		}
	}
}
