/*
 * Runs the crop screen: it reads the asset and analytic source from saved state, picks a default
 * crop aspect from the selected frame, and exposes LiveData for the crop view to act on. The view
 * reports crop, scale, touch and orientation events through the listener callbacks, and user
 * commands go back out through `action`. Saving flows through saveCrop, then confirmCrop, then
 * possibly a prompt, then saveUpdatedRect, whose coroutine either shows Dialog.Failure or sets
 * saveCompleted and `finish`. The analytics events in onResume and onDestroy fire only once the
 * ViewModel is added as an observer of a lifecycle.
 */
package com.rendania.client.ui.positioning

import android.graphics.Rect
import androidx.annotation.StringRes
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.rendania.client.R
import com.rendania.client.analytics.AEvent
import com.rendania.client.analytics.ClientAnalytics
import com.rendania.frame.model.DisplayableAsset
import com.rendania.frame.util.AppLog
import kotlinx.coroutines.launch
import unnamed.FrameSelectionManager
import unnamed.FrameSpec
import unnamed.FrameUtil
import unnamed.MutableLiveValue
import unnamed.Orientation
import unnamed.PositioningManager
import unnamed.isLandscape

class CropFragmentViewModel(
    private val savedStateHandle: SavedStateHandle,
    private val positioningManager: PositioningManager,
    private val frameData: FrameSelectionManager,
    private val analytics: ClientAnalytics,
) : ViewModel(), DefaultLifecycleObserver, CropImageView.CropListener, CropOrientationPickerView.OrientationListener {
    /**
     * Commands sent through `action` for the crop view to apply; null entries in cropActions stand
     * for hidden buttons.
     */
    sealed class Action {
        object Fill : Action()
        object Fit : Action()
        object RotateCCW : Action()
        data class ChangeCropAspect(val aspect: FrameSpec) : Action()
    }

    /**
     * Prompt holds string resources plus callbacks, and its negative callback is optional; Failure
     * is shown after a failed save.
     */
    sealed class Dialog {
        class Prompt(
            @StringRes val title: Int,
            @StringRes val message: Int,
            @StringRes val positiveLabel: Int,
            val positiveAction: () -> Unit,
            @StringRes val negativeLabel: Int,
            val negativeAction: (() -> Unit)? = null
        ) : Dialog()

        object Failure : Dialog()
    }

    /**
     * Read and cast on first use, so a missing key or a value of another type throws at that
     * point, not at construction.
     */
    private val asset by lazy { savedStateHandle.get<Any>("asset") as DisplayableAsset }
    private val analyticSource by lazy { savedStateHandle.get<Any>("analyticSource") as String }
    val assetClassName by lazy { asset.javaClass.toString() }

    /**
     * A 16x10 frame wins over orientation; if there is no selected frame, the orientation is null
     * and the result is Landscape4x3 unless isLandscape16x10 says otherwise.
     */
    val defaultAspect by lazy {
        val isWidescreenFrame = FrameUtil.isLandscape16x10(frameData.selectedFrame)
        val frameOrientation = frameData.selectedFrame?.orientation
        when {
            isWidescreenFrame -> FrameSpec.Landscape16x10
            // Frame orientations 2 and 3 are the portrait ones
            frameOrientation == 2 || frameOrientation == 3 -> FrameSpec.Portrait3x4
            else -> FrameSpec.Landscape4x3
        }
    }
    /**
     * Follows the frame's default aspect, not an aspect the user switches to later.
     */
    val isWidescreen: Boolean
        get() = defaultAspect.widescreen

    private val _loading = MutableLiveValue(false)
    val loading: LiveData<Boolean> = _loading

    /**
     * Holds three slots in fixed order: Fill, Fit and RotateCCW, where null hides that slot.
     */
    private val _cropActions = MutableLiveValue<List<Action?>>(emptyList())
    val cropActions: LiveData<List<Action?>> = _cropActions

    private val _action = MutableLiveValue<Action?>()
    val action: LiveData<Action?> = _action

    private val _orientation = MutableLiveValue<Orientation?>()
    val orientation: LiveData<Orientation?> = _orientation

    /**
     * Set to true to close the screen, from requestClose, postFinish or a successful save.
     */
    private val _finish = MutableLiveValue<Boolean?>()
    val finish: LiveData<Boolean?> = _finish

    private val _saving = MutableLiveValue<Boolean?>()
    val saving: LiveData<Boolean?> = _saving

    val dialog = MutableLiveValue<Dialog?>()

    /**
     * saveCompleted decides whether onDestroy reports Cancel; cropEdited decides whether closing
     * asks first.
     */
    private var saveCompleted = false
    private var cropEdited = false

    /**
     * Rebuilt on each call; isPortrait and isWidescreen come from defaultAspect, whatever aspect
     * is currently chosen.
     */
    private fun positionProps() = AEvent.Position.PositionProps(
        source = analyticSource,
        isPortrait = !defaultAspect.isLandscape,
        isWidescreen = defaultAspect.widescreen,
        source_id = asset.sourceId,
        identifier = asset.identifier,
        asset_dimensions = "${asset.width} x ${asset.height}",
        asset_rotation = asset.rotationCw,
        asset_type = assetClassName
    )

    /**
     * Uses postValue, so the value arrives asynchronously and it can be called off the main
     * thread.
     */
    fun postFinish() {
        _finish.postValue(true)
    }

    fun onError(exception: Exception) {
        // A null message is tracked as an empty string.
        val message = exception.message ?: ""
        AppLog.assertFail(exception)
        analytics.track(AEvent.Position.Error(message, positionProps()))
    }

    /**
     * Closes at once when nothing was edited; otherwise the prompt's positive action closes and
     * its negative action, left null, only dismisses.
     */
    fun requestClose() {
        if (cropEdited) {
            dialog.postValue(
                Dialog.Prompt(
                    R.string.dialog_crop_close_title,
                    R.string.dialog_crop_close_message,
                    R.string.dialog_crop_close_ok,
                    { _finish.value = true },
                    R.string.dialog_crop_close_cancel
                )
            )
        } else {
            _finish.value = true
        }
    }

    fun computeIntrinsicCrop() = positioningManager.computeIntrinsicCrop(asset, defaultAspect)

    /**
     * Only top and left are checked: Rect(-10, 0, 90, 100) gives true, but a rect running past the
     * right or bottom edge gives false.
     */
    fun isOutOfBounds(cropBounds: Rect): Boolean =
        cropBounds.top < 0 || cropBounds.left < 0

    fun fill() {
        analytics.track(AEvent.Position.Fill(positionProps()))
        // fill, fit and rotateCcw each mark the crop edited, so a later close asks for
        // confirmation.
        cropEdited = true
        _action.value = Action.Fill
    }

    fun fit() {
        analytics.track(AEvent.Position.Fit(positionProps()))
        cropEdited = true
        _action.value = Action.Fit
    }

    fun rotateCcw() {
        analytics.track(AEvent.Position.RotateCCW(positionProps()))
        cropEdited = true
        _action.value = Action.RotateCCW
    }

    fun saveCrop(view: CropImageView) {
        // Falls back to the frame's default aspect when the view reports none; the rotation passes
        // through toInt, which drops any fraction.
        val aspect = view.getAspect() ?: defaultAspect
        val cropRect = view.getCropBounds()
        if (cropRect != null) {
            confirmCrop(cropRect, view.getCropRotation().toInt(), aspect)
        } else {
            analytics.track(AEvent.Position.Error("No crop to save", positionProps()))
        }
    }

    private fun saveUpdatedRect(cropRect: Rect, rotation: Int, aspect: FrameSpec) {
        // Confirm is tracked before the save starts, carrying whether the rect goes past the top
        // or left edge.
        analytics.track(AEvent.Position.Confirm(positionProps().copy(outOfBounds = isOutOfBounds(cropRect))))
        _saving.value = true
        // Runs in viewModelScope, so clearing the ViewModel cancels a save still in progress.
        viewModelScope.launch {
            val result = positioningManager.updateAssetCropRectangles(asset, cropRect, rotation, aspect)
            _saving.value = false
            analytics.track(AEvent.Position.Complete(result.isSuccess, positionProps()))
            // On failure saveCompleted stays false, so onDestroy still reports Cancel.
            if (result.isFailure) {
                AppLog.assertFail(result.exceptionOrNull())
                analytics.track(AEvent.Position.Error(result.exceptionOrNull()?.message ?: "", positionProps()))
                dialog.value = Dialog.Failure
            } else {
                saveCompleted = true
                _finish.value = true
            }
        }
    }

    // Saves right away unless the positioning manager flags the crop, in which case the user confirms first
    fun confirmCrop(cropRect: Rect, rotation: Int, aspect: FrameSpec) {
        // The lambda captures the arguments, so the prompt can run the same save later.
        val save = { saveUpdatedRect(cropRect, rotation, aspect) }
        // When isValidCrop returns true a prompt is posted with save as its positive action; when
        // false the save runs at once.
        if (positioningManager.isValidCrop(asset, cropRect)) {
            dialog.postValue(
                Dialog.Prompt(
                    R.string.dialog_crop_confirm_title,
                    R.string.dialog_crop_confirm_message,
                    R.string.dialog_crop_confirm_ok,
                    save,
                    R.string.dialog_crop_confirm_cancel
                )
            )
        } else {
            save()
        }
    }

    override fun onCropChanged(cropImageView: CropImageView) {
        // Sets the orientation only once, and only for widescreen frames; otherwise it stays null.
        if (_orientation.value == null) {
            val aspect = cropImageView.getAspect()
            if (aspect != null && isWidescreen) {
                _orientation.value = aspect.orientation
            }
        }
    }

    override fun onScaleChanged(cropImageView: CropImageView) {
        // For example, a zoomable view gives [null, Fit, RotateCCW], while a changed scale on a
        // view that is not zoomable gives [Fill, null, RotateCCW].
        _cropActions.value = listOf(
            if (cropImageView.hasScaleChanged() && !cropImageView.isZoomable()) Action.Fill else null,
            if (cropImageView.isZoomable()) Action.Fit else null,
            Action.RotateCCW
        )
    }

    override fun onTouchIntercepted() {
        // Any touch on the view counts as an edit for requestClose.
        cropEdited = true
    }

    override fun onOrientationSelected(orientation: Orientation) {
        analytics.track(AEvent.Position.SwitchCropAspect(positionProps()))
        // The choice follows the frame family: widescreen maps Portrait to Portrait4x5, the others
        // to Portrait3x4. Changing aspect does not set cropEdited.
        val newAspect = if (defaultAspect.widescreen) {
            when (orientation) {
                Orientation.Landscape -> FrameSpec.Landscape16x10
                Orientation.Portrait -> FrameSpec.Portrait4x5
            }
        } else {
            when (orientation) {
                Orientation.Landscape -> FrameSpec.Landscape4x3
                Orientation.Portrait -> FrameSpec.Portrait3x4
            }
        }
        _action.value = Action.ChangeCropAspect(newAspect)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        // Cancel is tracked whenever the screen goes away without a successful save.
        if (!saveCompleted) {
            analytics.track(AEvent.Position.Cancel(positionProps()))
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        // Tracked on every resume, so returning to the screen logs View again.
        analytics.track(AEvent.Position.View(positionProps()))
    }
}
