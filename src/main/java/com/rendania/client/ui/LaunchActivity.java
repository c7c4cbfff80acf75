/*
 * Runs the app's startup screen. Each onStart creates a BranchStartHelper, which opens a Branch
 * session (using the intent's data URI when there is one) and waits up to 15 seconds. The first of
 * three events calls handleNavigationAfterBranchInit, and branchFinished keeps it to one call per
 * helper: the Branch callback, the timeout, or a session that never started. Deep link parameters
 * and launch extras are written to AppPrefs keys. Navigation goes to OfflineActivity when there is
 * no network, to WelcomeActivity for logged-out users, or runs InitTask through
 * LaunchFlowCallback, which holds the result until LaunchView allows dismissal. Each exit records
 * a startup timing event, and onStop records an abandoned one when no exit ran.
 */
package com.rendania.client.ui;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.rendania.client.R;
import com.rendania.client.analytics.AEvent;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.bluetooth.BluetoothService;
import com.rendania.client.imagesync.ImageServiceHelper;
import com.rendania.client.ui.user_entry.WelcomeActivity;
import com.rendania.client.util.ClientAPI;
import com.rendania.client.views.LaunchView;
import com.rendania.frame.model.PushdModel;
import com.rendania.frame.util.AppLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import unnamed.AppPrefs;
import unnamed.InitTask;
import unnamed.PendingState;
import unnamed.UserAccountRepo;

/**
 * The activity is its own InitTask.InitCallback, so LaunchFlowCallback forwards results and
 * logged-out events to onInitComplete and onLoggedOut here.
 */
public class LaunchActivity extends InjectedLaunchActivity implements InitTask.InitCallback {

	/**
	 * Set only when navigation runs for a logged-in user; onStop releases it whenever it is set.
	 */
	public InitTask branchSession;
	/**
	 * Set true on each path that leaves this screen (offline, logged out, init complete), so
	 * onStop skips its abandoned timing event.
	 */
	public boolean navigatedAway;
	/**
	 * Replaced on every onStart; the previous helper is retired first so it cannot navigate a
	 * second time.
	 */
	private BranchStartHelper branchStartHelper;

	public static Intent createLaunchIntent (Context context)
	{
		// CLEAR_TOP with NEW_TASK lets a non-activity context start this screen and removes
		// activities stacked above an existing instance of it.
		Intent intent = new Intent(context, LaunchActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		return intent;
	}

	/**
	 * The token is copied into preferences under contributor_token in initContent, the same key a
	 * contributor Branch link writes.
	 */
	public static Intent createContributorTokenIntent(Context context, String contributorToken)
	{
		Intent intent = new Intent(context, LaunchActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				.putExtra("EXTRA_STRING_CONTRIBUTOR_TOKEN", contributorToken);

		return intent;
	}

	public static Intent createFrameIntent (Context context, String frameId) {

		// The frame_id extra is copied in initContent to the same frame_id preference key that
		// handleFrameLink writes for a frame deep link.
		Intent intent = new Intent(context, LaunchActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				.putExtra("frame_id", frameId);

		return intent ;
	}

	/**
	 * Read back in onInitComplete and passed to InitState.navigateWithIntent; when absent, null is passed.
	 */
	public static void putSuccessPendingIntent(Intent intent, PendingIntent launchPendingIntent) {
		intent.putExtra("EXTRA_PARCELABLE_SUCCESS_PENDING_INTENT", launchPendingIntent);
	}

	public static void putNotificationId(Intent intent, String notificationId) {
		intent.putExtra("EXTRA_STRING_NOTIFICATION_ID", notificationId);
	}

	/**
	 * Reached from BranchStartHelper once Branch answers, times out or fails to start. It checks
	 * in order: stay put during calibration, offline screen without network, InitTask for a
	 * logged-in user, otherwise onLoggedOut.
	 */
	public final void handleNavigationAfterBranchInit()
	{
		AppLog.debug(logTag, "handleNavigationAfterBranchInit");

		// a bluetooth calibration is running, so don't navigate anywhere
		if (BluetoothService.sCalibrate != null) return;

		// kick user out if no connectivity
		if ( !ClientAPI.getInstance().isNetworkAvailable( LaunchActivity.this ) ) {

			navigatedAway = true;

			final LaunchActivity launchActivity = LaunchActivity.this;
			// Elapsed time is sent both in milliseconds and in seconds, for example 2350 ms as
			// 2.35; KEY_OFFLINE marks which exit produced this timing.
			ClientAnalytics.getInstance().track(ClientAnalytics.TIMING_APP_STARTUP, new HashMap<String, Object>() {{
				long time = System.currentTimeMillis() - launchActivity.startTimeMillis;
				double timeD = time / 1000.0;
				put(ClientAnalytics.KEY_LONG_TIME_ELAPSED_MILLIS, time);
				put(ClientAnalytics.KEY_ELAPSED_TIME, timeD);
				put(ClientAnalytics.KEY_DURATION, timeD);
				put(ClientAnalytics.KEY_OFFLINE, true);
			}});

			// The offline screen uses the logged-in flag to choose its subtitle text.
			startActivity(OfflineActivity.createOfflineIntent(this, UserAccountRepo.Companion.isLoggedIn()));
			finish();

			return;
		}

		if ( UserAccountRepo.Companion.isLoggedIn() ) {
			// LaunchFlowCallback sits between InitTask and this activity; the task is kept in
			// branchSession so onStop can release it.
			LaunchFlowCallback callback = new LaunchFlowCallback(this);
			branchSession = new InitTask(this, callback, true);
			branchSession.execute();
		} else {
			// logged out users
			onLoggedOut();
		}
	}

	/**
	 * Image sync starts even when the activity is below STARTED, but in that case navigation and
	 * the timing event are skipped and navigatedAway stays false.
	 */
	@Override public void onInitComplete(InitTask.InitState result)
	{
		ImageServiceHelper.startImageSync(this);

		if ( !getLifecycle().getCurrentState().isAtLeast( Lifecycle.State.STARTED ) ) return;

		navigatedAway = true;

		final LaunchActivity launchActivity = LaunchActivity.this;
		ClientAnalytics.getInstance().track(ClientAnalytics.TIMING_APP_STARTUP, new HashMap<String, Object>() {{
			long time = System.currentTimeMillis() - launchActivity.startTimeMillis;
			double timeD = time / 1000.0;
			put(ClientAnalytics.KEY_LONG_TIME_ELAPSED_MILLIS, time);
			put(ClientAnalytics.KEY_ELAPSED_TIME, timeD);
			put(ClientAnalytics.KEY_DURATION, timeD);
			// Success means only the absence of a fatal error, so a result with non-fatal problems
			// still counts as successful.
			put(ClientAnalytics.KEY_BOOLEAN_SUCCESS, !result.hasFatalError());
			put(ClientAnalytics.KEY_HAS_FRAMES, result.hasFrames());
		}});

		PendingIntent launchPendingIntent = getIntent().getParcelableExtra("EXTRA_PARCELABLE_SUCCESS_PENDING_INTENT");
		result.navigateWithIntent(LaunchActivity.this, launchPendingIntent);

		finish();
		// No enter animation plus the fade_out2 exit makes this screen fade out over whatever
		// navigateWithIntent started.
		overridePendingTransition( 0, R.anim.fade_out2 );
	}

	@Override
	public Context getContext()
	{
		// Returns the application context rather than the activity, so a holder of it does not
		// depend on this screen staying alive.
		return getApplicationContext();
	}

	@Override
	public void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launch);
	}

	@Override
	public void onStart ()
	{
		super.onStart();
		// On a restart the old helper's pending 15-second timeout is removed and it is marked
		// finished, so neither its timer nor a late Branch callback navigates again; the new
		// helper opens a fresh session.
		if (null != branchStartHelper) {
			branchStartHelper.handler.removeCallbacks(branchStartHelper);
			branchStartHelper.branchFinished = true;
		}
		branchStartHelper = new BranchStartHelper();
	}

	@Override
	public void onStop ()
	{
		super.onStop();
		// When no exit path ran, the user left during startup, and this is recorded with
		// KEY_ABANDONED.
		if (!navigatedAway) {
			final LaunchActivity launchActivity = LaunchActivity.this;
			ClientAnalytics.getInstance().track(ClientAnalytics.TIMING_APP_STARTUP, new HashMap<String, Object>() {{
				long time = System.currentTimeMillis() - launchActivity.startTimeMillis;
				double timeD = time / 1000.0;
				put(ClientAnalytics.KEY_LONG_TIME_ELAPSED_MILLIS, time);
				put(ClientAnalytics.KEY_ELAPSED_TIME, timeD);
				put(ClientAnalytics.KEY_DURATION, timeD);
				put(ClientAnalytics.KEY_ABANDONED, true);
			}});
		}
		// Released on every stop once created, whether or not navigation already happened.
		if (null != branchSession) {
			branchSession.release();
		}
	}


	/**
	 * Prepares startup state from the launching intent: it logs dark mode, drops a leftover unsafe
	 * deep link, copies frame and contributor extras into preferences, applies the Bluetooth debug
	 * extras, and clears both PendingState slots.
	 */
	@Override public void initContent (Bundle savedInstanceState)
	{
		// The mask keeps only the night bits, so UI_MODE_NIGHT_UNDEFINED and NIGHT_NO both count
		// as not dark.
		int uiMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
		ClientAnalytics.getInstance().track(ClientAnalytics.ON_CREATE_LAUNCH,
				new HashMap<String, Object>() {{
					put(ClientAnalytics.KEY_DARK_MODE, uiMode == Configuration.UI_MODE_NIGHT_YES);
				}}
		);

		// A stored unsafe deep link that reaches this point was never shown, so its preferences
		// are cleared instead of being carried into this launch.
		if (UnsafeDeeplinkActivity.hasUnsafeDeeplink(AppPrefs.getPrefs(this))){
			AppLog.warn(logTag, "should show unsafe deep link persisted back to launch. possible if login/signup wasn't completed, or there was a crash or random disturbance between login/signup and showing the unsafe deep link screen");
			UnsafeDeeplinkActivity.clearPreferences(AppPrefs.getPrefs(this));
		}

		// Both checks are needed because Intent.getExtras returns null when no extras were put.
		if (null != getIntent() && null != getIntent().getExtras()) {

			String frameIdExtra = getIntent().getExtras().getString("frame_id", null);
			// Only a present extra overwrites the stored value; an absent one leaves an earlier
			// frame_id or contributor_token in place.
			if (null != frameIdExtra) {
				AppPrefs.getPrefs(this).edit()
						.putString("frame_id", frameIdExtra)
						.apply()
				;
			}

			String contributorToken = getIntent().getExtras().getString("EXTRA_STRING_CONTRIBUTOR_TOKEN", null);
			if (null != contributorToken) {
				AppPrefs.getPrefs(this).edit()
						.putString("contributor_token", contributorToken)
						.apply()
				;
			}
		}

		if (getIntent().hasExtra("iperf_server_ip"))
		{
			// Kept in a static field of BluetoothService, so the value persists in the process
			// beyond this activity.
			BluetoothService.sDoIperfIp = getIntent().getStringExtra("iperf_server_ip");
			AppLog.debug(logTag, "sDoIperfIp is:" + BluetoothService.sDoIperfIp);
		}

		if (getIntent().hasExtra("calibrate")) {

			// launch the bluetooth service for calibration

			BluetoothService.sCalibrate = getIntent().getStringExtra("calibrate");

			// A result of 0 is PERMISSION_GRANTED. The service starts only when the permission is
			// already held; after a grant, calibration takes effect on a later launch, as the log
			// says.
			if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != 0) {

				AppLog.error(logTag, "requesting location permission for bluetooth calibration, force quit and try again after granting");

				requestPermissions(new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 144);

			} else {

				BluetoothService.start(this);

			}
		}

		// Both PendingState slots are cleared on each launch so nothing from an earlier flow
		// carries into this one.
		PendingState.getInstance().setPrimary(null);
		PendingState.getInstance().setSecondary(null);
	}

	/**
	 * Reached directly from handleNavigationAfterBranchInit or through LaunchFlowCallback; unlike
	 * the offline path, it starts image sync before showing WelcomeActivity.
	 */
	@Override public void onLoggedOut() {

		// a bluetooth calibration is running, so don't navigate anywhere
		if (BluetoothService.sCalibrate != null) return;

		navigatedAway = true;

		final LaunchActivity launchActivity = LaunchActivity.this;
		ClientAnalytics.getInstance().track(ClientAnalytics.TIMING_APP_STARTUP, new HashMap<String, Object>() {{
			long time = System.currentTimeMillis() - launchActivity.startTimeMillis;
			double timeD = time / 1000.0;
			put(ClientAnalytics.KEY_LONG_TIME_ELAPSED_MILLIS, time);
			put(ClientAnalytics.KEY_ELAPSED_TIME, timeD);
			put(ClientAnalytics.KEY_DURATION, timeD);
			put(ClientAnalytics.KEY_LOGGED_OUT, true);
		}});

		ImageServiceHelper.startImageSync(this);

		startActivity(WelcomeActivity.Companion.createIntent(this));
		finish();
	}

	/**
	 * One helper exists per onStart, acting both as the Branch init listener and as the timeout
	 * Runnable. branchFinished lets only the first of callback, timeout or failed start call
	 * handleNavigationAfterBranchInit.
	 */
	public class BranchStartHelper implements Branch.BranchReferralInitListener, Runnable {

		public boolean branchFinished = false;
		/**
		 * Uses a main-looper handler, so the timeout run() executes on the UI thread.
		 */
		public Handler handler = new Handler(Looper.getMainLooper());

		public BranchStartHelper() {

			boolean brunched;
			Branch branch = Branch.getInstance();
			// With a URI in the intent, Branch gets a 3 s network timeout and two retries 2 s
			// apart before the session opens for that URI; without one, these settings are left as
			// they are.
			if (null != getIntent() && null != getIntent().getData()) {
				branch.setNetworkTimeout((int) TimeUnit.SECONDS.toMillis(3));
				branch.setRetryInterval((int) TimeUnit.SECONDS.toMillis(2));
				branch.setRetryCount(2);
				brunched = branch.initSession(this, getIntent().getData(), LaunchActivity.this);
			} else {
				brunched = branch.initSession(this, LaunchActivity.this);
			}

			AppLog.debug(logTag, "branch starting [branchInitialized: " + brunched + "]");
			// The 15 s timeout is armed only when initSession reports that the session started.
			if (brunched) {
				// register timeout handler
				handler.postDelayed(this, TimeUnit.SECONDS.toMillis(15L));
				return;
			}

			// init did not start, continue right away
			branchFinished = true;
			handleNavigationAfterBranchInit();
		}

		@Override
		public void onInitFinished (JSONObject referringParams, BranchError error) {

			// Built before the error check so the error event also carries any parameters; a null
			// referringParams yields an empty map.
			Map<String, Object> branchParamsForAnalytics = getBranchParamsForAnalytics(referringParams);

			if ( null != error ) {

				AppLog.warn(logTag, "onInitFinished, branch error during initialization: " + error.toString());
				ClientAnalytics.getInstance().track(new AEvent.Deeplinks.InitError(error, branchParamsForAnalytics));

			} else {

				ClientAnalytics.getInstance().track(AEvent.Deeplinks.InitComplete.INSTANCE);
				if (!branchParamsForAnalytics.isEmpty()) {
					ClientAnalytics.getInstance().track(new AEvent.Deeplinks.Recieved(branchParamsForAnalytics));
				}

				//persist if this session had a guaranteed branch link (e.g. was from clicking a deep link)
				boolean isMatched = referringParams.optBoolean("+match_guaranteed");
				SharedPreferences.Editor edit = AppPrefs.getPrefs(getApplicationContext()).edit();
				edit.putBoolean("PREFERENCE_BOOLEAN_IS_BRANCH_GUARANTEED", isMatched)
						.putString("PREFERENCE_STRING_BRANCH_CAMPAIGN", referringParams.optString("~campaign"))
						.apply();

				String action = PushdModel.optString(referringParams, "action");
				String contributorToken = PushdModel.optString(referringParams, "contributor_token");
				boolean clickedBranchLink = referringParams.optBoolean("+clicked_branch_link");
				// Example: params with contributor_token and no action go to
				// handleContributorLink; the claim_contributor action goes there too, even when no
				// token was found, and that method handles the missing token.
				if ((null == action && null != contributorToken) || "claim_contributor".equals(action)) {

					handleContributorLink(referringParams);

				} else if (null != action) {

					switch (action) {

						case "frame":
							handleFrameLink(referringParams);
							break;

						case "open_frame_settings":
							handleSettingsLink();
							break;

						case "notification": {
							handleNotificationLink(referringParams);
							break;
						}

						case "info_add_contributor": {
							handleAddContributorLink();
							break;
						}

						case "gift_setup": {
							handleGiftSetupLink(referringParams);
							break;
						}
						case "gift_setup_qr":{
							handleGiftSetupQrLink(referringParams);
							break;
						}
						default: {
							// An unrecognised action is tracked and stores nothing.
							ClientAnalytics.getInstance().track(new AEvent.Deeplinks.UnknownAction(action));
						}
					}
				}
			}

			// complete after callback
			handler.removeCallbacks(this);

			// cheap safety call. no need for a lock
			if (!branchFinished) {
				// branchFinished is already true when the timeout fired first or onStart retired
				// this helper, so a late answer still updates preferences but does not navigate
				// again.
				branchFinished = true;
				handleNavigationAfterBranchInit();
			}
		}
		
		/**
		 * Example: {"~campaign":"x","$a":"y","+match_guaranteed":true,"plan":"p"} yields
		 * branch_~campaign=x, match_guaranteed=true and plan=p; other keys starting with $ or +
		 * are dropped.
		 */
		public final Map<String, Object> getBranchParamsForAnalytics(JSONObject referringParams) 
		{
			Map<String, Object> branchParamsForAnalytics = new HashMap<>();
			// Branch hands null params along with an error.
			Iterator<String> keys = referringParams == null ? java.util.Collections.emptyIterator() : referringParams.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				// Empty keys are skipped before charAt(0), which would throw on them.
				if (key == null || key.isEmpty()){
					continue;
				}
				try {
					char firstChar = key.charAt(0);
					
					// Tilde keys keep the tilde after the prefix, so ~channel becomes
					// branch_~channel.
					if (firstChar == '~') {
						branchParamsForAnalytics.put(
								String.format("branch_%s", key),
								referringParams.get(key)
						);
					} else if (firstChar != '$' && firstChar != '+') {
						branchParamsForAnalytics.put(
								key, referringParams.get(key)
						);
					} else if (key.equals("+match_guaranteed")) {
						branchParamsForAnalytics.put(
								"match_guaranteed", referringParams.get(key)
						);
					}
					
				} catch (JSONException e) {
					// A value that cannot be read is logged and tracked, and the remaining keys
					// are still copied.
					AppLog.warnThrowable(logTag, "getBranchParamsForAnalytics error getting key - " + key, e);
					ClientAnalytics.getInstance().track(new AEvent.Deeplinks.ParamParsingError(key));
				}
			}
			
			return branchParamsForAnalytics;
		}

		/**
		 * Stores the token and the inviter's name; contributor_token is also the key initContent
		 * copies createContributorTokenIntent's extra to. A missing token leaves existing
		 * preferences untouched.
		 */
		public final void handleContributorLink(JSONObject referringParams)
		{
			String contributorToken = PushdModel.optString(referringParams, "contributor_token");

			if (null != contributorToken) {
				String inviterName = PushdModel.optString(referringParams, "inviting_user_name");

				AppPrefs.getPrefs(getApplicationContext()).edit()
						.putString("contributor_token", contributorToken)
						.putString("contributor_token_user_name", inviterName)
						.apply()
				;
			} else {

				ClientAnalytics.getInstance().track(AEvent.Deeplinks.NoContributorTokenError.INSTANCE);
				AppLog.warn(this.getClass().getSimpleName(), "onClaimContributor but contributorToken was null");
			}
		}

		/**
		 * Requires notification_id. With it, the type and experiment tag are tracked alongside it,
		 * and the id and type are saved as the notification to navigate to.
		 */
		public final void handleNotificationLink(final JSONObject referringParams)
		{
			String notificationId = PushdModel.optString(referringParams, "notification_id");

			if (null != notificationId) {
				final String notificationType = PushdModel.optString(referringParams, "notification_type");
				final String experimentTag = PushdModel.optString(referringParams, "experiment_tag");

				ClientAnalytics.getInstance().track(ClientAnalytics.PUSH_BRANCH_LINK_RECEIVED, new HashMap<String, Object>() {{
					put(ClientAnalytics.KEY_NOTIFICATION_ID, notificationId);
					put(ClientAnalytics.KEY_NOTIFICATION_TYPE, notificationType);
					put(ClientAnalytics.KEY_EXPERIMENT_TAG, experimentTag);
				}});

				AppPrefs.getPrefs(getApplicationContext()).edit()
						.putString("PREFERENCE_NOTIFICATION_ID_TO_NAVIGATE_TO", notificationId)
						.putString("PREFERENCE_NOTIFICATION_TYPE_TO_NAVIGATE_TO", notificationType)
						.apply();
			} else {

				AppLog.warn(getClass().getSimpleName(), "onNotification but notificationId was null");
			}
		}

		/**
		 * Only a flag is stored; the link's parameters are not read.
		 */
		public final void handleAddContributorLink()
		{
			AppPrefs.getPrefs(getApplicationContext()).edit().putBoolean("goto_add_contributor", true).apply();
		}

		/**
		 * Writes the same frame_id key as createFrameIntent's extra, so a frame link and a frame
		 * intent lead to the same stored value.
		 */
		public final void handleFrameLink(JSONObject referringParams)
		{
			String frameId = PushdModel.optString(referringParams, "frame_id");

			if (null != frameId) {
				AppPrefs.getPrefs(getApplicationContext()).edit().putString("frame_id", frameId).apply();
			} else {

				AppLog.warn(this.getClass().getSimpleName(), "onReferringFrame but frameId was null");
			}
		}

		/**
		 * A missing order_token is only logged, with no analytics event and no preference change.
		 */
		public final void handleGiftSetupLink(JSONObject referringParams)
		{
			String orderToken = PushdModel.optString(referringParams, "order_token");

			if ( null != orderToken ) {
				ClientAnalytics.getInstance().track("GiftSetup: BranchLinkReceived");

				AppPrefs.getPrefs(getApplicationContext()).edit().putString("setup_gift_order_token", orderToken).apply();
			} else {

				AppLog.warn(this.getClass().getSimpleName(), "onReferringGiftSetup but orderId was null");
			}
		}

		/**
		 * Follows the same pattern as handleGiftSetupLink, storing qr_token under
		 * setup_gift_qr_token.
		 */
		public final void handleGiftSetupQrLink(JSONObject referringParams)
		{
			String qrToken = PushdModel.optString(referringParams, "qr_token");

			if ( null != qrToken ) {

				ClientAnalytics.getInstance().track("GiftSetup: QRBranchLinkReceived");

				AppPrefs.getPrefs(getApplicationContext()).edit().putString("setup_gift_qr_token", qrToken).apply();

			} else {

				AppLog.warn(this.getClass().getSimpleName(), "onReferringGiftSetup but orderId was null");
			}
		}

		public final void handleSettingsLink()
		{
			AppPrefs.getPrefs(getApplicationContext()).edit().putBoolean("goto_settings", true).apply();
		}

		@Override
		public void run ()
		{
			AppLog.warn(logTag, "StartHelper: branch timeout");

			// callback timed out
			if (!branchFinished) {

				ClientAnalytics.getInstance().track(AEvent.Deeplinks.InitTimeout.INSTANCE);

				branchFinished = true;
				handleNavigationAfterBranchInit();
			}
		}
	}

	/**
	 * Reaches the activity only through target, which is cleared on ON_DESTROY or after one event
	 * is delivered, so at most one result or logged-out event gets through. Results that arrive
	 * while LaunchView's scale is not 1 wait in pendingResult until canDismiss delivers them.
	 */
	public static class LaunchFlowCallback implements InitTask.InitCallback, LaunchView.DismissCheck, LifecycleObserver
	{

		public InitTask.InitCallback target;

		public InitTask.InitState pendingResult;
		public LaunchView launchView;

		/**
		 * Must run after setContentView because it looks up R.id.launchView; the view is shown
		 * with this object as its DismissCheck.
		 */
		public LaunchFlowCallback (LaunchActivity activity)
		{
			activity.getLifecycle().addObserver(this);

			target = activity;
			launchView = ((LaunchView) activity.findViewById(R.id.launchView));
			launchView.show(activity.getWindow(), this);
		}

		@Override
		public Context getContext ()
		{
			// Returns null once complete has cleared target.
			return null == target ? null : target.getContext();
		}

		/**
		 * Also called after each delivery, so clearing target doubles as the one-shot guard.
		 */
		@OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
		// lifecycle
		private void complete ()
		{
			target = null;
		}

		/**
		 * Delivers a result held back by onInitComplete and returns false. Otherwise it returns
		 * true only while target is still set.
		 */
		@Override
		public boolean canDismiss ()
		{
			if (null != pendingResult && null != target) {
				target.onInitComplete(pendingResult);
				complete();
				return false;
			}

			return null != target;
		}

		@Override
		public void onInitComplete (InitTask.InitState result)
		{
			if (null == target) {
				// already dispatched pending result or some other event completed
				return;
			}

			// At scale exactly 1 the result goes straight to the activity and the pulse is
			// cancelled; at any other scale it is parked for canDismiss.
			if (launchView.getScale() == 1) {
				target.onInitComplete(result);
				launchView.cancelPulse();
				complete();
			} else {
				// A later result replaces an earlier one that is still waiting.
				pendingResult = result;
			}
		}

		@Override
		public void onLoggedOut ()
		{
			// Delivered at once whatever LaunchView's scale, unlike onInitComplete.
			if (null != target) {
				target.onLoggedOut();
				complete();
			}
		}
	}
}
