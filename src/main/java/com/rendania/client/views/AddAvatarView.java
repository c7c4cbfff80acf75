/*
 * Shows the account's avatar in a round card and replaces it with a gallery image or a camera
 * photo. showDialog stores the host Listener and an analytics source, then the dialog buttons run
 * chooseExisting or chooseNew, which ask the host for a missing runtime permission or hand it an
 * intent to launch. The host reports back through onPermissionResult, onCameraGranted,
 * onWriteFilePermissionGranted and onExistingPhotoResult. A picked image is orientation-corrected,
 * shown at once and uploaded on a new thread by S3UploadTask, and a key from onUploadKeyAssigned
 * is sent to the user API. The fields currentSource, loadThread and uploadCall hold the upload in
 * flight, and release clears the listener so later callbacks stop.
 */
package com.rendania.client.views;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;

import com.amazonaws.services.s3.AmazonS3Client;
import com.bumptech.glide.Glide;
import com.rendania.client.R;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.data.ClientData;
import com.rendania.client.util.ClientAPI;
import com.rendania.frame.model.Frame;
import com.rendania.frame.model.User;
import com.rendania.frame.util.APIClient;
import com.rendania.frame.util.AppLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import android.media.ExifInterface;
import unnamed.ImageItem;
import unnamed.MainThreadUtils;
import unnamed.PermissionStore;
import unnamed.PhotoFileCreator;
import com.bumptech.glide.request.RequestOptions;
import unnamed.ResizedImage;
import unnamed.S3ClientFactory;
import unnamed.S3ClientProvider;
import unnamed.S3UploadTask;
import unnamed.UploadItem;
import unnamed.UploadableMedia;

/**
 * Implements both S3ClientProvider and UploadableMedia.UploadListener, and passes itself to
 * S3UploadTask and to each source it builds.
 */
public class AddAvatarView extends FrameLayout implements S3ClientProvider, UploadableMedia.UploadListener {

    //region Callback Interface

    public interface Listener {
        /**
         * Called after the server accepts the new avatar file name and the returned user has been
         * shown.
         */
        void onAvatarUpdated();

        /**
         * Called by showError for every failure; the numeric reason only goes to analytics, not to
         * the host.
         */
        void onAvatarFailed();

        /**
         * Asked by chooseNew when CAMERA is not granted; onCameraGranted reruns chooseNew once the
         * grant arrives.
         */
        void requestCameraPermission();

        /**
         * Receives an ACTION_IMAGE_CAPTURE intent whose EXTRA_OUTPUT is a FileProvider URI for a
         * freshly created file.
         */
        void startCapture(Intent intent);

        /**
         * Receives a chooser wrapping an ACTION_GET_CONTENT intent for openable image content.
         */
        void startPicker(Intent intent);

        /**
         * Gets 72 from chooseExisting and 71 from chooseNew; onPermissionResult sends 72 back to
         * chooseExisting and any other code to chooseNew.
         */
        void requestPermission(int requestCode);

        /**
         * Asked only below Android R, when WRITE_EXTERNAL_STORAGE is missing;
         * onWriteFilePermissionGranted reruns chooseNew afterwards.
         */
        void requestWriteStoragePermission();
    }

    //endregion


    //region Private Variables

    CardView outerCard;
    CardView innerCard;

    ImageView avatarImage;
    /**
     * Visible while uploading and also in the error state; onUploadStateChanged hides it only when
     * neither applies.
     */
    View progressView;
    View primaryView;
    /**
     * Shown in the error state and wired to retry in initView.
     */
    View secondaryView;

    /**
     * The user-update request from onUploadKeyAssigned, cancelled by startLoad and release.
     */
    private Call uploadCall;
    /**
     * Last source passed to startLoad; retry builds a fresh copy of it.
     */
    private UploadableMedia currentSource;
    private Thread loadThread;

    private Listener listener;
    /**
     * Analytics source label set by showDialog and attached to tracked events.
     */
    private String source;

    /**
     * The choice dialog; chooseExisting and chooseNew dismiss and clear it before doing anything
     * else.
     */
    private AlertDialog dialog;

    /**
     * Width of the ring between the outer and inner cards, in pixels, used by onLayout.
     */
    private float borderPadding;
    /**
     * Absolute path of the file created for the latest camera capture.
     */
    private String tempFilePath;

    /**
     * Content URI of that same capture file, readable through getAvatarUri.
     */
    private Uri avatarUri;
    private Uri avatarUriBeforeCrop;
    private boolean newPhoto;

    //endregion


    //region Constructors

    public AddAvatarView(Context context) {
        super(context);
        // All three constructors funnel into initView, so inflation and the avatar load happen
        // however the view is created.
        initView();
    }

    public AddAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AddAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    //endregion


    //region Private Methods

    private void initView() {
        // Inflates into this view with attachToRoot true before the lookups, since findViewById
        // searches the inflated subtree.
        LayoutInflater.from(getContext()).inflate(R.layout.view_avatar_add, this, true);

        this.outerCard = (CardView) findViewById(R.id.card_outer);
        this.innerCard = (CardView) findViewById(R.id.card_inner);
        this.avatarImage = (ImageView) findViewById(R.id.avatar_image);
        this.progressView = findViewById(R.id.progress_loading);
        this.primaryView = findViewById(R.id.text_primary);
        this.secondaryView = findViewById(R.id.text_secondary);
        // getDimension returns pixels, matching the pixel width onLayout works with.
        this.borderPadding = getResources().getDimension(R.dimen.screen_margin);

        // Loads the stored avatar only when there is a current user with an avatar file name;
        // otherwise the layout's default image stays.
        User user = ClientData.getInstance().getAccountManager().getCurrentUser();
        if(user != null && user.getAvatarFileName() != null) {
            Glide.with(avatarImage).load(new ImageItem(null, user.getAvatarFileName()))
                    .into(avatarImage);
        }

        // Tapping the error-state text restarts the last upload.
        this.secondaryView.setOnClickListener(v -> onRetryClick(v));
    }

    private void onRetryClick(View view) {
        retry();
    }

    private void setAvatarUri(Uri avatarUri) {
        this.avatarUri = avatarUri;
    }

    /**
     * Reruns chooseNew, so the remaining permission checks or the capture itself follow the write
     * grant.
     */
    public void onWriteFilePermissionGranted() {
        ClientAnalytics.getInstance().track("Avatar: WriteFilePermissionGranted",
                new HashMap<String, Object>() {
                    {
                        put(ClientAnalytics.KEY_STRING_SOURCE, source);
                    }
                });
        chooseNew();
    }

    /**
     * Must run before either choose path, since both return early while listener is null; it also
     * sets the source reported by later analytics.
     */
    public void showDialog(Context context, Listener listener, final String source) {
        this.listener = listener;
        this.source = source;

        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_add_photo, null,
                false);

        contentView.findViewById(R.id.choose_existing)
                .setOnClickListener(v -> onChooseExistingClick(v));
        contentView.findViewById(R.id.choose_new)
                .setOnClickListener(v -> onChooseNewClick(v));

        // The dialog is kept so whichever option is taken can dismiss it.
        dialog = new AlertDialog.Builder(context, R.style.DialogTheme)
                .setView(contentView)
                .show();

        ClientAnalytics.getInstance().track("Avatar: DialogShown",
                new HashMap<String, Object>() {
                    {
                        put(ClientAnalytics.KEY_STRING_SOURCE, source);
                    }
                });
    }

    /**
     * Stops any earlier source, thread and user-update request first, so only the newest image can
     * reach the server.
     */
    private void startLoad(UploadableMedia uploadSource) {
        if (currentSource != null) {
            currentSource.cancel();
        }
        if (loadThread != null) {
            loadThread.interrupt();
        }
        if (uploadCall != null) {
            uploadCall.cancel();
        }

        currentSource = uploadSource;

        // The task runs on a plain new thread with the source's own key, and receives this view as
        // its third argument.
        S3UploadTask task = new S3UploadTask(uploadSource, uploadSource.getKey(), this);
        loadThread = new Thread(task);
        loadThread.start();
    }

    /**
     * Rotates the bitmap by its EXIF data, then shows and uploads that same corrected bitmap, so
     * preview and upload match.
     */
    private void applyBitmap(ExifInterface exifReader, final Bitmap bitmap) {
        final Bitmap fixedBitmap = UploadableMedia.fixOrientation(exifReader, bitmap);
        avatarImage.setImageBitmap(fixedBitmap);

        startLoad(new BitmapSource(fixedBitmap));
    }

    /**
     * The reason goes only to analytics; the listener just gets onAvatarFailed, and nothing is
     * called if release already cleared it.
     */
    private void showError(final int reason) {
        ClientAnalytics.getInstance().track("Avatar: Error",
                new HashMap<String, Object>() {
                    {
                        put(ClientAnalytics.KEY_STRING_SOURCE, source);
                        put(ClientAnalytics.KEY_STRING_REASON, reason);
                    }
                });

        if (listener != null) {
            listener.onAvatarFailed();
        }
    }

    /**
     * Switches the views to the error state, which shows the retry text, then reports reason 1.
     */
    private void onLoadFailed() {
        onUploadStateChanged(false, true);
        showError(1);
    }

    //endregion


    //region Ui Internal Methods

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Radii are recomputed only when the size changes. Example: width 200 px and borderPadding
        // 16 px give an outer radius of 100 and an inner radius of (200 - 32) / 2 = 84, so a
        // square card becomes a circle with a 16 px ring.
        if (changed) {
            this.outerCard.setRadius(getWidth() / 2f);
            this.innerCard.setRadius((getWidth() - borderPadding * 2) / 2);
        }
    }

    //endregion


    //region Ui Events

    private void onChooseExistingClick(View view) {
        chooseExisting();
    }

    private void onChooseNewClick(View view) {
        chooseNew();
    }

    private void retry() {
        // Nothing to retry after release or before any image was chosen.
        if (listener == null || currentSource == null) {
            return;
        }

        ClientAnalytics.getInstance().track("Avatar: Retry",
                new HashMap<String, Object>() {
                    {
                        put(ClientAnalytics.KEY_STRING_SOURCE, source);
                    }
                });

        // A fresh source is built from the same bitmap or URI because startLoad cancels
        // currentSource, which would otherwise be the very object being restarted.
        if (currentSource instanceof BitmapSource) {
            startLoad(new BitmapSource(
                    ((BitmapSource) currentSource).bitmap));
        } else if (currentSource instanceof UriSource) {
            startLoad(new UriSource(
                    ((UriSource) currentSource).uri));
        }
    }

    //endregion


    //region Public Methods

    public void release() {
        // A null listener is what the choose paths and the API callbacks treat as the view being
        // gone.
        this.listener = null;

        if (currentSource != null) {
            currentSource.cancel();
            currentSource = null;
        }
        if (loadThread != null) {
            loadThread.interrupt();
            loadThread = null;
        }
        if (this.uploadCall != null) {
            this.uploadCall.cancel();
        }
    }

    /**
     * Request code 72 comes from chooseExisting; every other code, such as 71 from chooseNew,
     * resumes the camera flow.
     */
    public void onPermissionResult(final int requestCode) {
        ClientAnalytics.getInstance().track("Avatar: CameraPermissionGranted",
                new HashMap<String, Object>() {
                    {
                        put(ClientAnalytics.KEY_STRING_SOURCE, source);
                        put(ClientAnalytics.KEY_TYPE,
                                requestCode == 72
                                        ? "existing"
                                        : "new");
                    }
                });

        if (requestCode == 72) {
            chooseExisting();
        } else {
            chooseNew();
        }
    }

    /**
     * Reruns chooseNew, which then moves on to the file permission checks or the capture.
     */
    public void onCameraGranted() {
        ClientAnalytics.getInstance().track("Avatar: CameraPermissionGranted",
                new HashMap<String, Object>() {
                    {
                        put(ClientAnalytics.KEY_STRING_SOURCE, source);
                    }
                });
        chooseNew();
    }

    /**
     * Without a data URI it logs and reports reason 7; otherwise the content behind the URI is
     * opened twice.
     */
    public void onExistingPhotoResult(final Intent data, boolean isNewPhoto, final String source) {
        trackChoice(isNewPhoto, source);

        if (data != null && data.getData() != null) {
            Uri uri = data.getData();
            InputStream stream = null;
            try {
                // get bitmap from uri: decoded from the resolver's stream, as the deprecated
                // MediaStore.Images.Media.getBitmap does
                Bitmap bmp;
                // decodeStream consumes the first stream, so the EXIF header is read from a second
                // stream opened on the same URI.
                try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                    bmp = BitmapFactory.decodeStream(in);
                }

                // get exif info
                stream = getContext().getContentResolver().openInputStream(uri);
                // A null second stream reports reason 8; an IOException while opening or reading
                // either stream reports reason 9.
                if (stream != null) {
                    final ExifInterface exif = new ExifInterface(stream);
                    applyBitmap(exif, bmp);
                } else {
                    showError(8);
                    AppLog.warn(this.getClass().getSimpleName(), "onSuccessResultForExisting input stream null");
                }
            } catch (IOException e) {
                showError(9);
                AppLog.warnThrowable(this.getClass().getSimpleName(), "onSuccessResultForExisting error", e);
            } finally {
                // Only the second stream needs closing here; the first is closed by
                // try-with-resources.
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            AppLog.assertFail("onSuccessResultForExisting but null data");
            showError(7);
        }
    }

    public void setAvatarUriBeforeCrop(Uri uri) { avatarUriBeforeCrop = uri; }

    public Uri getAvatarUriBeforeCrop() { return avatarUriBeforeCrop; }

    public Uri getAvatarUri() { return avatarUri; }

    public void setIsNewPhoto(boolean isNewPhoto) { newPhoto = isNewPhoto; }

    public boolean getIsNewPhoto() { return newPhoto; }

    //endregion


    //region S3 Methods

    @Override
    public AmazonS3Client getS3Client() {
        // Hands the upload task whatever S3ClientFactory.create builds for this context.
        return S3ClientFactory.create(getContext());
    }

    @Override
    public void onUploadItem(UploadItem uploadItem) {

    }

    @Override
    public void onUploadStarted() {
        showError(2);
    }

    @Override
    public void onUploadStateChanged(boolean isUploading, boolean isError) {
        // Three states: uploading shows the primary text and progress view; error hides the
        // primary text, shows the retry text and keeps progress visible; neither hides only the
        // progress view, leaving the texts as they were.
        if (isUploading || isError) {
            if (isUploading) {
                primaryView.setVisibility(View.VISIBLE);
                secondaryView.setVisibility(View.GONE);
            } else {
                primaryView.setVisibility(View.GONE);
                secondaryView.setVisibility(View.VISIBLE);
            }
            progressView.setVisibility(View.VISIBLE);
        } else {
            progressView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onUploadKeyAssigned(String key) {
        // Sends the uploaded file's key as avatar_file_name in a user update; the returned Call is
        // kept so startLoad and release can cancel it.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("avatar_file_name", key);
        } catch (JSONException e) {
            e.printStackTrace();

            // The failure is posted to MainThreadUtils instead of changing the views inline.
            MainThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    onLoadFailed();
                }
            });

            // Stops here, since no request body could be built.
            return;
        }

        this.uploadCall = ClientAPI.getInstance().updateUser(jsonObject, new APIClient.ListCallback<User>() {

            // Runs from the runnable posted in handle; the current drawable is the Glide
            // placeholder, so the old picture stays up until the new one loads.
            public void onUserUpdated(final User user) {
                if(user != null) { Glide.with(avatarImage).load(new ImageItem(null, user.getAvatarFileName()))
                            .apply(new RequestOptions()
                                    .placeholder(avatarImage.getDrawable()))
                            .into(avatarImage); }
                if (listener != null) {
                    listener.onAvatarUpdated();
                }
                // Hides the progress view once the new avatar is in place.
                onUploadStateChanged(false, false);
            }

            // Reports reason 2 and switches to the error state so the retry text appears.
            public void onUserUpdateFailed() {
                showError(2);
                onUploadStateChanged(false, true);
            }

            @Override
            public void handle(Frame apiFrame, List<User> data) {
                // Expects at least one user in the response, since get(0) throws
                // IndexOutOfBoundsException on an empty list.
                final User user = data.get(0);
                if (user != null) {
                    // The user is stored before the liveness check, so the account keeps the new
                    // avatar even if this view was released meanwhile.
                    ClientData.getInstance().getAccountManager().setCurrentUser(user, AddAvatarView.this.getContext());
                } else {
                    AppLog.assertFail("handle success for user update, but user is null");
                }

                if (listener == null) {
                    // no longer alive
                    return;
                }

                ClientAnalytics.getInstance().track("Avatar: Success",
                        new HashMap<String, Object>() {
                            {
                                put(ClientAnalytics.KEY_STRING_SOURCE, source);
                            }
                        });

                // The view update is posted to MainThreadUtils instead of running inline.
                MainThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        onUserUpdated(user);
                    }
                });
            }

            @Override
            public void handleError(APIClient.APIException e) {
                // Errors after release are dropped; otherwise the failure is posted the same way
                // as the success path.
                if (listener == null) {
                    // no longer alive
                    return;
                }

                MainThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        onUserUpdateFailed();
                    }
                });
            }
        });
    }
    //endregion


    //region Private Interface Methods

    private void trackChoice(boolean isNewChoice, final String source) {
        // Picks the event name from isNewChoice and uses the source argument rather than the
        // field.
        if (isNewChoice) {
            ClientAnalytics.getInstance().track("Avatar: ChooseNewPerformed",
                    new HashMap<String, Object>() {
                        {
                            put(ClientAnalytics.KEY_STRING_SOURCE, source);
                        }
                    });
        } else {
            ClientAnalytics.getInstance().track("Avatar: ChooseExistingPerformed",
                    new HashMap<String, Object>() {
                        {
                            put(ClientAnalytics.KEY_STRING_SOURCE, source);
                        }
                    });
        }
    }

    private void chooseExisting() {
        ClientAnalytics.getInstance().track("Avatar: ChooseExistingClicked",
                new HashMap<String, Object>() {
                    {
                        put(ClientAnalytics.KEY_STRING_SOURCE, source);
                    }
                });

        // The dialog is dismissed even when the view was released, since this happens before the
        // listener check.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        if (listener == null) {
            // no longer alive
            return;
        }

        PermissionStore permissionStore = new PermissionStore(getContext());
        boolean hasPermission;

        // Gallery read access: on API 34 and up either full or user-selected media access counts,
        // on 33 READ_MEDIA_IMAGES, and below that READ_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= 34) {
            hasPermission =
                    permissionStore.isPermissionGranted(
                            Manifest.permission.READ_MEDIA_IMAGES) ||
                            permissionStore.isPermissionGranted(
                                    Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
        } else if (Build.VERSION.SDK_INT == 33) {
            hasPermission =
                    permissionStore.isPermissionGranted(
                            Manifest.permission.READ_MEDIA_IMAGES);
        } else {
            hasPermission =
                    permissionStore.isPermissionGranted(
                            Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (hasPermission) {
            // CATEGORY_OPENABLE limits results to content that can be opened as a stream, which
            // onExistingPhotoResult needs for openInputStream.
            Intent photoPickerIntent = new Intent();
            photoPickerIntent.setType("image/*");
            photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
            photoPickerIntent.addCategory(Intent.CATEGORY_OPENABLE);
            listener.startPicker(Intent.createChooser(photoPickerIntent,
                    getResources().getString(R.string.choose_avatar)));
        } else {
            // requires runtime permission
            ClientAnalytics.getInstance().track("Avatar: RequestFilePermission",
                    new HashMap<String, Object>() {
                        {
                            put(ClientAnalytics.KEY_STRING_SOURCE, source);
                        }
                    });
            // 72 tags this request so onPermissionResult returns to chooseExisting once it is
            // granted.
            listener.requestPermission(72);
        }
    }

    private void chooseNew() {
        ClientAnalytics.getInstance().track("Avatar: ChooseNewClicked",
                new HashMap<String, Object>() {
                    {
                        put(ClientAnalytics.KEY_STRING_SOURCE, source);
                    }
                });

        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
        }

        if (listener == null) {
            // no longer alive
            return;
        }

        PermissionStore permissionStore = new PermissionStore(getContext());
        // Checks camera, read and write access, then requests only the first one missing; each
        // grant callback reruns this method, so the rest are asked one per pass.
        boolean hasCameraPermission = permissionStore.isPermissionGranted(Manifest.permission.CAMERA);
        boolean hasFilePermission;

        if (Build.VERSION.SDK_INT >= 34) {
            hasFilePermission =
                    permissionStore.isPermissionGranted(
                            Manifest.permission.READ_MEDIA_IMAGES) ||
                            permissionStore.isPermissionGranted(
                                    Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
        } else if (Build.VERSION.SDK_INT == 33) {
            hasFilePermission =
                    permissionStore.isPermissionGranted(
                            Manifest.permission.READ_MEDIA_IMAGES);
        } else {
            hasFilePermission =
                    permissionStore.isPermissionGranted(
                            Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        // Write access counts as granted from Android R (API 30) on. Example: on API 29 with
        // camera and read granted but not write, requestWriteStoragePermission is called and
        // onWriteFilePermissionGranted later reruns the checks.
        boolean hasFileWritePermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ||
                permissionStore.isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (!hasCameraPermission) {
            // requires runtime permission
            ClientAnalytics.getInstance().track("Avatar: RequestCameraPermission",
                    new HashMap<String, Object>() {
                        {
                            put(ClientAnalytics.KEY_STRING_SOURCE, source);
                        }
                    });
            listener.requestCameraPermission();
        } else if (!hasFilePermission) {
            // requires runtime permission
            ClientAnalytics.getInstance().track("Avatar: RequestFilePermission",
                    new HashMap<String, Object>() {
                        {
                            put(ClientAnalytics.KEY_STRING_SOURCE, source);
                        }
                    });
            listener.requestPermission(71);
        } else if (!hasFileWritePermission) {
            // requires runtime permission
            ClientAnalytics.getInstance().track("Avatar: RequestWriteFilePermission",
                    new HashMap<String, Object>() {
                        {
                            put(ClientAnalytics.KEY_STRING_SOURCE, source);
                        }
                    });
            listener.requestWriteStoragePermission();
        } else {
            // the camera app writes into a file shared through the FileProvider
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The UUID name becomes the temp file's prefix, so createTempFile adds its own random
            // part and the .jpg suffix after it.
            String fileName = String.format("%s.jpg", UUID.randomUUID().toString());
            File storageDirectory = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);

            try {
                File photoFile = File.createTempFile(fileName, ".jpg", storageDirectory);
                // The authority must match a FileProvider declared as the package name plus
                // .provider, otherwise getUriForFile throws IllegalArgumentException.
                Uri photoUri =
                        FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".provider", photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                // Path and URI are stored before the capture starts, so they name the file the
                // camera app will write.
                tempFilePath = photoFile.getAbsolutePath();
                setAvatarUri(photoUri);
                listener.startCapture(takePictureIntent);
            } catch (IOException e) {
                AppLog.warnThrowable(this.getClass().getSimpleName(), "onTakeNew error making file", e);
                // A failed file creation reports reason 4 and the camera is never launched.
                showError(4);
            }
        }
    }
    //endregion


    //region Inner Classes

    private class BitmapSource extends UploadableMedia {
        /**
         * Kept so retry can build a new source from the same bitmap.
         */
        private final Bitmap bitmap;

        public BitmapSource(Bitmap bitmap) {
            super("avatars", AddAvatarView.this);
            this.bitmap = bitmap;
        }

        @Override
        public File createLocalFile() throws FileNotFoundException {
            // Writes the in-memory bitmap to a file through PhotoFileCreator for upload.
            return PhotoFileCreator.saveBitmap(AddAvatarView.this.getContext(), bitmap);
        }
    }

    private class UriSource extends UploadableMedia {
        /**
         * Kept so retry can build a new source from the same URI.
         */
        private Uri uri;

        public UriSource(Uri uri) {
            super("avatars", AddAvatarView.this);
            this.uri = uri;
        }

        @Override
        public File createLocalFile() throws IOException {
            // Resizes the image behind the URI, passing 1536 for both dimensions and 0, and
            // returns null when resizing yields nothing.
            ResizedImage resizedImage = PhotoFileCreator.resizeImage(AddAvatarView.this.getContext(), uri,
                    1536.0f, 1536.0f,
                    0);
            return resizedImage != null ? resizedImage.getFile() : null;
        }
    }

    //endregion
}
