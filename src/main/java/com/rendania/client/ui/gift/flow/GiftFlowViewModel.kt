package com.rendania.client.ui.gift.flow

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import androidx.core.content.edit
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.rendania.client.R
import com.rendania.client.analytics.AEvent
import com.rendania.client.analytics.ClientAnalytics
import com.rendania.frame.model.ContributorToken
import com.rendania.frame.model.DisplayableAsset
import com.rendania.frame.model.Frame
import com.rendania.frame.model.FrameGift
import com.rendania.frame.model.User
import com.rendania.frame.util.AppLog
import java.util.Date
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import unnamed.AssetRepository
import unnamed.FrameRepository
import unnamed.GiftRepository
import unnamed.PermissionUIViewModel
import unnamed.UserAccountRepo

/**
 * Drives the gift flow: create the gift, name its recipient, then its message, photos and members.
 * Each step is a route named after its UiState; a null step ends the flow.
 */
class GiftFlowViewModel internal constructor(
    private val frameRepository: FrameRepository,
    private val giftRepository: GiftRepository,
    private val assetRepository: AssetRepository,
    private val userRepository: UserAccountRepo,
    private val context: Context,
    private val analytics: ClientAnalytics,
) : ViewModel() {

    private companion object {
        val TAG: String = GiftFlowViewModel::class.java.simpleName
        const val PREF_GIFT_FRAME_ID = "gift_flow_frame_id"
    }

    /** The steps in the order the flow walks them; EditMessage and AddMembers open over a step. */
    enum class UiState { CreateGift, EnterRecipient, EnterMessage, AddPhotosAndVideos, InviteMembers, EditMessage, AddMembers }

    enum class ChecklistAction { EditMessage, AddMembers }

    private var analyticsSource = ""
    private var giftType = "virtual_frame"
    private var prefs: SharedPreferences? = null
    private var stepBeforeAction: UiState? = null

    private val _navigationStep = MutableStateFlow<UiState?>(UiState.CreateGift)
    val navigationStep: StateFlow<UiState?> = _navigationStep.asStateFlow()

    private val _currentStep = MutableStateFlow<UiState?>(UiState.CreateGift)
    val currentStep: StateFlow<UiState?> = _currentStep.asStateFlow()

    private val _frame = MutableStateFlow<Frame?>(null)
    val frame: StateFlow<Frame?> = _frame.asStateFlow()

    private val _frameGift = MutableStateFlow<FrameGift?>(null)
    val frameGift: StateFlow<FrameGift?> = _frameGift.asStateFlow()

    private val _recipientName = MutableStateFlow("")
    val recipientName: StateFlow<String> = _recipientName.asStateFlow()

    private val _giftMessage = MutableStateFlow<String?>(null)
    val giftMessage: StateFlow<String?> = _giftMessage.asStateFlow()

    /** The message step's bar: the gift's icon and the flow's title. */
    val message: Int = R.drawable.gift_line
    val messageName: Int = R.string.create_gift

    private val _giftPhoto = MutableStateFlow<DisplayableAsset?>(null)
    val giftPhoto: StateFlow<DisplayableAsset?> = _giftPhoto.asStateFlow()

    /** The photo the message is shown with; crop results for it are passed on. */
    val selectedAsset: StateFlow<DisplayableAsset?> get() = giftPhoto

    private val _invitedMembers = MutableStateFlow<List<ContributorToken>>(emptyList())
    val invitedMembers: StateFlow<List<ContributorToken>> = _invitedMembers.asStateFlow()

    private val _giftIsActive = MutableStateFlow(false)
    val giftIsActive: StateFlow<Boolean> = _giftIsActive.asStateFlow()

    private val _deliveryDate = MutableStateFlow<Date?>(null)
    val deliveryDate: StateFlow<Date?> = _deliveryDate.asStateFlow()

    private val _dateLabel = MutableStateFlow("")
    val dateLabel: StateFlow<String> = _dateLabel.asStateFlow()

    /** Which of message, photos and members are done, in that order. */
    private val _checklistItems = MutableStateFlow<List<Boolean>>(listOf(false, false, false))
    val checklistItems: StateFlow<List<Boolean>> = _checklistItems.asStateFlow()

    private val _checkoutUrl = MutableStateFlow<String?>(null)
    val checkoutUrl: StateFlow<String?> = _checkoutUrl.asStateFlow()

    /** The phone's model, shown where the gift is previewed. */
    private val _phoneModel = MutableStateFlow(Build.MODEL ?: "")
    val phoneModel: StateFlow<String> = _phoneModel.asStateFlow()

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    /** A change to the gift is being saved. */
    private val _isSubmitting = MutableStateFlow(false)
    val isSubmitting: StateFlow<Boolean> = _isSubmitting.asStateFlow()

    /** The gift frame's owner, listed first on the members step. */
    private val _currentUser = MutableStateFlow<User?>(null)
    val currentUser: StateFlow<User?> = _currentUser.asStateFlow()

    private val _members = MutableStateFlow<List<User>>(emptyList())
    val members: StateFlow<List<User>> = _members.asStateFlow()

    /** How many photos each member has added to the gift's frame. */
    private val _contributionCounts = MutableStateFlow<Map<UUID, Int>>(emptyMap())
    val contributionCounts: StateFlow<Map<UUID, Int>> = _contributionCounts.asStateFlow()

    /** Going on from the first step is possible while no request is running. */
    val canAddMembers: Boolean get() = !_isLoading.value

    private val _error = MutableStateFlow<Throwable?>(null)
    val error: StateFlow<Throwable?> = _error.asStateFlow()

    private val _permissionPrompt = MutableStateFlow<PermissionUIViewModel?>(null)
    val permissionPrompt: StateFlow<PermissionUIViewModel?> = _permissionPrompt.asStateFlow()

    /**
     * A scanned frame is the gift being prepared. Without one, an edit resumes the gift this flow
     * created last; otherwise the gift is created on the first step.
     */
    fun initialize(analyticsSource: String, isEditing: Boolean, scannedFrameId: UUID?, prefs: SharedPreferences) {
        this.analyticsSource = analyticsSource
        this.prefs = prefs
        AEvent.setCommonGiftEventProperties(analyticsSource, isEditing, scannedFrameId != null)
        giftType = if (scannedFrameId != null) "frame_with_known_serial" else "virtual_frame"
        val frameId = scannedFrameId
            ?: if (isEditing) prefs.getString(PREF_GIFT_FRAME_ID, null)?.let { UUID.fromString(it) } else null
        if (frameId != null) {
            showFrame(frameRepository.getFrame(frameId))
        }
        analytics.track(AEvent.CreateGift.View())
    }

    private fun showFrame(frame: Frame?) {
        // Frames and gifts are equal by id, and a StateFlow keeps its old value when given an
        // equal one: clearing first makes the reloaded frame and gift the flows' values.
        _frame.value = null
        _frame.value = frame
        val gift = frame?.frameGift
        _frameGift.value = null
        _frameGift.value = gift
        _recipientName.value = gift?.recipientName ?: _recipientName.value
        _giftMessage.value = gift?.giftMessage
        if (_giftPhoto.value == null) {
            _giftPhoto.value = gift?.selectedAsset
        }
        _invitedMembers.value = frame?.contributorTokens ?: emptyList()
        _currentUser.value = frame?.owner
        _members.value = frame?.contributors ?: emptyList()
        _contributionCounts.value = frame?.id?.let { id ->
            (listOfNotNull(frame.owner) + _members.value).associate { member -> member.id to assetRepository.getAssetsForFrame(id, member.id).size }
        } ?: emptyMap()
        _giftIsActive.value = gift?.fulfilledHwSerial != null
        _deliveryDate.value = gift?.claimCodeReminderDate
        _dateLabel.value = gift?.claimCodeReminderDate?.let { android.text.format.DateFormat.getMediumDateFormat(context).format(it) } ?: ""
        val photoCount = frame?.id?.let { id ->
            userRepository.getCurrentUser()?.id?.let { assetRepository.getAssetsForFrame(id, it).size }
        } ?: 0
        _checklistItems.value = listOf(
            !gift?.giftMessage.isNullOrBlank() || gift?.selectedAsset != null,
            photoCount > 0,
            _invitedMembers.value.isNotEmpty() || (frame?.contributors?.size ?: 0) > 1,
        )
    }

    fun reloadFrame() {
        val id = _frame.value?.id ?: return
        showFrame(frameRepository.getFrame(id))
        // A message saved on the message step moves the flow on to the photos.
        if (_currentStep.value == UiState.EnterMessage && _checklistItems.value[0]) {
            _navigationStep.value = UiState.AddPhotosAndVideos
        }
        // Photos added on the photos step move the flow on to the members.
        if (_currentStep.value == UiState.AddPhotosAndVideos && _checklistItems.value[1]) {
            _navigationStep.value = UiState.InviteMembers
        }
    }

    fun onMembersInvited() {
        reloadFrame()
    }

    /**
     * Runs the action once the current main-thread work (such as delivering an activity result)
     * has finished.
     */
    fun setPendingAction(action: () -> Unit) {
        viewModelScope.launch { action() }
    }

    fun setGiftPhoto(asset: DisplayableAsset) {
        _giftPhoto.value = asset
    }

    fun updateRecipientName(name: String) {
        _recipientName.value = name
    }

    fun onDestinationChanged(route: String?) {
        _currentStep.value = UiState.values().firstOrNull { it.name == route }
    }

    fun openChecklistAction(action: ChecklistAction) {
        stepBeforeAction = _currentStep.value
        _navigationStep.value = when (action) {
            ChecklistAction.EditMessage -> UiState.EditMessage
            ChecklistAction.AddMembers -> UiState.AddMembers
        }
    }

    /** Closes an open checklist action and returns to the step it opened over. */
    fun dismiss(updateMessage: Boolean = false) {
        if (updateMessage) {
            reloadFrame()
        }
        _navigationStep.value = stepBeforeAction ?: UiState.CreateGift
        stepBeforeAction = null
    }

    fun back() {
        val step = _currentStep.value ?: return
        if (step == UiState.EditMessage || step == UiState.AddMembers) return dismiss()
        _navigationStep.value = if (step.ordinal > 0) UiState.values()[step.ordinal - 1] else null
    }

    /** Moves on from the current step; a blank recipient name is refused. */
    fun next() {
        when (_currentStep.value) {
            UiState.CreateGift -> {
                analytics.track(AEvent.CreateGift.ContinueTapped())
                if (_frame.value == null) createGift() else _navigationStep.value = UiState.EnterRecipient
            }
            UiState.EnterRecipient -> {
                if (_recipientName.value.isBlank()) return
                analytics.track(AEvent.EnterGiftRecipient.ContinueTapped())
                saveGift(UiState.EnterMessage)
            }
            UiState.EnterMessage -> _navigationStep.value = UiState.AddPhotosAndVideos
            UiState.AddPhotosAndVideos -> _navigationStep.value = UiState.InviteMembers
            UiState.InviteMembers -> _navigationStep.value = null
            else -> {}
        }
    }

    /** Skips the message, photos or members step; the skip is saved with the gift. */
    fun skip() {
        val gift = _frameGift.value ?: return
        when (_currentStep.value) {
            UiState.EnterMessage -> {
                analytics.track(AEvent.EnterGiftMessage.SkipTapped())
                gift.isSkippedMessage = true
                saveGift(UiState.AddPhotosAndVideos)
            }
            UiState.AddPhotosAndVideos -> {
                analytics.track(AEvent.AddGiftPhotos.SkipTapped())
                gift.isSkippedPhotos = true
                saveGift(UiState.InviteMembers)
            }
            UiState.InviteMembers -> {
                analytics.track(AEvent.InviteGiftMembers.SkipTapped())
                gift.isSkippedInvites = true
                saveGift(null)
            }
            else -> {}
        }
    }

    private fun createGift() {
        _isLoading.value = true
        viewModelScope.launch {
            giftRepository.createGift(giftType).fold(
                onSuccess = { frame ->
                    prefs?.edit { putString(PREF_GIFT_FRAME_ID, frame.id.toString()) }
                    showFrame(frame)
                    _navigationStep.value = UiState.EnterRecipient
                },
                onFailure = {
                    AppLog.errorThrowable(TAG, "Creating gift failed", it)
                    _error.value = it
                },
            )
            _isLoading.value = false
        }
    }

    private fun saveGift(nextStep: UiState?) {
        val gift = _frameGift.value ?: return
        _isSubmitting.value = true
        viewModelScope.launch {
            giftRepository.saveGift(gift.id, _recipientName.value, gift.isSkippedMessage, gift.isSkippedPhotos, gift.isSkippedInvites).fold(
                onSuccess = { frame ->
                    analytics.track(AEvent.EnterGiftRecipient.RecipientNameUpdateSuccess())
                    showFrame(frame)
                    _navigationStep.value = nextStep
                },
                onFailure = {
                    AppLog.errorThrowable(TAG, "Saving gift failed", it)
                    analytics.track(AEvent.EnterGiftRecipient.RecipientNameUpdateError(it.localizedMessage ?: ""))
                    _error.value = it
                },
            )
            _isSubmitting.value = false
        }
    }

    fun cancelInvite(token: ContributorToken) {
        val frameId = _frame.value?.id ?: return
        viewModelScope.launch {
            val email = token.email
            val phone = token.phoneNumber
            val result = when {
                email != null -> frameRepository.cancelInvitedEmail(frameId, email)
                phone != null -> frameRepository.cancelInvitedPhone(frameId, phone)
                else -> return@launch
            }
            result.fold(onSuccess = { showFrame(it) }, onFailure = { _error.value = it })
        }
    }

    fun showPermissionPrompt(prompt: PermissionUIViewModel) {
        _permissionPrompt.value = prompt
    }

    fun dismissPermissionAlert() {
        _permissionPrompt.value = null
    }

    fun trackEvent(event: AEvent) {
        analytics.track(event)
    }

    fun clearError() {
        _error.value = null
    }
}
