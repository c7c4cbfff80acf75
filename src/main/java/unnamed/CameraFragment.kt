/*
 * Drives the scanner's camera screen inside an InternalScanActivity and connects the layout's
 * buttons to the scan surface view and the host activity. When the view is created, the fragment
 * registers itself with the surface as lifecycle owner and listener, then asks for camera
 * permission and only calls into the surface once that permission is granted. The gallery button
 * first requests the read-images permission, then opens a document picker; the picked URI is
 * turned into a file path and handed to the activity. Errors from permissions, the picker and the
 * surface all go through onError, which forwards them only while the fragment is attached.
 */
package unnamed

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zynksoftware.documentscanner.R
import com.zynksoftware.documentscanner.model.DocumentScannerErrorModel
import com.zynksoftware.documentscanner.model.DocumentScannerErrorModel.ErrorMessage.CAMERA_PERMISSION_REFUSED_GO_TO_SETTINGS
import com.zynksoftware.documentscanner.model.DocumentScannerErrorModel.ErrorMessage.CAMERA_PERMISSION_REFUSED_WITHOUT_NEVER_ASK_AGAIN
import com.zynksoftware.documentscanner.model.DocumentScannerErrorModel.ErrorMessage.STORAGE_PERMISSION_REFUSED_GO_TO_SETTINGS
import com.zynksoftware.documentscanner.model.DocumentScannerErrorModel.ErrorMessage.STORAGE_PERMISSION_REFUSED_WITHOUT_NEVER_ASK_AGAIN
import com.zynksoftware.documentscanner.model.DocumentScannerErrorModel.ErrorMessage.TAKE_IMAGE_FROM_GALLERY_ERROR
import com.zynksoftware.documentscanner.ui.scan.InternalScanActivity
import kotlinx.android.synthetic.main.fragment_camera_screen.*
import java.io.File
import java.io.FileNotFoundException

class CameraFragment : BaseProgressFragment(), ScanSurfaceCallbacks {

    /**
     * Registered as a property initializer so it exists before the fragment starts, which the
     * Activity Result API requires. Only RESULT_OK is handled, so a cancelled picker does nothing.
     * A missing URI and a URI that FileUriUtils cannot resolve to a path both report
     * TAKE_IMAGE_FROM_GALLERY_ERROR with no cause.
     */
    private val launcher = registerForActivityResult(StartActivityContract()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            try {
                val selectedImageUri = result.data?.data
                if (selectedImageUri != null) {
                    val selectedImagePath = FileUriUtils.getPathFromUri(scanActivity, selectedImageUri)
                    if (selectedImagePath != null) {
                        // s2 runs before u2 receives the picked file, and y2 follows through
                        // updateScanActivity; onResume makes the same s2 call.
                        scanActivity.s2()
                        scanActivity.u2(File(selectedImagePath))
                        updateScanActivity()
                    } else {
                        Log.e(TAG, TAKE_IMAGE_FROM_GALLERY_ERROR.error)
                        onError(
                            DocumentScannerErrorModel(
                                TAKE_IMAGE_FROM_GALLERY_ERROR,
                                null
                            )
                        )
                    }
                } else {
                    Log.e(TAG, TAKE_IMAGE_FROM_GALLERY_ERROR.error)
                    onError(
                        DocumentScannerErrorModel(
                            TAKE_IMAGE_FROM_GALLERY_ERROR,
                            null
                        )
                    )
                }
            } catch (e: FileNotFoundException) {
                // Only FileNotFoundException is caught here and attached as the error's cause; any
                // other exception propagates.
                Log.e(TAG, "FileNotFoundException", e)
                onError(
                    DocumentScannerErrorModel(
                        TAKE_IMAGE_FROM_GALLERY_ERROR,
                        e
                    )
                )
            }
        }
    }

    // region Contract

    private fun toggleAutoCapture() {
        // The flag written is the negation of r(), and the label is picked from a second read of
        // r() rather than from the value just written.
        scanSurfaceView.setAutoCaptureOn(
            !scanSurfaceView.r()
        )
        if (scanSurfaceView
                .r()
        ) {
            autoButton.text =
                getString(R.string.zdc_auto)
        } else {
            autoButton.text =
                getString(R.string.zdc_manual)
        }
    }

    // endregion

    // region Callbacks

    override fun showFlash() {
        // The safe call turns this into a no-op when the synthetic view lookup returns null, for
        // example after the view has been destroyed.
        flashButton?.enable()
    }

    override fun hideProgress() {
        hideProgressBar()
    }

    override fun showProgress() {
        showProgressBar()
    }

    override fun hideFlash() {
        flashButton?.disable()
    }

    override fun showFlashModeOn() {
        flashButton
            .setImageResource(R.drawable.zdc_flash_on)
    }

    override fun showFlashModeOff() {
        flashButton
            .setImageResource(R.drawable.zdc_flash_off)
    }

    override fun onPictureTaken() {
        updateScanActivity()
    }

    /**
     * requireActivity throws when the fragment is detached, so the isAdded check drops errors that
     * arrive late, such as a permission result after the fragment has left its activity.
     */
    override fun onError(error: DocumentScannerErrorModel) {
        if (isAdded) {
            scanActivity.q2(error)
        }
    }

    //endregion

    private val scanActivity: InternalScanActivity
        get() = requireActivity() as InternalScanActivity

    /**
     * Android 13 (API 33, TIRAMISU) replaced storage access for images with READ_MEDIA_IMAGES. A
     * device on SDK 33 asks for READ_MEDIA_IMAGES, and one on SDK 32 asks for
     * READ_EXTERNAL_STORAGE.
     */
    private val readImagesPermission: String
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            Manifest.permission.READ_MEDIA_IMAGES
        else Manifest.permission.READ_EXTERNAL_STORAGE

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_camera_screen, container, false)
    }

    /**
     * The lifecycle owner, listener and original image file are set before the permission request
     * is sent, so the surface is already configured when the grant calls startCameraPreview.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        scanSurfaceView
            .setLifecycleOwner(this)
        scanSurfaceView.setListener(this)
        scanSurfaceView
            .setOriginalImageFile(scanActivity.m2())
        requestCameraPermission()
        setupClickListeners()
    }

    private fun startCameraPreview() {
        scanSurfaceView.y()
    }

    /**
     * Repeats s2 and resets the original image file on every resume, including the return from the
     * gallery picker.
     */
    override fun onResume() {
        super.onResume()
        scanActivity.s2()
        scanSurfaceView
            .setOriginalImageFile(scanActivity.m2())
    }

    override fun onDestroy() {
        super.onDestroy()
        if (scanActivity.n2()) {
            scanActivity.p2()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun updateScanActivity() {
        // Uses the same isAdded guard as onError, since requireActivity would throw after
        // detachment.
        if (isAdded) {
            scanActivity.y2()
        }
    }

    private fun toggleFlash() {
        scanSurfaceView.A()
    }


    private fun capturePhoto() {
        scanSurfaceView.B()
    }

    private fun requestCameraPermission() {
        // If every permission is granted, the preview starts. A denial where the rationale flag is
        // still set means the user can be asked again. Any other denial is reported as "go to
        // settings", because the system will no longer show the dialog.
        permissionRequestBuilder(Manifest.permission.CAMERA).build().apply {
            addListener(object : PermissionRequest.Listener {
                override fun onPermissionsResult(result: List<PermissionStatus>) {
                    when {
                        result.allGranted() -> startCameraPreview()
                        result.anyShouldShowRationale() -> onError(DocumentScannerErrorModel(
                            CAMERA_PERMISSION_REFUSED_WITHOUT_NEVER_ASK_AGAIN
                        ))
                        else -> onError(DocumentScannerErrorModel(
                            CAMERA_PERMISSION_REFUSED_GO_TO_SETTINGS
                        ))
                    }
                    // The listener removes itself after the first result, so each request is
                    // handled exactly once.
                    removeListener(this)
                }
            })
            // send is called only after the listener is attached, so the result cannot arrive
            // before anyone is listening.
            send()
        }
    }

    private fun requestStoragePermission() {
        // Follows the same three-way outcome as the camera request, but a grant opens the gallery,
        // and a new request is built on each gallery click.
        permissionRequestBuilder(
            readImagesPermission
        ).build().apply {
            addListener(object : PermissionRequest.Listener {
                override fun onPermissionsResult(result: List<PermissionStatus>) {
                    when {
                        result.allGranted() -> openGallery()
                        result.anyShouldShowRationale() -> onError(
                            DocumentScannerErrorModel(
                                STORAGE_PERMISSION_REFUSED_WITHOUT_NEVER_ASK_AGAIN
                            )
                        )
                        else -> onError(
                            DocumentScannerErrorModel(
                                STORAGE_PERMISSION_REFUSED_GO_TO_SETTINGS
                            )
                        )
                    }
                    removeListener(this)
                }
            })
            send()
        }
    }

    private fun closeScanner() {
        scanActivity.finish()
    }

    private fun openGallery() {
        val photoPickerIntent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        photoPickerIntent.addCategory(Intent.CATEGORY_OPENABLE)
        photoPickerIntent.type = "image/*"
        launcher.handle(photoPickerIntent)
    }

    private fun setupClickListeners() {
        cameraCaptureButton
            .setOnClickListener { capturePhoto() }
        cancelButton
            .setOnClickListener { closeScanner() }
        flashButton
            .setOnClickListener { toggleFlash() }
        galleryButton
            .setOnClickListener { requestStoragePermission() }
        autoButton
            .setOnClickListener { toggleAutoCapture() }
    }

    companion object {
        private val TAG = CameraFragment::class.simpleName
        fun newInstance(): CameraFragment {
            return CameraFragment()
        }
    }
}
