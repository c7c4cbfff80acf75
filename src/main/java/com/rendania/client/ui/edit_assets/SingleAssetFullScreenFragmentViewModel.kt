/*
 * Holds the asset passed in under the "asset" saved-state key, plus two observable slots through
 * which the fragment routes touch events and close requests back to its own view.
 */
package com.rendania.client.ui.edit_assets

import android.view.MotionEvent
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.rendania.frame.model.DisplayableAsset
import unnamed.MutableLiveValue

class SingleAssetFullScreenFragmentViewModel(
    savedStateHandle: SavedStateHandle
) : ViewModel() {
    /**
     * Null when no asset was passed; the fragment then logs an assertion failure.
     */
    val asset = savedStateHandle.get<DisplayableAsset>("asset")
    val touchEvents = MutableLiveValue<MotionEvent>()
    val closeEvents = MutableLiveValue<Boolean>()

    companion object
}
