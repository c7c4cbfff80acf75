/*
 * Holds the state behind the member asset grid. The viewed user comes from saved state, and
 * onCreate builds the asset list for the currently selected frame; the list's paging flow is then
 * exposed lazily. One loading LiveData is fed both by the list's load state and by the contributor
 * invite callbacks. Menu items are enabled from the frame's shared-album flag, its contributors,
 * and whether the viewed user is the signed-in one. Any handled menu click starts a contributor
 * invite, which closes the activity when it finishes.
 */
package com.rendania.client.ui.asset_list.members

import android.app.Activity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.rendania.client.R
import com.rendania.client.service.asset_list.AssetList
import com.rendania.client.service.asset_list.AssetListRepo
import com.rendania.client.util.AppMessages
import com.rendania.frame.model.User
import com.rendania.frame.util.AppLog
import kotlinx.coroutines.flow.Flow
import unnamed.AssetItem
import unnamed.ContributorInviteHelper
import unnamed.FramePlaylistManager
import unnamed.FrameSelectionManager
import unnamed.UserAccountRepo
import unnamed.loadAssetList

class MemberAssetGridViewModel(
    private val savedStateHandle: SavedStateHandle,
    private val assetListRepo: AssetListRepo,
    private val frameData: FrameSelectionManager,
    private val framePlaylistManager: FramePlaylistManager,
    private val accountRepo: UserAccountRepo,
) : ViewModel(), DefaultLifecycleObserver {

    /**
     * The cast happens on first read, so a missing or non-User entry under "user" throws there;
     * playlistSize reads it during construction.
     */
    val user: User by lazy { savedStateHandle.get<Any>("user") as User }
    /**
     * This is read anew on each access, so it follows later changes to the selected frame rather
     * than the frame seen in onCreate.
     */
    private val frame get() = frameData.selectedFrame

    var assetList: AssetList? = null
        private set

    /**
     * Must be fetched after [assetList] is initialized.
     */
    private val assetListProvider = lazy {
        // The lazy caches its first result, including null, so reading it before onCreate has set
        // assetList leaves the flow null for this ViewModel's lifetime.
        val list = assetList ?: return@lazy null
        val data = list.pager ?: return@lazy null
        data.flow?.cachedIn(viewModelScope)
    }

    private var loaded = true
    private val loadingMutable = MutableLiveData(false)
    val loading: LiveData<Boolean> = loadingMutable

    val playlistSize = framePlaylistManager.albumCountFor(user)
    val assetListData: Flow<PagingData<AssetItem>>?
        get() = assetListProvider.value

    fun addContributor(activity: Activity) {
        // This throws when no frame is selected; onMenuItemClick returns before calling here in
        // that case.
        val frame = frame!!
        ContributorInviteHelper.inviteContributor(
            user = user,
            sharedFrame = frame,
            context = activity,
            listener = object : ContributorInviteHelper.Listener {

                // The activity is closed whether or not the invite succeeded.
                override fun onFinished(success: Boolean) {
                    loadingMutable.value = false
                    activity.finish()
                }

                override fun onStarted(messageResId: Int) {
                    loadingMutable.value = true
                }

                override fun onError(messageResId: Int) {
                    loadingMutable.value = false
                    AppMessages.showActivityMessageWithOptions(
                        activity.getString(messageResId),
                        activity,
                        AppMessages.shortOptions()
                    ).show()
                }

            },
            loc = "AddedContributor"
        )
    }

    fun isMenuItemEnabled(menuItemId: Int): Boolean {
        val frame = frame
        val currentUser = accountRepo.getCurrentUser()
        val canEdit = user.userId == currentUser?.id
        // With no frame, contributors count as present and the album as not shared, so AllPhotos
        // and MyPhotos stay off, Photos follows canEdit and OtherPhotos its opposite. For a shared
        // album with no contributors, viewed by the signed-in user, only AllPhotos is enabled.
        val hasContributors = frame?.contributors?.isNotEmpty() ?: true
        val sharedAlbum = frame?.isSharedAlbum ?: false
        return when (menuItemId) {
            R.id.menuItemAllPhotos -> sharedAlbum && !hasContributors
            R.id.menuItemMyPhotos -> !sharedAlbum && canEdit && !hasContributors
            R.id.menuItemPhotos -> canEdit && hasContributors
            R.id.menuItemOtherPhotos -> !canEdit
            else -> false
        }
    }

    /**
     * Runs before the fragment builds its view, which observes the list's count and sync date.
     */
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        val frame = frameData.selectedFrame
        if (frame != null) {
            assetList = loadAssetList(savedStateHandle, assetListRepo) {
                val query = assetListRepo.createHandleFactory().forFrame(frame.id, userId = user.id)
                query
            }
        } else {
            // assetList stays null here.
            AppLog.warn(MemberAssetGridFragment.tag, "No frame found, no asset list")
        }
        // Any load state other than NotLoading, including a null value, shows the loading
        // indicator.
        assetList?.let {
            it.loadState?.observe(owner) { state ->
                if (state == AssetList.LoadState.NotLoading) {
                    loadingMutable.value = false
                } else {
                    loadingMutable.value = true
                }
            }
        }
    }

    fun onMenuItemClick(itemId: Int, activity: Activity): Boolean {
        // Every item is an invite to add photos; with no frame selected there is no frame to
        // invite to, so the click is left unhandled.
        if (frame == null) return false
        addContributor(activity)
        return true
    }

}
