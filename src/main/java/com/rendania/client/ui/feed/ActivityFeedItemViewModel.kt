/*
 * Backs the screen for a single feed activity: it loads the activity named by the saved-state id
 * and publishes it, a loading flag, a frame picker setup, menu visibility and snackbar text as
 * LiveData. onAction sends each action to one of two flows. One opens a single-choice frame picker
 * whose callback copies the activity to the chosen frame through the API. The other deletes the
 * activity through the API and then clears and refreshes the local activity and asset caches. The
 * asset paging flow is built lazily from the loaded activity, so it must not be read before
 * activityModel holds a value.
 */
package com.rendania.client.ui.feed

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.rendania.client.R
import com.rendania.client.analytics.ClientAnalytics
import com.rendania.client.api.ActivityAPI
import com.rendania.client.api.call.ApiResult
import com.rendania.client.api.call.apiCall
import com.rendania.client.data.ClientData
import com.rendania.client.model.ActivityModel
import com.rendania.client.service.asset_list.AssetList
import com.rendania.client.service.asset_list.AssetListRepo
import com.rendania.client.views.FramePicker
import com.rendania.frame.model.DisplayableAsset
import com.rendania.frame.model.Frame
import java.util.ArrayList
import java.util.HashMap
import java.util.UUID
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import unnamed.AssetCache
import unnamed.AssetItem
import unnamed.ActivityModelRepository
import unnamed.CurrentUserData
import unnamed.ActivityFeedManager
import unnamed.FrameSelectionManager
import unnamed.MutableLiveValue
import unnamed.TextResource
import unnamed.ActivityAssetSource
import unnamed.loadAssetList

class ActivityFeedItemViewModel(
  private val savedStateHandle: SavedStateHandle,
  private val ioDispatcher: CoroutineDispatcher,
  private val clientAnalytics: ClientAnalytics,
  private val frameData: FrameSelectionManager,
  private val frameActivityData: ActivityFeedManager,
  val currentUserData: CurrentUserData,
  private val activityApi: ActivityAPI
) : ViewModel(), DefaultLifecycleObserver {


  /**
   * Must be assigned before onCreate launches loadActivity, or the first read throws
   * UninitializedPropertyAccessException.
   */
  lateinit var activityModelData: ActivityModelRepository
  /**
   * Must be assigned before assetFlow or assetListService is first read.
   */
  lateinit var assetListRepo: AssetListRepo

  /**
   * Read once, on first access; the cast throws if the key is missing or holds something other
   * than a UUID.
   */
  val activityId by lazy { savedStateHandle.get<Any>("activityId") as UUID }

  private val mutableActivityModel = MutableLiveValue<ActivityModel>()
  val activityModel: LiveData<ActivityModel> = mutableActivityModel

  private val mutableIsLoading = MutableLiveValue(false)
  val isLoading: LiveData<Boolean> = mutableIsLoading

  private val mutableFramePicker = MutableLiveValue<FramePicker.PickerConfig?>()
  val framePicker: LiveData<FramePicker.PickerConfig?> = mutableFramePicker

  private val mutableMenuVisible = MutableLiveValue(false)
  val menuVisible: LiveData<Boolean> = mutableMenuVisible

  private val mutableSnackbar = MutableLiveValue<TextResource?>()
  val snackbar: LiveData<TextResource?> = mutableSnackbar

  /**
   * The params lambda reads activityModel when the asset source asks for it, and the `!!` throws
   * if no activity has been posted yet.
   */
  val assetListService: AssetList by lazy {
    loadAssetList(savedStateHandle, assetListRepo) {
      val activity = activityModel.value!!
      ActivityAssetSource.Params(activity.id, activity.frameId)
    }
  }

  /**
   * cachedIn keeps loaded pages for the life of viewModelScope, so a new collector reuses them
   * instead of paging again.
   */
  val assetFlow: Flow<PagingData<AssetItem>> by lazy {
    assetListService.pager.flow.cachedIn(viewModelScope)
  }

  private fun buildAnalyticsParams(): Map<String, Any?> {
    // With no activity loaded, analytics get an empty map rather than partial keys.
    val activity = activityModel.value ?: return emptyMap()
    val m: MutableMap<String, Any?> = HashMap<String, Any?>()

    m[ClientAnalytics.KEY_STRING_SOURCE] = "analyticSource"
    m[ClientAnalytics.KEY_INT_ASSET_COUNT] = activity.assetCount
    m["activity_id"] = activity.id.toString()
    m["frame_id"] = activity.frameId.toString()

    return m
  }

  fun showOverflow() = mutableMenuVisible.postValue(true)

  /**
   * The picker leaves out the activity's own frame; with frames A, B and C and the activity in B,
   * it offers A and C.
   */
  private suspend fun showFramePicker() {
    val activity = activityModel.value ?: return
    val initialFrames = ArrayList<Frame>()

    for (frame in frameData.getFrames()) {
      if (activity.frameId != frame.id) {
        initialFrames.add(frame)
      }
    }

    val listener: FramePicker.PickerListener =
      object : FramePicker.PickerListener {
        override fun onDismissed(id: Int) {}

        override fun onFramesChanged(
          id: Int,
          newFrames: MutableList<Frame>?,
          removedFrames: MutableList<Frame>?,
          selectedFrames: MutableList<Frame?>
        ) {
          // The picker is single-choice, so only a report of exactly one new frame starts a copy;
          // any other change is ignored.
          if (newFrames != null && newFrames.size == 1) {
            // The listener is not a suspend context, so a coroutine is launched to call the
            // suspend handler.
            viewModelScope.launch(ioDispatcher) {
              handleFramesSelected(newFrames)
            }
          }
        }
      }

    val pickerConfig =
      FramePicker.PickerConfig(R.id.dialog_frame_picker, listener).apply {
        withSingleSelection(true)
        withFrames(initialFrames)
      }

    // postValue is used because this runs on ioDispatcher, not the main thread.
    mutableFramePicker.postValue(pickerConfig)
  }

  private suspend fun handleFramesSelected(frames: List<Frame>) {
    val activity = activityModel.value ?: return

    // Safe only because the listener passes lists of exactly one frame.
    val selectedFrame = frames[0]

    val result = apiCall { activityApi.copyToFrame(activity.id, selectedFrame.id) }

    if (result is ApiResult.Success) {
      // The plural form is picked by the activity's asset count, so 3 assets gives the plural
      // wording with 3.
      mutableSnackbar.postValue(TextResource(R.plurals.count_copied, quantity = activity.assetCount))
    } else {
      mutableSnackbar.postValue(TextResource(R.string.request_failed))
    }

    // The picker setup is cleared after success or failure, so observers can close the dialog.
    mutableFramePicker.postValue(null)
  }

  private suspend fun handleRemove() {
    val activity = activityModel.value ?: return

    // Tracked before the API call, so delete attempts that later fail are still counted.
    clientAnalytics.track(
      "Activity: Overflow Delete",
      buildAnalyticsParams()
    )

    val result = apiCall { activityApi.delete(activity.id) }

    // Only an explicit Failure stops here; any other result goes on to the local cleanup.
    if (result is ApiResult.Failure) {
      mutableSnackbar.postValue(TextResource(R.string.delete_action_failed))
      return
    }

    // The cleanup runs in its own coroutine, so handleRemove returns before the caches are
    // updated.
    viewModelScope.launch(Dispatchers.IO) {
      frameActivityData.removeActivity(
        activity.frameId,
        activity.id
      )

      // Local activities use their own asset cache. Remote ones read the asset list stored under
      // the activity key and then remove that entry.
      var currentSelected: List<DisplayableAsset> =
          if (activity.isLocal) {
            activity.localAssetCache ?: mutableListOf()
          } else {
            ClientData.getInstance().assetKeyStore
              .getAssets(AssetCache.activityKey(activity.id))
                .also { ClientData.getInstance().assetKeyStore.removeEntry(AssetCache.activityKey(activity.id)) }
          }

      // If neither source had assets, the activity's representative assets are used instead.
      if (currentSelected.isEmpty()) {
        currentSelected = activity.representativeAssets
      }

      com.rendania.client.util.FrameSelectionManager.notifyAssetsChanged(
        currentSelected,
        activity.frameId,
        false,
        false,
        null,
        true
      )

      // The frame's selected-assets entry is replaced with the same list sent in the change notice
      // above.
      ClientData.getInstance()
        .assetKeyStore
        .refreshAssets(
          AssetCache.selectedAssetsKey(
            activity.frameId
          ),
          currentSelected
        )

      mutableSnackbar.postValue(TextResource(R.plurals.count_removed, quantity = activity.assetCount))
      mutableMenuVisible.postValue(true)
    }
  }

  private suspend fun loadActivity() {
    val activity = activityModelData.getActivity(activityId)
    // A null result leaves activityModel and isLoading unchanged; local and remote activities are
    // published in the same way.
    if (activity?.isLocal == true) {
      mutableActivityModel.postValue(activity)
      mutableIsLoading.postValue(true)
    } else if (activity != null) {
      mutableActivityModel.postValue(activity)
      mutableIsLoading.postValue(true)
    }
  }

  override fun onCreate(owner: LifecycleOwner) {
    super.onCreate(owner)
    // This is launched on viewModelScope's default dispatcher; the posts inside loadActivity reach
    // observers on the main thread.
    viewModelScope.launch { loadActivity() }
  }

  fun onAction(selectedAction: FeedState) {
    viewModelScope.launch(ioDispatcher) {
      // Idle opens the frame picker and Loaded removes the activity; both run on ioDispatcher.
      when (selectedAction) {
        FeedState.Idle -> {
          showFramePicker()
        }
        FeedState.Loaded -> {
          handleRemove()
        }
      }
    }
  }

}
