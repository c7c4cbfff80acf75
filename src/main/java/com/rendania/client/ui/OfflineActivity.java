/*
 * Shows either an offline screen or a bad-connection screen; the two creator methods set the
 * extras that initContent reads to pick the title, subtitle, retry button and help action. In
 * offline mode, onStart registers a receiver that returns to LaunchActivity once the network comes
 * back. In bad-connection mode, the user retries through retryConnection. Both modes try to start
 * the Bluetooth service on each onStart.
 */
package com.rendania.client.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.rendania.client.R;
import com.rendania.client.analytics.AEvent;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.bluetooth.BluetoothService;
import com.rendania.client.util.ClientAPI;
import com.rendania.client.util.IntentUtil;
import com.rendania.frame.util.AppLog;
import com.rendania.frame.util.NetworkStatus;

import unnamed.UserAccountRepo;

public class OfflineActivity extends InjectedOfflineActivity {

	/**
	 * Must be set before initContent runs, since that method tracks the view event through it.
	 */
	public ClientAnalytics analytics;
	/**
	 * Created only in offline mode and stays null in bad-connection mode, so onStop then skips
	 * unregistering.
	 */
	public BroadcastReceiver connectivityReceiver;

	/**
	 * Creates an intent to show the offline/connection error screen.
	 *
	 * @param context Android Context for which to create activity
	 * @param hasUser Indicates whether there exists a user (who is then logged in)
	 */
	public static Intent createOfflineIntent(Context context, boolean hasUser) {

		Intent intent = new Intent(context, OfflineActivity.class);
		intent.putExtra(EXTRA_AUTHENTICATED, hasUser);
		// The explicit false selects offline mode, which also makes onStart register the
		// connectivity receiver.
		intent.putExtra(EXTRA_BOOLEAN_BAD_CONNECTION, false);
		intent.putExtra(EXTRA_STRING_MESSAGE, "Offline");
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	/**
	 * Creates an intent to show an error message due to a bad connection.
	 */
	public static Intent createBadConnectionIntent(Context context,
	                                               Integer code,
	                                               String message) {
		// No authenticated extra is set, so initContent reads false, which the bad-connection
		// branch does not use.
		Intent intent = new Intent(context, OfflineActivity.class);
		intent.putExtra(EXTRA_BOOLEAN_BAD_CONNECTION, true);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// A null code is stored as -1 and read back as null in initContent, so a real code of -1 is
		// treated as no code.
		intent.putExtra(EXTRA_INTEGER_BAD_CONNECTION_CODE, (null == code) ? -1 : code.intValue());
		intent.putExtra(EXTRA_STRING_MESSAGE, message);
		return intent;
	}

	@Override
	public void initContent(Bundle savedInstanceState) {

		setContentView(R.layout.activity_offline);

		final boolean isAuth = getIntent().getBooleanExtra(EXTRA_AUTHENTICATED, false);
		boolean isBadConnection = getIntent().getBooleanExtra(EXTRA_BOOLEAN_BAD_CONNECTION, false);
		String message = getIntent().getStringExtra(EXTRA_STRING_MESSAGE);
		// Defaults to -1 when the extra is absent, the same value used for a null code.
		Integer badConnectionCode = getIntent().getIntExtra(EXTRA_INTEGER_BAD_CONNECTION_CODE, -1);

		TextView title = (TextView) findViewById(R.id.title);
		TextView subtitle = (TextView) findViewById(R.id.subtitle);
		View button = findViewById(R.id.buttonAction);
		TextView help = (TextView) findViewById(R.id.help);

		// The view event gets the raw code, so a missing code is reported as -1.
		analytics.track(new AEvent.Offline.View(isAuth,isBadConnection,message,badConnectionCode));

		if (isBadConnection) {

			// The -1 marker is turned back into null here, so isBadGatewayCode sees the code as
			// absent.
			if (NetworkStatus.isBadGatewayCode(badConnectionCode.intValue() == -1 ? null : badConnectionCode)) {
				title.setText(R.string.activity_offline_title_bad_proxy);
				subtitle.setText(R.string.activity_offline_subtitle_bad_proxy);
			} else {
				title.setText(R.string.activity_offline_title_bad_connection);
				subtitle.setText(R.string.activity_offline_subtitle_bad_connection);
			}

			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					retryConnection();
				}
			});

			help.setText(R.string.drawer_help);
			help.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SupportActivity.startWithAllArticles(OfflineActivity.this);
				}
			});

		} else {

			title.setText(R.string.activity_offline_title);
			if (isAuth) {
				subtitle.setText(R.string.activity_offline_subtitle);
			} else {
				subtitle.setText(R.string.activity_offline_subtitle_logged_out);
			}

			// Offline mode has no retry button; the connectivity receiver handles reconnection,
			// and the help text opens the network dialog.
			button.setVisibility(View.GONE);

			help.setText(R.string.activity_offline_join);
			help.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showConnectionDialog();
				}
			});


		}
	}

	/**
	 * Checks the network once. If it is available, LaunchActivity restarts startup; otherwise the
	 * plain offline screen replaces this one and watches connectivity. Either way this instance
	 * finishes.
	 */
	public final void retryConnection() {

		if (ClientAPI.getInstance().isNetworkAvailable(OfflineActivity.this)) {
			startActivity( LaunchActivity.createLaunchIntent(this) );
		} else {
			Intent offlineIntent = OfflineActivity.createOfflineIntent(this, UserAccountRepo.Companion.isLoggedIn() );
			startActivity(offlineIntent);
		}

		finish();
	}

	/**
	 * Builds a custom two-button dialog: the positive button opens Wi-Fi settings without
	 * dismissing, and the negative button dismisses it.
	 */
	public final void showConnectionDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_Dialog);
		// The dialog is created before its view so the negative listener can capture it.
		final AlertDialog dialog = builder.create();
		LayoutInflater inflater = LayoutInflater.from(OfflineActivity.this);
		View dialogView = inflater.inflate(R.layout.dialog_title_message_two_buttons, null);

		View buttonPositive = dialogView.findViewById(R.id.buttonPositive);
		buttonPositive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.openWifiSettings(OfflineActivity.this);
			}
		});
		View buttonNegative = dialogView.findViewById(R.id.buttonNegative);
		buttonNegative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.setView(dialogView);
		if (dialog.getWindow() != null) {
			WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
			wmlp.windowAnimations = R.style.AppThemeDialogAnimationSlide;
		}
		dialog.show();
	}

	/**
	 * Runs on every connectivity broadcast, including disconnects; it leaves only when the network
	 * is available.
	 */
	public class ConnectivityReceiver extends BroadcastReceiver {

		public ConnectivityReceiver() {}

		@Override public void onReceive (Context context, Intent intent) {

			// kick user out if connectivity return
			if ( ClientAPI.getInstance().isNetworkAvailable( OfflineActivity.this ) ) {
				startActivity( LaunchActivity.createLaunchIntent(OfflineActivity.this) );
				finish();
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		// Only offline mode watches connectivity; bad-connection mode relies on the retry button.
		if (!getIntent().getBooleanExtra(EXTRA_BOOLEAN_BAD_CONNECTION, false)) {

			// start connectivity observer
			IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
			connectivityReceiver=new ConnectivityReceiver();
			registerReceiver(connectivityReceiver,filter);
		}

		// start the bluetooth service
		try {
			BluetoothService.start(this);
		} catch (IllegalStateException e) {

			// A failed service start is logged and ignored, so the screen still shows.
			AppLog.errorThrowable(getClass().getSimpleName(), "error starting bt service", e);
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		// stop connectivity observer
		if (connectivityReceiver != null) {
			// Each onStart in offline mode registers a fresh receiver, so this unregister pairs
			// with that registration.
			unregisterReceiver(connectivityReceiver);
		}
	}

	public static final String EXTRA_BOOLEAN_BAD_CONNECTION = "EXTRA_BOOLEAN_BAD_CONNECTION";
	private static final String EXTRA_AUTHENTICATED = "EXTRA_AUTHENTICATED";
	private static final String EXTRA_INTEGER_BAD_CONNECTION_CODE = "EXTRA_INTEGER_BAD_CONNECTION_CODE";
	private static final String EXTRA_STRING_MESSAGE = "EXTRA_STRING_MESSAGE";
}
