package com.rendania.client.ui.user_entry;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.rendania.client.R;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.imagesync.ImageServiceHelper;
import com.rendania.client.ui.SupportActivity;
import com.rendania.client.ui.UnsafeDeeplinkActivity;
import com.rendania.client.ui.permissions.PhotoPermissionActivity;
import com.rendania.client.util.AppMessages;
import com.rendania.client.util.AvatarCropHandler;
import com.rendania.client.views.AddAvatarView;
import com.rendania.frame.model.User;
import com.rendania.frame.util.AppLog;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import androidx.activity.result.ActivityResult;
import unnamed.InitTask;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import unnamed.UserAccountRepo;

/**
 * Lets a newly registered user choose, take, replace or skip a profile photo, then runs InitTask
 * and navigates to its result.
 */
public class UserEntryAvatarActivity extends Hilt_UserEntryAvatarActivity implements InitTask.InitUiCallback {

	@Inject public UserAccountRepo userSession;
	public AddAvatarView avatarView;
	public InitTask avatarTask;
	public ActivityResultLauncher<Intent> photoPickerLauncher;

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_user_entry_avatar);

		// This local has the same name as the injected field; the current-user checks here read
		// the companion, not the injected repo.
		UserAccountRepo.Companion userSession = UserAccountRepo.Companion;
		// Without a current user there is no name to show, so the screen closes at once.
		if (userSession.getCurrentUser() == null) {
			AppLog.assertFail("onCreateAfterInit current user null");
			finish();
			return;
		}

		Toolbar toolbar = findViewById(R.id.avatar_toolbar);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle(R.string.title_avatar_user_entry);
		}
		((TextView) findViewById(R.id.tv_name)).setText(userSession.getCurrentUser().getName());

		avatarView = findViewById(R.id.add_avatar_view);

		// The listener registers itself on both buttons in its constructor, so no reference to it
		// needs keeping.
		new AvatarActionListener((TextView) findViewById(R.id.tv_set_avatar),
				(TextView) findViewById(R.id.tv_skip));

		// AndroidX requires result launchers to be registered before the activity starts, hence
		// here in creation.
		photoPickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
				result -> onPhotoPicked(result));

		ClientAnalytics.getInstance().track(ClientAnalytics.AVATAR_CHOOSE_VIEW);
	}

	/**
	 * Only RESULT_OK continues to the save; any other result leaves the user on this screen.
	 */
	public final void onPhotoPicked(ActivityResult result){
		if (result.getResultCode() == Activity.RESULT_OK) {
			saveAvatarAndContinue();
		}
	}

	@Override
	public Context getContext() {
		return getApplicationContext();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Null until the first save attempt; the running task is released whenever the activity
		// stops.
		if (avatarTask != null) {
			avatarTask.release();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (avatarView != null) {
			avatarView.release();
		}
	}

	/**
	 * The progress dialog stays until onInitComplete, onLoggedOut or showUnsafeDeeplink hides
	 * it.
	 */
	public final void saveAvatarAndContinue() {
		showLoading(getString(R.string.please_wait), false);
		avatarTask = new InitTask(this, this, true);
		avatarTask.execute();
	}

	public final void checkPhoneNumberAndContinue() {
		User user = userSession.getCurrentUser();
		// Users with the phone-number feature see AddPhoneNumberActivity first; its result arrives
		// in onPhotoPicked, which saves only on RESULT_OK.
		if (user != null && user.hasAccess(User.Feature.TEXT_TO_FRAME_NUMBER_INPUT)) {

			Intent intent = AddPhoneNumberActivity.createIntentFor(this,
					true, false);
			photoPickerLauncher.launch(intent);
		} else {
			saveAvatarAndContinue();
		}
	}

	public boolean isAvatarRequired() { return false; }

	@Override
	public void onInitComplete(InitTask.InitState result) {
		hideLoadingDialog();
		result.navigate(this);
		ImageServiceHelper.startImageSync(this);
		finish();
	}

	@Override
	public void onLoggedOut() {
		hideLoadingDialog();
		AppMessages.Message2 error = AppMessages.showActivityMessageWithOptions(
				getString(R.string.registration_failure_message),
				UserEntryAvatarActivity.this,
				AppMessages.longOptions());
		error.show();
	}

	@Override
	public void showUnsafeDeeplink() {
		hideLoadingDialog();
		startActivity(UnsafeDeeplinkActivity.createIntent(this));
		ImageServiceHelper.startImageSync(this);
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.support_menu, menu);
		return true;
	}

	public static Intent createIntent(FragmentActivity activity) {
		return new Intent(activity, UserEntryAvatarActivity.class);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.support) {
			SupportActivity.startWithAllArticles(this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// An interrupted request delivers empty arrays and is ignored; otherwise only the first
		// result is read, as each request asks for one permission.
		if (permissions.length > 0) {
			boolean granted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
			if (granted) {
				// Take action depending on the permission granted
				switch (requestCode) {
					// 122 and 118 match requestCameraPermission and requestWriteStoragePermission;
					// posting defers the call until the view's queue runs it.
					case 122:
						avatarView.post(this::openCamera);
						break;
					case 118:
						avatarView.post(this::openGallery);
						break;
					// These two codes are passed through to the avatar view unchanged, as in
					// onActivityResult.
					case 71:
					case 72:
						avatarView.onPermissionResult(requestCode);
						break;
				}
			} else {
				// Permission denied
				AppMessages.showActivityMessage(getString(R.string.no_image_permission_message), this,
						AppMessages.MessageDuration.LONG).show();
			}
		}
	}

	public final void openCamera() {
		avatarView.onCameraGranted();
	}

	public final void openGallery() {
		avatarView.onWriteFilePermissionGranted();
	}

	/**
	 * Before a photo is set, the buttons mean choose and skip; after onDismiss, they mean continue
	 * and replace.
	 */
	public class AvatarActionListener implements AddAvatarView.Listener, View.OnClickListener {

		public TextView primaryButton;
		public TextView secondaryButton;
		public boolean avatarSet;

		public AvatarActionListener(TextView primaryButton, TextView secondaryButton) {
			this.primaryButton = primaryButton;
			this.secondaryButton = secondaryButton;
			primaryButton.setOnClickListener(this);
			secondaryButton.setOnClickListener(this);
		}

		@Override
		public void startCapture(Intent i) {
			// Code 2 is the take-photo branch in onActivityResult; startPicker uses 1 for the
			// choose-photo branch.
			startActivityForResult(i, 2);
		}

		@Override
		public void onAvatarUpdated() {
			// Flips both buttons to the continue and replace meanings used in onClick.
			avatarSet = true;
			primaryButton.setText(R.string.use_photo);
			secondaryButton.setText(R.string.replace_photo);
		}

		@Override
		public void requestCameraPermission() {
			ActivityCompat.requestPermissions(UserEntryAvatarActivity.this,
					(new String[]{Manifest.permission.CAMERA}), 122);
		}

		@Override
		public void requestPermission(int type) {
			PhotoPermissionActivity.startFromActivity(UserEntryAvatarActivity.this, type);
		}

		@Override
		public void onAvatarFailed() {
			// Image failed.
			AppMessages.showActivityMessageWithOptions("Failure to set profile picture",
					UserEntryAvatarActivity.this, AppMessages.longOptions()).show();
		}

		@Override
		public void startPicker(Intent i) {
			startActivityForResult(i, 1);
		}

		@Override
		public void requestWriteStoragePermission() {
			ActivityCompat.requestPermissions(UserEntryAvatarActivity.this,
					new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 118);
		}

		@Override
		public void onClick(View v) {
			if (v.equals(primaryButton)) {
				if (avatarSet) {
					ClientAnalytics.getInstance().track(ClientAnalytics.AVATAR_CHOOSE_NEXT);
					checkPhoneNumberAndContinue();
				} else {
					ClientAnalytics.getInstance().track(ClientAnalytics.AVATAR_CHOOSE_NEW);
					avatarView.showDialog(UserEntryAvatarActivity.this, this, "WelcomeAvatar");
				}
			} else if (v.equals(secondaryButton)) {
				if (avatarSet) {
					ClientAnalytics.getInstance().track(ClientAnalytics.AVATAR_CHOOSE_REPLACE);
					avatarView.showDialog(UserEntryAvatarActivity.this, this, "WelcomeAvatar");
				} else {
					ClientAnalytics.getInstance().track(ClientAnalytics.AVATAR_CHOOSE_SKIP);
					checkPhoneNumberAndContinue();
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 1) { // choose photo
				avatarView.setIsNewPhoto(false);
				// The picked URI is stored on the view first, then read back as the crop source.
				avatarView.setAvatarUriBeforeCrop(data.getData());
				startCrop(avatarView.getAvatarUriBeforeCrop());
			} else if (requestCode == 2) { // take photo
				avatarView.setIsNewPhoto(true);
				// A camera capture crops from the view's own avatar URI rather than from the
				// returned intent.
				avatarView.setAvatarUriBeforeCrop(avatarView.getAvatarUri());
				startCrop(avatarView.getAvatarUriBeforeCrop());
			} else if (requestCode == 72 || requestCode == 71) { // permission
				avatarView.onPermissionResult(requestCode);
			}
		}

		// Checked outside the RESULT_OK block so result code 204 reaches the failure branch; any
		// other code, such as a cancel, does nothing.
		if (requestCode == 203) {
			CropImage.ActivityResult result = CropImage.getActivityResult(data);

			if (resultCode == Activity.RESULT_OK) {
					AvatarCropHandler.handleCropResult(this, result, avatarView);
			} else if (resultCode == 204) {
				Map<String, Object> properties = new HashMap<String, Object>() {{
					put(ClientAnalytics.KEY_STRING_SOURCE, "SetupAvatar");
				}};
				ClientAnalytics.getInstance().track("Avatar: CropFailed", properties);
				AppMessages.Message2 error = AppMessages.showActivityMessageWithOptions(
						getString(R.string.cropping_failed_message), this, AppMessages.longOptions());
				error.show();
			}
		}
	}

	private void startCrop(Uri uri) {
		CropImage.activity(uri).setAllowRotation(false)
				.setAllowFlipping(false)
				.setAllowCounterRotation(false)
				.setFixAspectRatio(true)
				.setScaleType(CropImageView.ScaleType.FIT_CENTER)
				.setActivityTitle(getResources().getString(R.string.select_avatar))
				.start(this);
	}
}
