/*
 * Scans gift QR codes with the camera and looks up the matching order item. With camera
 * permission, the view shows the preview, builds a barcode detector and camera source, and starts
 * the source on resume. Without it, a permission panel appears whose button either requests the
 * permission or opens the app's settings. Each detected barcode gets its own tracker, which posts
 * it through MainThreadUtils once its box lies within the preview. QrCodeHandler then checks the
 * value against the accepted URLs, extracts the token and sends one lookup at a time, handing a
 * found item to giftSetupInterface.
 */
package com.rendania.client.ui.add_frame.gift_setup;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;

import com.rendania.client.R;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.ui.AuraActivity;
import com.rendania.client.ui.SupportActivity;
import com.rendania.client.util.AppMessages;
import com.rendania.client.util.ClientAPI;
import com.rendania.client.views.CameraSourcePreview;
import com.rendania.client.views.GraphicOverlay;
import com.rendania.frame.model.OrderItem;
import com.rendania.frame.util.APIClient;
import com.rendania.frame.util.AppLog;

import java.io.IOException;
import java.util.HashMap;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import okhttp3.Call;
import unnamed.MainThreadUtils;

public class QrScanFragment extends GiftSetupFragment {
    public static final String LOG_TAG = "h";

    public CameraSource cameraSource;
    public CameraSourcePreview cameraPreview;
    public GraphicOverlay<BarcodeGraphic> overlay;

    public View permissionLayout;
    public View cameraLayout;
    public TextView actionButton;
    /**
     * Set when the settings screen is opened, so onResume can recognise a return from settings and
     * switch to the camera once the permission is granted. It stays set while the permission is
     * still missing.
     */
    public boolean returnedFromSettings;

    /**
     * One handler serves the fragment's whole lifetime, and its request field blocks new lookups
     * while one is in flight.
     */
    public QrScanFragment.QrCodeHandler qrHandler = new QrScanFragment.QrCodeHandler();

    public static final String[] PRODUCTION_URLS = new String[]{
            "https://shop-one.example/gs",
            "https://shop-two.example/gs"
    };

    public static final String[] STAGING_URLS = new String[]{
            "https://preprod.shop-one.example/gs"
    };

    /**
     * getValidUrls returns this array, so QrCodeHandler accepts only the production entries.
     */
    public static final String[] VALID_URLS = PRODUCTION_URLS;

    public static QrScanFragment newInstance() {
        return new QrScanFragment();
    }

    public final boolean hasCameraPermission() {
        if (getContext() != null) {
            // Both checks must report granted, and a fragment with no context counts as not
            // granted.
            return ContextCompat.checkSelfPermission(getContext(),  Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                    PermissionChecker.checkSelfPermission(getContext(),  Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        }

        return false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_scan_qr_code, container, false);

        cameraPreview = v.findViewById(R.id.camera_preview);
        overlay = v.findViewById(R.id.graphicOverlay);

        permissionLayout = v.findViewById(R.id.permission_layout);
        cameraLayout = v.findViewById(R.id.cameraLayout);
        actionButton = v.findViewById(R.id.actionButton);

        // With the permission held, the detector and camera source are built here and started
        // later in onResume.
        if (hasCameraPermission()) {
            permissionLayout.setVisibility(View.GONE);
            cameraLayout.setVisibility(View.VISIBLE);

            createCameraSource();
        } else {
            Context appContext = v.getContext().getApplicationContext();
            // shouldRequest is false only when ContextCompat reports granted while
            // PermissionChecker does not. That case gets the go-to-settings button instead of the
            // system dialog.
            updatePermissionUi(v, !(ContextCompat.checkSelfPermission(appContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                    PermissionChecker.checkSelfPermission(appContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED));
        }

        // The title is set only when the host is an AuraActivity that has a support action bar.
        if (getActivity() instanceof AuraActivity) {
            if (((AuraActivity)getActivity()).getSupportActionBar() != null) {
                ((AuraActivity)getActivity()).getSupportActionBar().setTitle(R.string.button_continue);
            }
        }

        ClientAnalytics.getInstance().track("ScanGiftCode: View");

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (cameraPreview != null) {
            // Release frees the preview's camera resources, while onPause only stops it so that
            // onResume can restart it.
            cameraPreview.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (cameraPreview != null) {
            cameraPreview.stop();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A result that arrives after the view is gone is dropped, since the layouts changed below
        // belong to that view.
        if (getActivity() == null || getView() == null) {
            return;
        }

        // 2348 is the request code passed by requestOrOpenSettings, and results for other codes
        // are ignored.
        if (requestCode == 2348) {
            // An empty grantResults array falls into the denial branch.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ClientAnalytics.getInstance().track(
                        "CameraPermission: Allow",
                        new HashMap<String, Object>() {{
                            put(ClientAnalytics.KEY_STRING_SOURCE, ClientAnalytics.VALUE_SOURCE_DIALOG);
                        }}
                );

                permissionLayout.setVisibility(View.GONE);
                cameraLayout.setVisibility(View.VISIBLE);

                // startCameraSource does nothing while cameraSource is null, so the source is
                // created and started here rather than left to onResume.
                createCameraSource();

                startCameraSource();
            } else {
                ClientAnalytics.getInstance().track("CameraPermission: Deny");
                // The button is switched to the settings path when
                // shouldShowRequestPermissionRationale returns false for the camera permission.
                updatePermissionUi(getView(), ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only a return from the settings screen with the permission now granted swaps the layouts
        // and builds the source; the next block then starts it.
        if (returnedFromSettings && hasCameraPermission()) {
            returnedFromSettings = false;

            ClientAnalytics.getInstance().track(
                    "CameraPermission: Allow",
                    new HashMap<String, Object>(){{
                        put(ClientAnalytics.KEY_STRING_SOURCE, ClientAnalytics.VALUE_SOURCE_SETTINGS);
                    }}
            );

            permissionLayout.setVisibility(View.GONE);
            cameraLayout.setVisibility(View.VISIBLE);

            createCameraSource();
        }

        // Each resume with the permission held restarts the preview that onPause stopped.
        if (hasCameraPermission()) {
            startCameraSource();
        }
    }

    public final void updatePermissionUi(View view, boolean shouldRequest) {
        //if view is null, then fragment is no longer visible, and we shouldn't perform these UI updates
        if (view == null) {
            return;
        }

        // The permission panel is shown and the camera hidden whatever shouldRequest is.
        permissionLayout.setVisibility(View.VISIBLE);
        cameraLayout.setVisibility(View.GONE);

        View descriptionTv = view.findViewById(R.id.descriptionBigTv);
        View permissionInstructionTv = view.findViewById(R.id.permissionInstructionTv);

        // Without shouldRequest the button takes the settings label, and requestOrOpenSettings
        // later compares against that text to choose the settings path.
        if (!shouldRequest) {
            ClientAnalytics.getInstance().track("CameraPermission: NoDialog");

            actionButton.setText(getString(R.string.permission_go_to_settings));
            permissionInstructionTv.setVisibility(View.VISIBLE);
            descriptionTv.setVisibility(View.GONE);
        } else {
            permissionInstructionTv.setVisibility(View.GONE);
            descriptionTv.setVisibility(View.VISIBLE);
        }

        // The listener is replaced on each call, so every click goes through requestOrOpenSettings
        // and its text check.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestOrOpenSettings();
            }
        });
    }

    public final void requestOrOpenSettings() {
        if (getActivity() == null) {
            return;
        }

        // The button shows the settings text once the system dialog can no longer be shown
        if (actionButton.getText().toString().toLowerCase().equals(getString(R.string.permission_go_to_settings).toLowerCase())) {
            ClientAnalytics.getInstance().track("CameraPermission: SettingsClicked");

            // This lets onResume recognise the return from settings.
            returnedFromSettings = true;

            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The package URI opens the settings screen on this app's own details page.
            Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);

        } else {
            // The answer arrives in onRequestPermissionsResult under the same request code.
            requestPermissions( new String[] {  Manifest.permission.CAMERA }, 2348);
        }
    }

    public final void createCameraSource() {
        if (getActivity() == null) {
            return;
        }

        Context context = getActivity().getApplicationContext();

        BarcodeDetector detector = new BarcodeDetector.Builder(context)
                .setBarcodeFormats(256)
                .build();

        BarcodeProcessorFactory barcodeFactory = new QrScanFragment.BarcodeProcessorFactory(overlay);
        // The MultiProcessor asks the factory for a new tracker for each barcode the detector
        // starts following, so every code has its own graphic and pending state.
        detector.setProcessor(new MultiProcessor.Builder<>(barcodeFactory).build());

        // When the detector cannot run, the code logs, checks storage and shows a persistent
        // message, but it still builds the camera source below.
        if (!detector.isOperational()) {
            IntentFilter lowStorageFilter = new IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW);

            boolean hasLowStorage;

            // A sticky low-storage broadcast is present while the device is low on storage
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                // From Android 14 the registration passes an export flag. With a null receiver,
                // the call only returns the current sticky intent, or null when there is none.
                hasLowStorage = getActivity().registerReceiver(null, lowStorageFilter, Context.RECEIVER_EXPORTED) != null;
            } else {
                hasLowStorage = getActivity().registerReceiver(null, lowStorageFilter) != null;
            }

            if (hasLowStorage) {
                AppLog.warn(LOG_TAG, "Detector dependencies are not yet available.");
            }

            // The failure is reported whether or not storage is low, and the flag only adds detail
            // to the message.
            AppLog.assertFail("Barcode detector not operational [hasLowStorage: " + hasLowStorage + "]");

            AppMessages.Message2 message = AppMessages.showActivityMessageWithOptions(getString(R.string.qr_code_detector_failed), getActivity(), new AppMessages.MessageOptions(AppMessages.MessageDuration.INDEFINITE));
            // The message's action opens SupportActivity with the search term gifting.
            message.setAction(R.string.button_try_again, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null) {
                        SupportActivity.startWithSearch(getActivity(), "gifting");
                    }
                }
            });

            message.show();
        }

        cameraSource = new CameraSource.Builder(context, detector)
                .setFacing(0)
                .setAutoFocusEnabled(true)
                .build();
    }

    public final void startCameraSource() {
        if (getActivity() == null) {
            return;
        }

        // A non-zero availability code shows the Play services error dialog, but the preview start
        // below is still attempted.
        int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getActivity().getApplicationContext());

        if (code != 0) {
            GoogleApiAvailability.getInstance().getErrorDialog(getActivity(), code, 9001).show();
        }

        // Nothing starts until createCameraSource has built a source.
        if (cameraSource != null) {
            try {
                cameraPreview.start(cameraSource, overlay);
            } catch (IOException e) {
                AppLog.errorThrowable(LOG_TAG, "Unable to start camera source.", e);
                // After a failed start the source is released and cleared, so later calls skip
                // starting until createCameraSource runs again.
                cameraSource.release();
                cameraSource = null;
            }
        }
    }

    /**
     * Tracker callbacks do not call the handler directly. They hand the barcode to
     * MainThreadUtils.post.
     */
    public final void postDetection(final Barcode barcode) {
        // Each detection becomes one posted Runnable, and repeated detections are filtered later
        // by the handler's request check.
        MainThreadUtils.post(
            new Runnable() {
                @Override
                public void run() {
                    qrHandler.onBarcodeDetected(barcode);
                }
            }
        );
    }


    public class BarcodeProcessorFactory implements MultiProcessor.Factory<Barcode> {
        public GraphicOverlay<BarcodeGraphic> overlay;

        public BarcodeProcessorFactory(GraphicOverlay<BarcodeGraphic> overlay) {
            this.overlay = overlay;
        }

        @Override
        public Tracker<Barcode> create(Barcode barcode) {
            // Each new barcode gets a fresh graphic, which stores the barcode id for its tracker.
            BarcodeGraphic graphic = new BarcodeGraphic(overlay);
            return new QrScanFragment.BarcodeTracker(overlay, graphic);
        }
    }



    public class BarcodeTracker extends Tracker<Barcode> {
        /**
         * Holds the id of a barcode seen outside the preview and not yet posted, and is null once
         * that barcode is posted.
         */
        public Integer pendingId;
        public GraphicOverlay<BarcodeGraphic> overlay;
        public BarcodeGraphic graphic;

        public BarcodeTracker(GraphicOverlay<BarcodeGraphic> overlay, BarcodeGraphic graphic) {
            this.overlay = overlay;
            this.graphic = graphic;
        }

        @Override
        public void onDone() {
            // Removing the graphic when the barcode is lost or finished keeps stale graphics off
            // the overlay.
            overlay.removeGraphic(graphic);
        }

        @Override
        public void onMissing(Detector.Detections<Barcode> detections) {
            overlay.removeGraphic(graphic);
        }

        @Override
        public void onNewItem(int id, Barcode item) {
            // A barcode first seen inside the preview is posted at once, while one first seen
            // outside waits in pendingId.
            if (isWithinOverlay(item)) {
                graphic.setBarcodeId(id);
                postDetection(item);
                pendingId = null;
            } else {
                pendingId = id;
            }
        }

        @Override
        public void onUpdate(Detector.Detections<Barcode> detections, Barcode barcode) {
            // Example: barcode 5 first appears below the preview, so pendingId is 5. Once an
            // update puts it inside, id 5 is set on the graphic, the barcode is posted and
            // pendingId is cleared.
            if (isWithinOverlay(barcode)) {
                if (pendingId != null) {
                    graphic.setBarcodeId(pendingId);
                    postDetection(barcode);
                    pendingId = null;
                }

                // The graphic is added on every update while the barcode stays inside.
                overlay.addGraphic(graphic);
            } else {
                // Leaving the preview moves the graphic's id back into pendingId, so the barcode
                // is posted again if it returns.
                if (pendingId == null) {
                    pendingId = graphic.getBarcodeId();
                    overlay.removeGraphic(graphic);
                }
            }
        }

        // Codes whose bounds reach below the preview are ignored
        public final boolean isWithinOverlay(Barcode barcode) {
            // A box whose translated bottom equals the preview height still counts as inside; only
            // a bottom strictly greater is rejected.
            return !(graphic.translateRect(barcode.getBoundingBox()).bottom > cameraPreview.getHeight());
        }
    }


    public class QrCodeHandler {
        /**
         * Non-null while a lookup is running. It is set in submitQrCode and cleared in both
         * callbacks.
         */
        public Call request;

        public void onBarcodeDetected(Barcode barcode) {
            // Detections with a null raw value, or arriving while a lookup runs, are dropped.
            if (request == null && barcode.rawValue != null) {
                String[] urls = getValidUrls();

                boolean valid = false;

                for (String url : urls) {
                    if (barcode.rawValue.contains(url)) {
                        valid = true;
                    }
                }

                if (!valid) {
                    AppLog.error(getLogTag(QrScanFragment.this), "maybeHandleItem - not valid code: " + barcode.rawValue);

                    final String qrCode = barcode.rawValue;
                    ClientAnalytics.getInstance().track("ScanGiftCode: UnknownCode");
                    ClientAnalytics.getInstance().track("GiftSetup: UnknownQrCodeScanned", new HashMap<String, Object>() {{
                        put(ClientAnalytics.KEY_STRING_QR_CODE, qrCode);
                    }});
                    // An unknown code starts no request, so scanning it again logs and tracks it
                    // again.
                    return;
                }

                // The token is the last path segment of the scanned URL
                String[] split = barcode.rawValue.split("/");
                String token = split[split.length - 1];

                submitQrCode(token, barcode.rawValue);
            }
        }

        public final void submitQrCode(final String token, final String qrCode) {
            // Shows a loading dialog that each callback dismisses.
            showLoadingResource(R.string.loading_adding, false);

            ClientAnalytics.getInstance().track("GiftSetup: QRCodeScanned", new HashMap<String, Object>() {{
                put("qr_code", qrCode);
                put("qr_code_token", token);
            }});

            // Storing the Call blocks further detections until a callback clears it.
            request = ClientAPI.getInstance().lookupOrderItemByQrToken(token, new ClientAPI.ApiCallback2<OrderItem>(getContext()) {

                @Override
                public void onFailure(@Nullable APIClient.APIException error) {
                    // Clearing request first lets the next scan start a lookup even when no
                    // message is shown below.
                    request = null;
                    dismissDialog();

                    // Messages appear only while the fragment is at least started.
                    if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                        // An offline error with no status, or a 503, shows the error text as an
                        // activity message. Any other failure, e.g. a 404 or 500, shows the
                        // not-found dialog.
                        if ((error != null && error.getStatusCode() == null && error.isOffline()) ||   //client does not have an internet connection
                                (error != null && error.getStatusCode() != null && error.getStatusCode() == 503) //service not available
                            ) {
                            AppMessages.showActivityMessageWithOptions(
                                    AppMessages.getErrorMessage(getResources(), error),
                                    getActivity(),
                                    AppMessages.longOptions()
                            ).show();
                        } else {
                            new AlertDialog.Builder(getActivity(), R.style.AppTheme_Dialog)
                                    .setTitle(R.string.qr_code_not_found_title)
                                    .setMessage(R.string.qr_code_not_found_message)
                                    .setPositiveButton(R.string.button_ok, null)
                                    .show();
                        }
                    }

                    // The 404 analytics are sent even when the fragment is not started.
                    if (error != null && error.getStatusCode() != null && error.getStatusCode() == 404) { // invalid code
                        ClientAnalytics.getInstance().track("ScanGiftCode: InvalidCode");
                        ClientAnalytics.getInstance().track("GiftSetup: InvalidCode");
                    }
                    //TODO: handle each error more discretely?
                }

                @Override
                public void onSuccess(OrderItem orderItem) {
                    request = null;

                    dismissDialog();

                    // A result arriving after the fragment has left the resumed state is
                    // discarded, with request already cleared.
                    if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                        return;
                    }

                    ClientAnalytics.getInstance().track("ScanGiftCode: ScannedCode");
                    // The found order item is handed to giftSetupInterface.onItemRemoved.
                    giftSetupInterface.onItemRemoved(orderItem);
                }
            }, null);
        }
    }


    public static class BarcodeGraphic extends GraphicOverlay.Graphic {

        /**
         * Stays -1 until a tracker sets the id of the barcode this graphic follows.
         */
        public int barcodeId = -1;

        public BarcodeGraphic(GraphicOverlay overlay) {
            super(overlay);
        }

        public int getBarcodeId() {
            return barcodeId;
        }

        public void setBarcodeId(int id) {
            this.barcodeId = id;
        }

        @Override
        public void draw(Canvas canvas) {

        }
    }


    /**
     * These static helpers forward to the members of the instance they are given.
     */
    public static String getLogTag(QrScanFragment v) {
        return v.logTag;
    }

    public static void postDetectedBarcode(QrScanFragment f, Barcode b) {
        f.postDetection(b);
    }

    public static void handleActionClick(QrScanFragment f) {
        f.requestOrOpenSettings();
    }

    public static QrScanFragment.QrCodeHandler getQrHandler(QrScanFragment f) {
        return f.qrHandler;
    }

    public static String[] getValidUrls() {
        return VALID_URLS;
    }

    public static CameraSourcePreview getCameraPreview(QrScanFragment f) {
        return f.cameraPreview;
    }

    /**
     * Stores the call on the handler and returns the stored value.
     */
    public static Call setRequest(QrScanFragment.QrCodeHandler h, Call request) {
        h.request = request;
        return h.request;
    }
}
