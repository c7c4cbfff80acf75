/*
 * Runs as a WorkManager job that shows a local notification about one suggestion. It reads a
 * suggestion id and frame name from the job's input data, then loads the matching row from the
 * Store's suggestion table. It ends with success and no notification when the id or the row is
 * missing, or when local notifications are turned off in preferences. Otherwise it builds the
 * title and text and tries to fetch the suggestion's first asset as a bitmap through Glide, for a
 * big-picture style. It then posts the notification with an intent that opens the launch activity
 * and records a click analytic.
 */
package com.rendania.client.notifications;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.util.TypedValue;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.rendania.client.R;
import com.rendania.client.analytics.AEvent;
import com.rendania.client.model.Store;
import com.rendania.client.model.Suggestion;
import com.rendania.client.ui.AuraActivity;
import com.rendania.client.ui.LaunchActivity;
import com.rendania.frame.model.DisplayableAsset;
import com.rendania.frame.util.AppLog;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.concurrent.ExecutionException;

import unnamed.AppPrefs;
import unnamed.AssetCacheKey;
import androidx.core.app.NotificationCompat;
import unnamed.RectCropTransformation;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import unnamed.SuggestionAssetLoader;

/**
 * This worker handles the display of a "recommendation available" pop-up notification to users.
 */
public class RecommendationNotificationWorker extends Worker {

	public RecommendationNotificationWorker(Context context, WorkerParameters params) {
		super(context, params);
	}

	@Override
	public Result doWork() {
		String frameName = getInputData().getString("DATA_STRING_FRAME_NAME");
		// -1 is the default when the key is absent, and the check below treats it as no id given.
		long suggestionId = getInputData().getLong("DATA_LONG_SUGGESTION_ID", -1);

		if (suggestionId == -1) {
			AppLog.assertFail("RecommendationNotificationWorker w/ no suggestion id found");
			// Returns success rather than failure or retry, so WorkManager does not run the job
			// again for input that can never succeed.
			return Result.success();
		}

		Store store = Store.getInstance(getApplicationContext());

		Suggestion suggestion;

		String whereArg = String.valueOf(suggestionId);
		// The cursor is closed by try-with-resources, and only the first matching row is read. A
		// null or empty cursor yields no suggestion.
		try (Cursor cursor = store.getReadableDatabase().query("suggestion", null, "_id = ?",
				new String[] {whereArg}, null, null, null)) {
			suggestion = (null != cursor && cursor.moveToFirst()) ? new Suggestion(cursor) : null;
		}

		if (suggestion == null) {
			AppLog.assertFail(
					"RecommendationNotificationWorker w/ no suggestion found for id " + suggestionId);
			return Result.success();
		}

		boolean localNotificationsEnabled =
				AppPrefs.getPrefs(getApplicationContext())
						.getBoolean("PREFERENCE_SHOW_LOCAL_NOTIFICATIONS", true);
		// The preference defaults to true, so notifications are shown unless it has been set to
		// false.
		if (!localNotificationsEnabled) return Result.success();

		// Build the recommendation notification
		String title =
				getApplicationContext()
						.getString(
								R.string.notification_title_suggestion,
								new SimpleDateFormat("MMM dd, yyyy").format(suggestion.getStartDate()));
		String desc =
				getApplicationContext()
						.getString(
								R.string.notification_desc_suggestion, suggestion.getNumAssets(), frameName);

		NotificationCompat.Builder notificationBuilder =
				ReceiveNotificationService.buildNotificationBuilder(
						getApplicationContext(),
						title,
						desc,
						"default_notification_channel");

		NotificationManager notificationManager =
				(NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

		Bitmap smallIcon = null;
		List<DisplayableAsset> thumbs =
				SuggestionAssetLoader.loadAssets(suggestionId, 1, store);
		if (!thumbs.isEmpty()) {
			DisplayableAsset displayableAsset = thumbs.get(0);
			float maxWidth = Resources.getSystem().getDisplayMetrics().widthPixels;

			// Constrain the notification image to 450 dp
			float maxDp = 450f;
			float maxPx =
					TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, maxDp, getApplicationContext().getResources().getDisplayMetrics());

			// The bitmap is requested as a square whose side is the smaller of the screen width in
			// pixels and 450 dp in pixels. At density 3, 450 dp is 1350 px, so a 1080 px wide
			// screen requests 1080 x 1080; at density 2, a 1440 px screen is capped at 900 x 900.
			maxWidth = maxWidth > maxPx ? maxPx : maxWidth;

			AssetCacheKey assetKey =
					new AssetCacheKey(displayableAsset, null);
			try {
				RequestBuilder<Bitmap> request =
						com.bumptech.glide.Glide.with(getApplicationContext())
								.asBitmap()
								.load(assetKey)
								.apply(
										new RequestOptions()
												.transform(new RectCropTransformation(null, assetKey)));

				// get() blocks this worker thread until Glide delivers the bitmap. On an execution
				// error or interruption, smallIcon stays null and the notification is posted
				// without a picture.
				smallIcon = request.submit((int) maxWidth, (int) maxWidth).get();
			} catch (ExecutionException | InterruptedException e) {
				e.printStackTrace();
			}

			// Configure notification to use image thumbnail
			if (smallIcon != null) {
				notificationBuilder.setStyle(
						new NotificationCompat.BigPictureStyle().setSummaryText(desc).bigPicture(smallIcon).bigLargeIcon(smallIcon));
				notificationBuilder.setLargeIcon(smallIcon);
			}
		}

		if (notificationManager != null) {
			Intent intent = LaunchActivity.createLaunchIntent(getApplicationContext());
			AuraActivity.putInitialAnalytic(
					intent,
					new AEvent.Recommendations.Clicked().getName());

			// Request code 0 with FLAG_UPDATE_CURRENT means a later run reuses the same pending
			// intent and replaces its extras.
			PendingIntent pendingIntent =
					PendingIntent.getActivity(
							getApplicationContext(),
							0,
							intent,
							PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
			notificationBuilder.setContentIntent(pendingIntent);
			// The id is fixed, so each new notification from this worker replaces the previous one
			// instead of stacking.
			notificationManager.notify(
					231, notificationBuilder.build());
		}

		return Result.success();
	}
}
