/*
 * Loads the scanned images of the scanned-image manager's current session each time an observed
 * lifecycle resumes, publishes them through pages and tracks a view event with the image count.
 */
package com.rendania.client.ui.scanner

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.rendania.client.analytics.AEvent
import com.rendania.client.analytics.ClientAnalytics
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import unnamed.MutableLiveValue
import unnamed.ScannedImage
import unnamed.ScannedImageManager

@HiltViewModel
class ScannerReviewFragmentViewModel @Inject constructor(
    private val scannedImageManager: ScannedImageManager,
    private val analytics: ClientAnalytics,
) : ViewModel(),
    DefaultLifecycleObserver {
    val pages: MutableLiveValue<List<ScannedImage>> = MutableLiveValue()

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        // Runs in viewModelScope, so the fetch is cancelled when the ViewModel is cleared; each
        // resume starts a new fetch that replaces the whole list.
        viewModelScope.launch {
            val images =
                scannedImageManager.fetchScannedImagesForSession(
                    scannedImageManager.sessionId,
                )
            pages.value = images
            analytics.track(AEvent.ReviewScans.View(images.size))
        }
    }
}
