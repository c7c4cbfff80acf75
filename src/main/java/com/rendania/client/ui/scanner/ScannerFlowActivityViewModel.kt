/*
 * Drives a scanner flow through one observable ScanState that screens read and that each public
 * method replaces. onStart initializes the scan image store and keeps a scan session id in
 * SavedStateHandle, so the id survives recreation of the view model. The permission check chooses
 * between CameraReady and PermissionRequired. The date picker and review steps launch coroutines
 * that load the session's scanned images before they publish a state. Separate observables carry a
 * pair of indexes and a loading flag.
 */
package com.rendania.client.ui.scanner

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.rendania.client.ui.permissions.PermissionPrompt
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import unnamed.MutableLiveValue
import unnamed.PermissionStore
import unnamed.ScannedImage
import unnamed.ScannedImageManager
import unnamed.ScanImageStore

@HiltViewModel
class ScannerFlowActivityViewModel @Inject constructor(
    private val savedStateHandle: SavedStateHandle,
    private val scannerLibrary: ScanImageStore,
    private val scannedImageManager: ScannedImageManager,
    private val permissionManager: PermissionStore,
) : ViewModel(), DefaultLifecycleObserver {

    /**
     * Holds Initial until one of the methods below replaces it.
     */
    val stateLiveData = MutableLiveValue<ScanState>(ScanState.Initial)

    /**
     * Empty until setIndexes stores a two-element list, first index then second.
     */
    val indexesLiveData = MutableLiveValue<List<Int>?>()

    val loadingLiveData = MutableLiveValue(false)

    /**
     * Set by onStart from the saved or newly started session, and null until onStart runs.
     */
    var scanSessionId: String? = null
    /**
     * Used as the default index when navigateToDatePicker is called without an argument.
     */
    var currentIndex: Int? = null

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)

        scannerLibrary.initialize()

        // Reuse the saved session if there is one, otherwise start a new one and remember it
        val scanSessionId = savedStateHandle.get<String>(SCAN_SESSION_ID) ?: run {
            val session = scannedImageManager.startSession()
            // The new id is written before it is returned, so later onStart calls reuse it instead
            // of starting another session.
            savedStateHandle[SCAN_SESSION_ID] = session
            session
        }
        this.scanSessionId = scanSessionId
    }

    fun checkPermissions() {
        // Check if camera permission is granted and scanner is available
        if (permissionManager.isUseCaseGranted(PermissionPrompt.CameraPrompt.instance) &&
            scannerLibrary.isAvailable()
        ) {
            stateLiveData.setValue(ScanState.CameraReady)
        } else {
            stateLiveData.setValue(ScanState.PermissionRequired)
        }
    }

    /**
     * The default is read at call time, and a null index becomes 0, so with currentIndex null the
     * state is DatePicker(0, records).
     */
    fun navigateToDatePicker(currentScannedImageIndex: Int? = currentIndex) {
        viewModelScope.launch {
            val records = scannedImageManager.fetchScannedImagesForSession()
            stateLiveData.setValue(ScanState.DatePicker(currentScannedImageIndex ?: 0, records))
        }
    }

    /**
     * The state is set inside the coroutine after the fetch, so it changes only after this call
     * returns.
     */
    fun onScanningReviewComplete() {
        viewModelScope.launch {
            val records = scannedImageManager.fetchScannedImagesForSession()
            val recordsWithDate = records.filter { it.dateTaken != null }
            // Ready only when every record has a date taken; an empty session counts as ready, since 0
            // equals 0.
            if (recordsWithDate.size == records.size) {
                stateLiveData.setValue(ScanState.ReviewReady)
            } else {
                // For example, three records with two dates give 2 against 3 and land here.
                stateLiveData.setValue(ScanState.ReviewIncomplete)
            }
        }
    }

    fun setIndexes(firstIndex: Int, secondIndex: Int) {
        indexesLiveData.setValue(listOf(firstIndex, secondIndex))
    }

    fun onReset() {
        stateLiveData.setValue(ScanState.Reset)
    }

    fun onCameraReady() {
        // Mark camera as ready for scanning
        stateLiveData.setValue(ScanState.CameraReady)
    }

    fun navigateToImport() {
        // Navigate to document import flow
        stateLiveData.setValue(ScanState.ImportRequested)
    }

    /**
     * DatePicker carries the index to show and the loaded images, and the other states carry no
     * data.
     */
    sealed class ScanState {
        object Reset : ScanState()
        object Initial : ScanState()
        object CameraReady : ScanState()
        object PermissionRequired : ScanState()
        object ImportRequested : ScanState()
        data class DatePicker(
            val currentScannedImageIndex: Int,
            val scannedImages: List<ScannedImage>?
        ) : ScanState()
        object ReviewReady : ScanState()
        object ReviewIncomplete : ScanState()
    }

    companion object {
        /**
         * The key under which onStart saves and looks up the session id.
         */
        private const val SCAN_SESSION_ID = "currentScanSession"
    }
}
