package com.rendania.client.ui.asset_detail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.rendania.client.analytics.AEvent
import com.rendania.client.analytics.ClientAnalytics
import com.rendania.client.attachment.PendingCaptionWorker
import com.rendania.client.service.asset_list.AssetListRepo
import com.rendania.client.ui.asset_detail.asset_detail_fragment.AssetDetail2ViewModel
import com.rendania.frame.model.DisplayableAsset
import com.rendania.frame.model.User
import java.util.UUID
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import unnamed.AssetItem
import unnamed.AttachmentRepository
import unnamed.CaptionAction
import unnamed.CaptionTarget
import unnamed.EditCaptionUiState
import unnamed.FrameSelectionManager
import unnamed.UserAccountRepo

/**
 * The photo detail screen's view model, shared by AssetDetailActivity and its fragments: the pager
 * state of [AssetDetail2ViewModel], plus the caption of the current photo and the video trim mode.
 * The activity's extras give the list handle ("asset_list_handle") and the start index ("index").
 */
class AssetDetailViewModel(
    savedStateHandle: SavedStateHandle,
    private val analytics: ClientAnalytics,
    private val frameData: FrameSelectionManager,
    assetListRepo: AssetListRepo,
    private val workManager: WorkManager,
    private val attachmentRepository: AttachmentRepository,
    private val userRepository: UserAccountRepo,
    private val dispatcher: CoroutineDispatcher,
) : AssetDetail2ViewModel(savedStateHandle, analytics, frameData, assetListRepo, assetListRepo.debugSettings,
    "asset_list_handle", "index") {

    /** A photo that is a duplicate of one already on the frame. */
    class DuplicateState(private val duplicateOf: String?) {
        fun isDuplicate(): Boolean = duplicateOf != null
    }

    private val currentItem = MutableLiveData<AssetItem>()
    private val trimming = MutableStateFlow(false)
    private val duplicate = MutableStateFlow(DuplicateState(null))

    private val captionEditing = MutableStateFlow(false)
    val captionStateFlow: StateFlow<Boolean> = captionEditing

    private val editCaptionUiState = MutableStateFlow(EditCaptionUiState())
    val editCaptionUiStateFlow: StateFlow<EditCaptionUiState> = editCaptionUiState

    /** The caption as stored for the current photo; the editor starts from it and falls back to it. */
    private val savedCaption = MutableStateFlow<String?>(null)
    val savedCaptionFlow: StateFlow<String?> = savedCaption

    /** The read of the current photo's stored caption; a caption action waits for it. */
    private var captionLoad: Job? = null

    fun isTrimming(): StateFlow<Boolean> = trimming

    fun startTrimming() {
        analytics.track(AEvent.PhotoDetail.TapEdit)
        trimming.value = true
    }

    fun closeTrim(location: String) {
        trimming.value = false
    }

    fun duplicateState(): StateFlow<DuplicateState> = duplicate

    /** The current photo, each time another one is shown. */
    fun assetChanges(): LiveData<AssetItem> = currentItem

    fun canEditCaptions(): Boolean {
        val user = userRepository.getCurrentUser()
        return frameData.selectedFrame?.isCaptionsEnabled() == true ||
            user?.hasAccess(User.Feature.CAPTIONS) == true ||
            user?.hasAccess(User.Feature.CAPTIONS_FRAME_SCOPED) == true
    }

    override fun setFrameAsset(frameAsset: AssetItem, idx: Int) {
        super.setFrameAsset(frameAsset, idx)
        currentItem.value = frameAsset
        duplicate.value = DuplicateState(frameAsset.asset.duplicateId)
        loadCaption(frameAsset.asset)
    }

    private fun loadCaption(asset: DisplayableAsset) {
        val user = userRepository.getCurrentUser() ?: return
        val frameId = frameData.selectedFrame?.id ?: return
        captionLoad = viewModelScope.launch(dispatcher) {
            val caption = attachmentRepository.getCaption(asset, frameId, user)?.text
            // Another photo may have been shown while the caption was read.
            if (this@AssetDetailViewModel.frameAsset?.asset?.identifier == asset.identifier) {
                savedCaption.value = caption
                // A caption typed meanwhile stays in the editor.
                editCaptionUiState.update {
                    if (captionEditing.value) it.copy(showDelete = !caption.isNullOrEmpty())
                    else EditCaptionUiState(caption = caption, showDelete = !caption.isNullOrEmpty())
                }
            }
        }
    }

    /**
     * Begins editing the caption, or, while editing, leaves the editor from [location] without
     * saving.
     */
    fun setFocus(location: String) {
        if (captionEditing.value) {
            analytics.track(AEvent.CaptionField.Cancelled(editCaptionUiState.value.caption?.length ?: 0, location))
            editCaptionUiState.update { it.copy(caption = savedCaption.value, captionAction = null) }
            captionEditing.value = false
        } else {
            analytics.track(AEvent.CaptionField.BeganEditing)
            editCaptionUiState.update { it.copy(caption = savedCaption.value, isSaved = false) }
            captionEditing.value = true
        }
    }

    fun updateEditingCaption(caption: String) {
        editCaptionUiState.update { it.copy(caption = caption, isSaved = false) }
    }

    fun saveCaption() {
        startAction(CaptionAction.SAVE)
    }

    fun deleteCaption() {
        startAction(CaptionAction.DELETE)
    }

    /**
     * A null [target] means the person backed out of the frame choice and keeps editing.
     */
    fun onCaptionActionSelected(target: CaptionTarget?, action: CaptionAction) {
        val state = editCaptionUiState.value
        editCaptionUiState.update { it.copy(captionAction = null) }
        if (target == null) return
        val frameIds = when (target) {
            CaptionTarget.ALL_FRAMES -> state.selectedIds
            CaptionTarget.ONE_FRAME -> listOfNotNull(frameData.selectedFrame?.id)
        }
        runAction(action, frameIds)
    }

    /**
     * With frame-scoped captions on a photo that is on more than one frame, the person is first
     * asked which frames the action applies to; otherwise it applies to the current frame.
     */
    private fun startAction(action: CaptionAction) {
        val asset = frameAsset?.asset ?: return
        val user = userRepository.getCurrentUser() ?: return
        val frameId = frameData.selectedFrame?.id ?: return
        viewModelScope.launch(dispatcher) {
            captionLoad?.join()
            val applicable = if (user.hasAccess(User.Feature.CAPTIONS_FRAME_SCOPED)) {
                attachmentRepository.getApplicableFrameIds(asset).orEmpty()
            } else {
                emptyList()
            }
            if (applicable.size > 1) {
                editCaptionUiState.update { it.copy(captionAction = action, selectedIds = applicable) }
            } else {
                runAction(action, listOf(frameId))
            }
        }
    }

    private fun runAction(action: CaptionAction, frameIds: List<UUID>) {
        val asset = frameAsset?.asset ?: return
        val user = userRepository.getCurrentUser() ?: return
        if (frameIds.isEmpty()) return
        val text = editCaptionUiState.value.caption ?: ""
        editCaptionUiState.update { it.copy(isSaving = true, isSaved = false) }
        viewModelScope.launch(dispatcher) {
            val result = if (action == CaptionAction.DELETE || text.isBlank()) {
                attachmentRepository.deleteCaption(asset, frameIds, user).map { null }
            } else {
                attachmentRepository.saveCaption(asset, frameIds, text, user).map { text.trim() }
            }
            result.onSuccess { caption ->
                savedCaption.value = caption
                editCaptionUiState.update {
                    it.copy(caption = caption, isSaving = false, isSaved = true, showDelete = !caption.isNullOrEmpty())
                }
                analytics.track(AEvent.CaptionField.EndedEditing)
                captionEditing.value = false
                sendPendingCaptions()
            }.onFailure {
                editCaptionUiState.update { it.copy(isSaving = false) }
            }
        }
    }

    /** Captions kept on the phone are sent by PendingCaptionWorker once there is a network. */
    private fun sendPendingCaptions() {
        val request = OneTimeWorkRequest.Builder(PendingCaptionWorker::class.java)
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            .build()
        workManager.enqueueUniqueWork("PendingCaptionWorker", ExistingWorkPolicy.REPLACE, request)
    }
}
