/*
 * Shares an asset's image or video through the system chooser. When the asset has a local file
 * path, that file is offered directly through a FileProvider URI. Otherwise, or when FileProvider
 * rejects the local file, a ShareTask fetches the media in the background. It copies the media
 * into the app's external Pictures directory, writes EXIF for images, and passes the copy back to
 * shareFile. A loading message stays up while this runs and is closed by the delayed
 * dismissRunnable, by a failure, or by cancellation; detach cancels both the pending task and the
 * pending dismiss.
 */
package unnamed;

import com.rendania.client.R;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;

import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.model.AssetWrapper;
import com.rendania.client.ui.AuraActivity;
import com.rendania.client.util.AppMessages;
import com.rendania.frame.model.Asset;
import com.rendania.frame.model.DisplayableAsset;
import com.rendania.frame.util.AppLog;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class ShareController extends AssetClickListener {
    public final String       tag             = getClass().getSimpleName();
    /**
     * The most recently started background fetch; replaced on each fetch, and cancelled and
     * cleared by detach.
     */
    public       ShareTask    shareTask;
    /**
     * 15000 ms, the longest doInBackground waits for Glide to produce an image file.
     */
    public final long         timeoutMillis   = TimeUnit.SECONDS.toMillis(15);
    /**
     * 1000 ms, passed to MainThreadUtils.runAfterMinimumDelay together with the task's start time
     * before a result is delivered.
     */
    public final long         delayMillis     = TimeUnit.SECONDS.toMillis(1);
    /**
     * Analytics event names tracked on chooser launch or failure, each sent with source under
     * KEY_STRING_SOURCE.
     */
    public       String       successEvent;
    public       String       failureEvent;
    public       String       source;
    public final Handler      handler;
    /**
     * When true, shareFile does nothing; onAssetClick resets it to false on every click that
     * passes the throttle.
     */
    public       boolean      shareBlocked;
    /**
     * Starts at 0, so the first click always passes the one-second throttle because the current
     * time minus 0 far exceeds 1000.
     */
    public       long         lastShareTime   = 0;
    /**
     * Kept as a single instance so detach can remove exactly the callback that shareFile posted.
     */
    public       Runnable     dismissRunnable = new Runnable() {
        @Override
        public void run() {
            closeShareUi();
        }
    };

    public ShareController(AuraActivity activity, View container, AssetWrapper assetWrapper,
                           String success, String failure, String source) {
        super(activity, container, assetWrapper);
        successEvent = success;
        failureEvent = failure;
        this.source = source;
        // Bound to the main looper, so dismissRunnable runs on the UI thread whatever thread posts
        // it.
        handler      = new Handler(Looper.getMainLooper());
    }

    private void closeShareUi() {
        if (activity != null) {
            activity.hideLoadingDialog();
        }
    }

    /**
     * cancel(true) may interrupt a running doInBackground, and onCancelled then closes the loading
     * UI instead of a result being shared.
     */
    @Override
    public void detach() {
        super.detach();
        if (shareTask != null) {
            shareTask.cancel(true);
            shareTask = null;
        }
        handler.removeCallbacks(dismissRunnable);
    }

    @Override
    public void onAssetClick(AssetWrapper assetWrapper) {
        // Throttle example: with a last share at 10000 ms, a click at 10600 gives 600 < 1000 and
        // is ignored, while a click at 11000 gives 1000 and proceeds.
        long t = TimeUnit.SECONDS.toMillis(1);
        if ((System.currentTimeMillis() - lastShareTime) < t) {
            return;
        }
        shareBlocked = false;
        final String localFilePath = AssetUrlsKt.resolveLocalFilePath(assetWrapper.getRepresentativeAsset());
        HashMap<String, String> eventData = new HashMap<String, String>();
        eventData.put("isLocal", String.valueOf(localFilePath != null));

        if (localFilePath != null) {
            final File f = new File(localFilePath);
            // Null selects the default prompting text.
            showMessage(null);
            // true lets a FileProvider rejection fall back to a background copy.
            shareFile(f, true, assetWrapper.getRepresentativeAsset());

        } else {
            // The context is null when the activity is gone; the task uses it only to locate the
            // cache directory for a video download.
            shareTask = new ShareTask(assetWrapper.getRepresentativeAsset(), activity != null ? activity.getApplicationContext() : null);
            shareTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public final void showMessage(String message) {
        if (activity != null) {
            if (message == null) {
                message = activity.getString(R.string.str_prompting);
            }
            activity.showLoading(message, false);
        }
    }

    /**
     * lastShareTime is set before the attempt, so a failed share still throttles the next click.
     */
    public final void shareFile(File imageFile, boolean shouldFallbackToInternalShare, DisplayableAsset sharedAsset) {
        if (activity != null && !shareBlocked) {
            lastShareTime = System.currentTimeMillis();
            try {
                String authority = "com.rendania.client.provider";
                // FileProvider throws IllegalArgumentException when the file is outside the paths
                // configured for this authority; that case is handled below.
                Uri imageUri = FileProvider.getUriForFile(activity, authority, imageFile);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                shareIntent.setType("image/*");

                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                activity.startActivity(Intent.createChooser(shareIntent, "Open image with…"));
                // The loading message is closed one second after the chooser starts, not when the
                // user picks a target.
                handler.postDelayed(dismissRunnable, TimeUnit.SECONDS.toMillis(1));

                ClientAnalytics.getInstance().track(successEvent, new HashMap<String, Object>() {{
                    put(ClientAnalytics.KEY_STRING_SOURCE, source);
                }});

            } catch (ActivityNotFoundException anf) {
                AppLog.warn(getClass().getSimpleName(), "share e: " + anf);
                closeShareUi();

                ClientAnalytics.getInstance().track(failureEvent, new HashMap<String, Object>() {{
                    put(ClientAnalytics.KEY_STRING_SOURCE, source);
                }});
                AppMessages.showActivityMessage(activity.getString(R.string.str_somethings_wrong), activity, AppMessages.MessageDuration.SHORT).show();
            } catch (IllegalArgumentException iae) {
                AppLog.errorThrowable(tag, "FileProvider error while share [localFilePath: " + AssetUrlsKt.resolveLocalFilePath(sharedAsset) + "]", iae);
                closeShareUi();

                ClientAnalytics.getInstance().track(failureEvent, new HashMap<String, Object>() {{
                    put(ClientAnalytics.KEY_STRING_SOURCE, source);
                }});
                if (shouldFallbackToInternalShare) {
                    // false when the file was already fetched by a ShareTask, which prevents a fetch loop
                    shareTask = new ShareTask(sharedAsset, activity == null ? null : activity.getApplicationContext());
                    shareTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                } else {
                    AppMessages.showActivityMessage(activity.getString(R.string.str_somethings_wrong), activity, AppMessages.MessageDuration.SHORT).show();
                }
            }
        }
    }

    /**
     * onPreExecute records the start time and shows a message on the main thread, doInBackground
     * builds the file to share, and onPostExecute delivers it; onCancelled replaces onPostExecute
     * after a cancel.
     */
    public class ShareTask extends AsyncTask<Void, Void, File> {
        public long startTimeMillis;
        public final Context        context;
        public final DisplayableAsset asset;

        public ShareTask(DisplayableAsset asset, Context context) {
            this.asset = asset;
            this.context = context;
        }

        @Override
        public void onPreExecute() {
            startTimeMillis = System.currentTimeMillis();
            String message = null;
            if (activity != null) {
                // The message depends on whether the asset is a video; with no activity it stays
                // null, and showMessage then does nothing.
                message = asset.isVideo() ? activity.getString(R.string.sharing_scr_video): activity.getString(R.string.sharing_scr_image);
            }
            showMessage(message);
        }

        /**
         * Copies src into dest (note the argument order) in 1024-byte chunks until read stops
         * returning a positive count; both streams are closed even on failure.
         */
        public final void copyFile(File dest, File src) throws IOException {
            try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
                byte[] buffer = new byte[1024];
                int length;
                while ((length = in.read(buffer)) > 0) {
                    out.write(buffer, 0, length);
                }
            }
        }

        @Override
        public File doInBackground(Void... voids) {
            File file = null;
            // The outer activity is read once, so every later use in this method sees the same
            // reference.
            AuraActivity activity = ShareController.this.activity;
            if (activity == null) {
                AppLog.warn(tag, "error creating sharable file - null activity [identifier: " + asset.getIdentifier() + "]");
                return null;
            }
            if (asset.isVideo()) {
                // A local video file is preferred. A remote video is streamed into the cache as
                // share_video.mp4, and each download overwrites the previous one.
                if (AssetUrlsKt.resolveLocalFilePath(asset) != null) {
                    file = new File(AssetUrlsKt.resolveLocalFilePath(asset));
                } else if (asset instanceof Asset && ((Asset) asset).getVideoUrl() != null && context != null) {
                    File downloadFile = new File(context.getCacheDir(), "share_video.mp4");
                    URL videoUrl = ((Asset) asset).getVideoUrl();
                    try (InputStream inputStream = videoUrl.openStream();
                         DataInputStream dataInputStream = new DataInputStream(inputStream);
                         FileOutputStream fileOutputStream = new FileOutputStream(downloadFile)) {
                        int bufferSize = 4096;
                        byte[] buffer = new byte[bufferSize];
                        int bytesRead;
                        // read returns -1 at end of stream, which ends the copy.
                        while ((bytesRead = dataInputStream.read(buffer)) != -1) {
                            fileOutputStream.write(buffer, 0, bytesRead);
                        }
                        // a failure while closing the streams keeps the downloaded file
                        file = downloadFile;
                    } catch (IOException e) {
                        // file stays null here, so the task returns null and deliverResult shows
                        // the error message.
                        e.printStackTrace();
                    }
                }
                if (file == null) {
                    return null;
                }
                try {
                    // Copies the video to a fixed external name, which each later video share
                    // overwrites.
                    File imageFile = buildVideoFile(file, activity);
                    return imageFile;
                } catch (IOException e) {
                    AppLog.warn(tag, "error creating sharable file [identifier: " + asset.getIdentifier() + "][error: " + e.toString() + "]");
                    return null;
                }
            } else {
                try {
                    // Integer.MIN_VALUE requests the original size
                    file = com.bumptech.glide.Glide
                        .with(activity)
                        .download(asset)
                        .submit(
                            Integer.MIN_VALUE,
                            Integer.MIN_VALUE
                        )
                        .get(timeoutMillis, TimeUnit.MILLISECONDS);
                } catch (InterruptedException | ExecutionException | TimeoutException e) {
                    // Any failure or a wait beyond timeoutMillis leaves no file, and the task
                    // returns null.
                    AppLog.warn(tag, "error getting image [identifier: " + asset.getIdentifier() + "][error: " + e.toString() + "]");
                    file = null;
                }
                if (file == null) {
                    return null;
                }
                try {
                    File imageFile = buildImageFile(file, activity);
                    return imageFile;
                } catch (IOException e) {
                    AppLog.warn(tag, "error creating sharable file [identifier: " + asset.getIdentifier() + "][error: " + e.toString() + "]");
                    return null;
                }
            }
        }

        @Override
        public void onPostExecute(final File file) {
            // If the activity is gone, nothing is delivered and the loading UI is left as is.
            if (ShareController.this.activity == null) {
                return;
            }
            // deliverResult is handed over with the task's start time, so that delayMillis can be
            // measured from when the message first appeared.
            MainThreadUtils.runAfterMinimumDelay(startTimeMillis, delayMillis, new Runnable() {
                @Override
                public void run() {
                    deliverResult(file);
                }
            });
        }

        /**
         * The activity is checked again because time may have passed since onPostExecute. A null
         * file shows an error. Otherwise the file goes to shareFile with fallback false, so a
         * second FileProvider rejection shows an error instead of starting another fetch.
         */
        public final void deliverResult(File file) {
            if (ShareController.this.activity == null) {
                return;
            }
            if (file == null) {
                AppMessages.showActivityMessage(activity.getString(R.string.str_somethings_wrong), activity, AppMessages.MessageDuration.SHORT).show();
                closeShareUi();

            } else {
                shareFile(file, false, asset);
            }
        }

        @Override
        public void onCancelled() {
            closeShareUi();
        }

        /**
         * Writes to the fixed name "Share Video.mp4" in the external Pictures directory.
         */
        public final File buildVideoFile(File original, Context context) throws IOException {
            File imageCache = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Share Video.mp4");
            copyFile(imageCache, original);
            return imageCache;
        }

        /**
         * Deletes every earlier "Share Image" file, then copies the original under a new temp name
         * and writes GPS, date and size tags into it. createTempFile inserts generated characters
         * between the prefix and ".jpg", which is why old copies are matched by prefix only.
         */
        public final File buildImageFile(File original, Context context) throws IOException {
            File cacheDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            File[] files = cacheDir.listFiles((dir, name) -> isShareImage(dir, name));
            if (files != null) {
                Arrays.stream(files).forEach(File::delete);
            }

            File imageFile = File.createTempFile("Share Image", ".jpg", cacheDir);
            copyFile(imageFile, original);

            ExifInterface exifReader = new ExifInterface(imageFile.getAbsolutePath());
            if (asset.getLatitude() != null && asset.getLongitude() != null) {
                exifReader.setAttribute(ExifInterface.TAG_GPS_LATITUDE, toDmsRational(asset.getLatitude()));
                // Hemisphere references come from the sign, because toDmsRational drops it.
                exifReader.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, asset.getLatitude() < 0 ? "S" : "N");
                exifReader.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, toDmsRational(asset.getLongitude()));
                exifReader.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, asset.getLongitude() < 0 ? "W" : "E");
            }
            // getDateTaken is used as epoch milliseconds and formatted in the default time zone;
            // Locale.US keeps ASCII digits in the colon-separated EXIF layout.
            exifReader.setAttribute(ExifInterface.TAG_DATETIME, new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).format(new Date(asset.getDateTaken())));

            // Width and height are truncated to int before being written.
            exifReader.setAttribute(ExifInterface.TAG_IMAGE_WIDTH, String.valueOf((int) asset.getWidth()));
            exifReader.setAttribute(ExifInterface.TAG_IMAGE_LENGTH, String.valueOf((int) asset.getHeight()));
            // saveAttributes rewrites the copied file with the new tags; the original is
            // untouched.
            exifReader.saveAttributes();

            return imageFile;
        }

        /**
         * Converts an absolute coordinate to the EXIF degrees, minutes, seconds rational form,
         * with seconds in thousandths. Example: 37.7749 gives 37 degrees, 0.7749*60 = 46.494 gives
         * 46 minutes, and 0.494*60 = 29.64 gives about 29640/1000, so the result is about
         * "37/1,46/1,29640/1000".
         */
        public final String toDmsRational(double coord) {
            coord = Math.abs(coord);
            int degrees    = (int) coord;
            coord *= 60;
            coord -= (degrees * 60.0d);
            int minutes    = (int) coord;
            coord *= 60;
            coord -= (minutes * 60.0d);
            int seconds    = (int) (coord * 1000);
            return degrees + "/1," + minutes + "/1," + seconds + "/1000";
        }

        /**
         * Matches files made with the "Share Image" prefix used by buildImageFile, so earlier
         * shared copies can be deleted.
         */
        public static boolean isShareImage(File dir, String name) {
            return name.startsWith("Share Image");
        }
    }
}
