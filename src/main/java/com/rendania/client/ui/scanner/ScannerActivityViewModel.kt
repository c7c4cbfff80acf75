/*
 * Turns scanner outcomes into a single ScanFinished event, which the activity observes in order to
 * finish. Cancel and error emit failure at once. Success first saves the chosen image and then
 * emits success.
 */
package com.rendania.client.ui.scanner

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zynksoftware.documentscanner.model.DocumentScannerErrorModel
import com.zynksoftware.documentscanner.model.ScannerResults
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import unnamed.MutableLiveValue
import unnamed.ScannedImageManager

@HiltViewModel
class ScannerActivityViewModel @Inject constructor(
    private val scannedImageManager: ScannedImageManager
) : ViewModel() {
    sealed class ViewEvent {
        class ScanFinished(val scanSuccess: Boolean) : ViewEvent()
    }

    val events = MutableLiveValue<ViewEvent>()

    fun cancelScan() {
        events.setValue(ViewEvent.ScanFinished(false))
    }

    fun failScan(error: DocumentScannerErrorModel) {
        events.setValue(ViewEvent.ScanFinished(false))
    }

    fun onScanSuccess(scannerResults: ScannerResults) {
        viewModelScope.launch {
            // The transformed image is preferred, and the cropped file is used only when there is
            // no transformed one.
            val scannedImage = scannerResults.transformedImageFile ?: scannerResults.croppedImageFile
            scannedImageManager.saveScannedImage(scannedImage)
            // This is emitted only after the save call returns, so the activity does not finish
            // before the image has been handed to the manager.
            events.setValue(ViewEvent.ScanFinished(true))
        }
    }
}
