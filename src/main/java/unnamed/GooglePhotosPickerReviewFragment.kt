/*
 * Shows the review step after photos and videos are picked, rendered as Compose content inside a
 * fragment. Opening the view logs how long picking took and why review appears: LongVideo if any
 * picked item can be clipped, otherwise MultipleFrames. A local flag shows a confirm-dismiss
 * dialog, and the callbacks given to FullScreen log events and then reset progress or start video
 * review. Once the view exists, every new list of assets for clipping is copied as clips, with the
 * selected frames, into the review view model.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.rendania.client.analytics.AEvent
import com.rendania.client.analytics.ClientAnalytics
import com.rendania.client.ui.add_photos.GooglePhotosPickerViewModel
import com.rendania.client.model.AssetWrapper
import com.rendania.client.ui.video_review_clips.ReviewVideoActivity
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import javax.inject.Inject

class GooglePhotosPickerReviewFragment : ComponentFragment() {

  /**
   * Both view models are scoped to the activity, so this fragment shares their state with other
   * screens of the same activity.
   */
  private val pickerViewModel: GooglePhotosPickerViewModel by activityViewModels()
  val reviewViewModel: ReviewVideoClipsViewModel by activityViewModels()
  @Inject
  lateinit var analytics: ClientAnalytics

  override fun injectMembers(component: FragmentComponent) {
    component.injectGooglePhotosPickerReviewFragment(this)
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    analytics.track(
      AEvent.GooglePhotosPicker.ReviewShown(
        durationMs = System.currentTimeMillis() - pickerViewModel.uiState.value.startTimeMs,
        reason = pickerViewModel.uriStatusesFlow.value.filter { it.value.canClipVideo }.isNotEmpty()
          .let {
            if (it) AEvent.GooglePhotosPicker.ReviewShownReason.LongVideo
            else AEvent.GooglePhotosPicker.ReviewShownReason.MultipleFrames
          }
      )
    )

    // Read once when the view is created, and later sent as the starting count next to the current
    // selected-frame count.
    val frameCount = pickerViewModel.getSelectedFrames().size

    return ComposeView(requireContext()).apply {
      setContent {
        AppTheme {
          ReviewDialogContent(frameCount)
        }
      }
    }
  }

  @Composable
  private fun ReviewDialogContent(frameCount: Int) {
    // Kept across recompositions only, so a recreated view starts with the dialog hidden.
    val showDialog = remember { mutableStateOf(false) }

    // Show dialog if the flag is set to true
    if (showDialog.value) {
      // Tracked once each time the dialog enters composition.
      LaunchedEffect(Unit) {
        analytics.track(
          AEvent.GooglePhotosPicker.ReviewDismissDialogView
        )
      }
      ConfirmDismissDialog(
        {
          analytics.track(AEvent.GooglePhotosPicker.ReviewDismissDialogCancel)
          // Hiding the dialog removes the LaunchedEffect from composition, so the view event is
          // logged again the next time the dialog shows.
          showDialog.value = false
        },
        {
          analytics.track(AEvent.GooglePhotosPicker.ReviewDismissDialogConfirm)
          pickerViewModel.reset()
        }
      )
    }

    FullScreen(
      pickerViewModel,
      analytics,
      { showDialog.value = true },
      {
        // The first value is the number of assets still waiting to be processed; for example, 5
        // assets with 3 processed gives 2.
        analytics.track(
          AEvent.GooglePhotosPicker.ReviewAddPhotos(
            pickerViewModel.assetsForClipping.value.size -
              pickerViewModel.processedAssetsFlow.value.size,
            pickerViewModel.assetsForClipping.value.size,
            pickerViewModel.getSelectedFrames().size,
            frameCount
          )
        )
        pickerViewModel.resetProgress()
      },
      {
        // Videos whose displayableUrl is anything other than "loading" are counted as already
        // clipped.
        pickerViewModel.filterAssetsForClipping(
          pickerViewModel.uriStatusesFlow.value,
          pickerViewModel.processedAssetsFlow.value
        )
          .let { list ->
            analytics.track(
              AEvent.GooglePhotosPicker.ReviewReviewVideos(
                totalVideos = list.size,
                totalClippedVideos = list.filter { it.displayableUrl() != "loading" }.size
              )
            )
          }
        ReviewVideoActivity.startReview(
          requireActivity()
        )
      }
    )
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // CREATED keeps collecting while the view exists, and collectLatest cancels an unfinished
    // update when a newer asset list arrives.
    viewLifecycleOwner.lifecycleScope.launch {
      viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
        pickerViewModel.assetsForClipping.collectLatest { assets ->
          reviewViewModel.setClips(assets.map { AssetWrapper(it) })
          reviewViewModel.setFrames(pickerViewModel.getSelectedFrames())
        }
      }
    }
  }
}
