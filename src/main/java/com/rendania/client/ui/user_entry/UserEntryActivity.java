package com.rendania.client.ui.user_entry;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.rendania.client.R;
import com.rendania.client.analytics.AEvent;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.imagesync.ImageServiceHelper;
import com.rendania.client.ui.AuraActivity;
import com.rendania.client.ui.UnsafeDeeplinkActivity;
import com.rendania.client.util.AppMessages;
import com.rendania.frame.util.AppLog;
import com.rendania.frame.util.Config;

import java.util.List;

import javax.inject.Inject;

import unnamed.ColorUtils;
import unnamed.InitTask;
import unnamed.InvitedSignUpFragment;
import androidx.core.app.ActivityOptionsCompat;
import unnamed.UserAccountRepo;

/**
 * Hosts one sign-in, sign-up or invited sign-up fragment chosen by the intent action, and returns
 * the email shown in it as the activity result.
 */
public class UserEntryActivity extends Hilt_UserEntryActivity implements UserEntryFragment.UserEntryListener {
	@Inject public ClientAnalytics analytics;

	/**
	 * Counts onRegisterRequested calls; onDestroy reports it only when it exceeds one.
	 */
	public int forgotPasswordCount = 0;

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_form_base);
		Toolbar toolbar = findViewById(R.id.tb_toolbar);
		setSupportActionBar(toolbar);
		setHomeEnabled(true);

		String existingUser = getIntent().getStringExtra("EXTRA_STRING_EMAIL");
		// Read from the subscribe extra, defaulting to false, and passed to the fragment factories
		// as the subscribe flag.
		Boolean subscribe = getIntent().getBooleanExtra("EXTRA_BOOLEAN_SUBSCRIBE", false);
		UserEntryFragment fragment;
		if ("ACTION_SIGN_UP".equals(getIntent().getAction())) {
			fragment = SignUpFragment.newInstance(existingUser, subscribe);
		} else if ("ACTION_SIGN_IN".equals(getIntent().getAction())) {
			fragment = SignInFragment.newInstance(existingUser);
		} else if ("ACTION_SIGN_UP_INVITED".equals(getIntent().getAction())) {
			String token = getIntent().getStringExtra("EXTRA_STRING_TOKEN_USER_NAME");
			fragment = InvitedSignUpFragment.newInstance(existingUser, token, subscribe);
		} else {
			// An unrecognised action adds no fragment, so the container stays empty and
			// getCurrentEmail returns null.
			AppLog.assertFail("unknown action type: " + getIntent().getAction());
			return;
		}

		getSupportFragmentManager().beginTransaction()
				.replace(R.id.form_fragment_container, fragment)
				.commit();
	}

	public static Bundle makeTransitionOptions(AuraActivity activity) {
		return ActivityOptionsCompat.makeCustomAnimation(activity,
				R.anim.activity_sweep_in,
				R.anim.activity_hold).toBundle();
	}

	/**
	 * All three starters use request code 84 and the same sweep-in transition, so the caller sees
	 * one result path.
	 */
	public static void startSignIn(WelcomeActivity activity, String loginEmail) {
		Intent intent = new Intent(activity, UserEntryActivity.class);
		intent.setAction("ACTION_SIGN_IN");
		intent.putExtra("EXTRA_STRING_EMAIL", loginEmail);
		ActivityCompat.startActivityForResult(activity,
				intent, 84, makeTransitionOptions(activity));
	}

	public static void startSignUp(WelcomeActivity activity,
	                               String email, Boolean subscribe) {
		Intent intent = new Intent(activity, UserEntryActivity.class);
		intent.setAction("ACTION_SIGN_UP");
		intent.putExtra("EXTRA_STRING_EMAIL", email);
		intent.putExtra("EXTRA_BOOLEAN_SUBSCRIBE", subscribe);
		ActivityCompat.startActivityForResult(activity,
				intent, 84, makeTransitionOptions(activity));
	}

	/**
	 * No email extra is set, so the invited sign-up fragment receives null as the existing user.
	 */
	public static void startSignUpInvited(WelcomeActivity activity, String token) {
		Intent intent = new Intent(activity, UserEntryActivity.class);
		intent.setAction("ACTION_SIGN_UP_INVITED");
		intent.putExtra("EXTRA_STRING_TOKEN_USER_NAME", token);
		ActivityCompat.startActivityForResult(activity, intent, 84, makeTransitionOptions(activity));
	}

	/**
	 * Gets text from the current signIn/signUp fragment in the container view
	 */
	public final String getCurrentEmail() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		List<Fragment> allFragments = fragmentManager.getFragments();
		// Only the first fragment in the manager is checked; null when there are none or it is not
		// a UserEntryFragment.
		if (!allFragments.isEmpty() && allFragments.get(0) instanceof UserEntryFragment) {
			return ((UserEntryFragment) allFragments.get(0)).getEmail();
		}
		return null;
	}

	@Override
	public int getContainerId() {
		return R.id.form_fragment_container;
	}

	@Override
	public void onRegisterRequested() {
		forgotPasswordCount++;
	}

	@Override
	public void showUnsafeDeeplink() {
		startActivity(UnsafeDeeplinkActivity.createIntent(this));
		finishWithBroadcast();
	}

	@Override
	public void onLoggedOut() {
		showErrorToast(getString(R.string.registration_failure_message));
	}

	private void showErrorToast(String errorMessage) {
		AppMessages.Message2 message = AppMessages.showActivityMessage(
				errorMessage, this, AppMessages.MessageDuration.LONG);
		message.setTextColor(ColorUtils.getColor(this, R.color.errorRed));
		message.show();
	}

	@Override
	public UserAccountRepo getUserStore() {
		return session;
	}

	@Override
	public Config getDiagnostics() {
		return activityTracker;
	}

	@Override
	public Context getContext() {
		return getApplicationContext();
	}

	@Override
	public void showProgress() {
		// getCurrentEmail is evaluated while the current fragment is still present, so its email
		// is passed to the new SignInFragment.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.form_fragment_container,
						SignInFragment.newInstance(getCurrentEmail()))
				.setCustomAnimations(R.anim.activity_sweep_in, 0, 0, R.anim.activity_sweep_out)
				.setBreadCrumbTitle(R.string.progress_bar_title)
				.commit();
	}

	@Override
	public void onInitComplete(InitTask.InitState result) {
		result.navigate(this);
		finishWithBroadcast();
	}

	/**
	 * Image sync and the init-completed broadcast are sent before finish(), which then returns the
	 * current email.
	 */
	public final void finishWithBroadcast() {
		ImageServiceHelper.startImageSync(this);
		Intent intent = new Intent(getString(R.string.init_completed_broadcast));
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		finish();
	}

	@Override
	public void finish() {
		// Every exit through finish reports RESULT_OK, with a null email when no entry fragment is
		// shown.
		Intent intent = new Intent();
		intent.putExtra("EXTRA_STRING_EMAIL", getCurrentEmail());
		setResult(Activity.RESULT_OK, intent);
		super.finish();
		// Set after super.finish so the closing transition uses the reverse sweep rather than the
		// default.
		overridePendingTransition(R.anim.activity_sweep_reverse_in, R.anim.activity_sweep_out);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A single request is not tracked; only repeats, two or more, are reported.
		if (forgotPasswordCount > 1) {
			analytics.track(new AEvent.Welcome.ForgotPasswordMultiple(forgotPasswordCount));
		}
	}
}
