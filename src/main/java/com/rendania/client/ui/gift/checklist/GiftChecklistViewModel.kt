/*
 * Holds one frame's gift checklist as StateFlows that the screens collect. init stores the frame
 * id and calls reload. reload reads the frame from the local repository and publishes its name,
 * message, photo, asset count, owner, members, pending invites and each person's asset count;
 * nothing is published before init has run. select and dismiss move between the checklist and its
 * sub-screens, and leaving a sub-screen reloads the frame first. Cancelling an invite runs in
 * viewModelScope, with isUploading set around it.
 */
package com.rendania.client.ui.gift.checklist

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.rendania.client.analytics.AEvent
import com.rendania.client.analytics.ClientAnalytics
import com.rendania.frame.model.ContributorToken
import com.rendania.frame.model.DisplayableAsset
import com.rendania.frame.model.User
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import unnamed.AssetRepository
import unnamed.FrameRepository
import unnamed.PermissionUIViewModel

/**
 * State of an unfinished gift's checklist: its message, photo, photo count and members, and the
 * screen the checklist shows. A null screen closes the checklist.
 */
class GiftChecklistViewModel internal constructor(
    internal val frameRepository: FrameRepository,
    private val assetRepository: AssetRepository,
    internal val clientAnalytics: ClientAnalytics,
) : ViewModel() {

    internal val TAG: String = GiftChecklistViewModel::class.java.simpleName

    enum class Screen { Checklist, CreateMessage, EditMessage, EditPhotosAndVideos, EditMembers, AddMembers }

    /**
     * Null until init is called; reload and cancelInvite return at once while it is null.
     */
    private var frameId: UUID? = null

    private val _frame = MutableStateFlow<com.rendania.frame.model.Frame?>(null)
    val frame: StateFlow<com.rendania.frame.model.Frame?> = _frame.asStateFlow()

    /**
     * Starts on Checklist, so the first collector sees the checklist rather than a closed state.
     */
    private val _screen = MutableStateFlow<Screen?>(Screen.Checklist)
    val screen: StateFlow<Screen?> = _screen.asStateFlow()

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    private val _isUploading = MutableStateFlow(false)
    val isUploading: StateFlow<Boolean> = _isUploading.asStateFlow()

    internal val _error = MutableStateFlow<Throwable?>(null)
    val error: StateFlow<Throwable?> = _error.asStateFlow()

    private val _frameName = MutableStateFlow("")
    val frameName: StateFlow<String> = _frameName.asStateFlow()

    private val _message = MutableStateFlow("")
    val message: StateFlow<String> = _message.asStateFlow()

    private val _photo = MutableStateFlow<DisplayableAsset?>(null)
    val photo: StateFlow<DisplayableAsset?> = _photo.asStateFlow()

    private val _photoCount = MutableStateFlow(0)
    val photoCount: StateFlow<Int> = _photoCount.asStateFlow()

    private val _currentUser = MutableStateFlow<User?>(null)
    val currentUser: StateFlow<User?> = _currentUser.asStateFlow()

    private val _members = MutableStateFlow<List<User>>(emptyList())
    val members: StateFlow<List<User>> = _members.asStateFlow()

    /** The frame's pending invites; a cancelled invite is taken out of this list. */
    internal val _cancelContributorInvite = MutableStateFlow<List<ContributorToken>>(emptyList())
    val invites: StateFlow<List<ContributorToken>> = _cancelContributorInvite.asStateFlow()

    private val _contributionCounts = MutableStateFlow<Map<UUID, Int>>(emptyMap())
    val contributionCounts: StateFlow<Map<UUID, Int>> = _contributionCounts.asStateFlow()

    private val _permissionAlert = MutableStateFlow<PermissionUIViewModel?>(null)
    val permissionAlert: StateFlow<PermissionUIViewModel?> = _permissionAlert.asStateFlow()

    fun init(frameID: UUID) {
        frameId = frameID
        reload()
    }

    /** Reads the frame as last stored locally and publishes its gift's parts. */
    private fun reload() {
        val id = frameId ?: return
        _isLoading.value = true
        // A missing frame publishes null in frame but leaves every other flow as it was, and
        // loading still ends.
        val frame = frameRepository.getFrame(id)
        _frame.value = frame
        if (frame != null) {
            val gift = frame.frameGift
            // The checklist names the gift after its recipient.
            _frameName.value = gift?.recipientName ?: frame.name ?: ""
            _message.value = gift?.giftMessage ?: ""
            // A photo already chosen with setPhoto survives reloads; the gift's stored photo only
            // fills the slot while it is empty.
            if (_photo.value == null) {
                _photo.value = gift?.selectedAsset
            }
            // A frame with no count reports 0.
            _photoCount.value = frame.numAssets ?: 0
            _currentUser.value = frame.owner
            _members.value = frame.contributors ?: emptyList()
            _cancelContributorInvite.value = frame.contributorTokens ?: emptyList()
            // Counts are keyed by user id, with the owner first, and the repository is asked once
            // per person on the calling thread. An owner who is also a contributor gets a single
            // entry. For example, an owner with 3 assets and members with 0 and 5 give {owner: 3,
            // a: 0, b: 5}.
            _contributionCounts.value = (listOfNotNull(frame.owner) + _members.value).associate { member ->
                member.id to assetRepository.getAssetsForFrame(id, member.id).size
            }
        }
        _isLoading.value = false
    }

    fun select(screen: Screen) {
        _screen.value = screen
    }

    /** A sub-screen returns to the checklist; the checklist itself closes. */
    fun dismiss() {
        if (_screen.value == Screen.Checklist) {
            _screen.value = null
        } else {
            // The reload comes before the switch, so the checklist's flows hold the frame as now
            // stored when it reappears.
            reload()
            _screen.value = Screen.Checklist
        }
    }

    /**
     * Runs the action once the current main-thread work (such as delivering an activity result)
     * has finished.
     */
    fun setPendingAction(action: () -> Unit) {
        viewModelScope.launch { action() }
    }

    fun setPhoto(asset: DisplayableAsset) {
        _photo.value = asset
    }

    fun cancelInvite(token: ContributorToken) {
        // Without a frame id from init, nothing is cancelled and isUploading never changes.
        val id = frameId ?: return
        viewModelScope.launch {
            _isUploading.value = true
            cancelInviteCoroutine(token, id)
            _isUploading.value = false
        }
    }

    fun onPermissionRequired(alert: PermissionUIViewModel) {
        // Holds one alert at a time: a new alert replaces the one shown, and
        // dismissPermissionAlert sets it back to null.
        _permissionAlert.value = alert
    }

    fun dismissPermissionAlert() {
        _permissionAlert.value = null
    }

    fun trackEvent(event: AEvent) {
        clientAnalytics.track(event)
    }

    /**
     * Resetting to null lets a later error equal to the last one be emitted again, since a
     * StateFlow skips a value equal to its current one.
     */
    fun clearError() {
        _error.value = null
    }
}
