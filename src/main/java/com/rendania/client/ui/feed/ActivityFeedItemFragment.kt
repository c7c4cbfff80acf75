/*
 * Shows one activity entry by wiring view model LiveData and a flow into a header holder, an asset
 * list and a reaction list. onCreateView inflates the binding, stores it in _views, then runs each
 * setup step; every step reads _views and observes with the view lifecycle owner, so observers are
 * dropped with the view. The shared activityListener sends taps from the header and reaction rows
 * to an action sheet, the comments screen or a member's asset grid. Asset selections open the
 * asset detail screen. Arguments are built by createArguments.
 */
package com.rendania.client.ui.feed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import com.rendania.client.R
import com.rendania.client.analytics.AContext
import com.rendania.client.analytics.ClientAnalytics
import com.rendania.client.model.ActivityModel
import com.rendania.client.ui.CommentsDetailActivity
import com.rendania.client.ui.asset_detail.AssetDetailActivity
import com.rendania.client.ui.asset_detail.PendingScrollTargetLayoutManager
import com.rendania.client.ui.asset_list.members.MemberAssetGridActivity
import com.rendania.client.ui.debug.DebugSettings
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import java.util.UUID
import javax.inject.Inject
import unnamed.ActivityFeedItemBinding
import unnamed.ActivityModelRepository
import unnamed.AssetAdapter
import unnamed.AssetImageLoader
import unnamed.FrameDetailsAdapter
import unnamed.ReactionActivityAdapter
import unnamed.SectionDividerDecoration
import unnamed.parcelableArgument

/**
 * Fragment which presents a single existing activity entry to the user: its header, its assets and its reactions.
 * The header is bound with a [FrameDetailsAdapter.HeaderViewHolder].
 */
@AndroidEntryPoint
class ActivityFeedItemFragment : Hilt_ActivityFeedItemFragment() {

  private val viewModel by viewModels<ActivityFeedItemViewModel>()

  @Inject
  lateinit var clientAnalytics: ClientAnalytics
  @Inject
  lateinit var activityModelData: ActivityModelRepository

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Registered once per fragment instance rather than per view, so the view model follows the
    // fragment lifecycle and a recreated view adds no second observer.
    lifecycle.addObserver(viewModel)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    val binding = ActivityFeedItemBinding.inflate(inflater, container, false)
    this._views = binding

    setupToolbar()
    bindHeaderObserver()
    setupAssetList()
    setupReactionList()
    observePickerState()
    registerSnackbars()
    return binding.root
  }

  /**
   * Lazy, so it is built on first use in setupAssetList, once arguments and a context exist;
   * assetLoadSettings is read from the arguments at that point.
   */
  private val assetAdapter by lazy { AssetAdapter(assetLoadSettings, DebugSettings.getInstance(requireContext())) }
  private val assetLoadSettings by parcelableArgument<AssetImageLoader.LoadSettings>(ASSET_LOAD_SETTINGS)
  /**
   * Set in onCreateView before any setup step runs; calling a setup method earlier throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var _views: ActivityFeedItemBinding
  lateinit var reactionActivityAdapter: ReactionActivityAdapter
  private lateinit var headerViewHolder: FrameDetailsAdapter.HeaderViewHolder

  private fun setupToolbar() {
    _views.toolbar.setNavigationOnClickListener { viewModel.showOverflow() }
    // A true value finishes the hosting activity; false values do nothing.
    viewModel.menuVisible.observe(viewLifecycleOwner) { visible -> if (visible) requireActivity().finish() }
  }

  private fun bindHeaderObserver() {
    headerViewHolder = FrameDetailsAdapter.HeaderViewHolder(_views.header.root)
    viewModel.activityModel.observe(viewLifecycleOwner) { headerViewHolder.bind(it, activityListener) }
  }

  private fun setupAssetList() {
    val assetLayoutManager = PendingScrollTargetLayoutManager(requireContext())
    _views.assetList.adapter = assetAdapter
    _views.assetList.layoutManager = assetLayoutManager
    // The collector and the empty-list observer start only when isLoading emits true; a false
    // value starts nothing.
    viewModel.isLoading.observe(viewLifecycleOwner) { visible ->
      if (visible) {
        runAssetCollector()
        viewModel.assetListService.listBecameEmpty.observe(viewLifecycleOwner) { finish -> if (finish) requireActivity().finish() }
      }
    }
    assetAdapter.selectedItems.observe(viewLifecycleOwner) {
      val position = it.position
      // Selections with no item or no asset are ignored.
      val asset = it.item?.asset ?: return@observe
      AssetDetailActivity.launchFromStatic(requireActivity(), asset, AContext.Photos, viewModel.assetListService.key, position, assetLoadSettings)
    }
    // A missing or null StartingPosition reads as -1, and takeIf also drops 0, so only positions
    // from 1 up scroll. For example, 5 scrolls to item 5 with an offset of one cell height,
    // truncated to whole pixels.
    arguments?.getInt("StartingPosition", -1)?.takeIf { it > 0 }?.let {
      val defaultSelectionOffset = resources.getDimension(R.dimen.image_item_cell_height).toInt()
      assetLayoutManager.scrollToPending(it, defaultSelectionOffset)
    }
  }

  private fun setupReactionList() {
    val reactionLayoutManager = GridLayoutManager(requireContext(), 12)
    val user = viewModel.currentUserData.getCurrentUser()
    reactionActivityAdapter = ReactionActivityAdapter(user, reactionLayoutManager, TAG, clientAnalytics)
    // The reaction list is seeded with the single activity fetched for viewModel.activityId.
    val models = listOf(activityModelData.getActivity(viewModel.activityId)).toList()
    reactionActivityAdapter.setActivities(models, resources, false)
    // The adapter receives the shared activityListener and the fragment's own lifecycle.
    reactionActivityAdapter.bindLifecycle(activityListener, lifecycle)
    _views.reactionList.adapter = reactionActivityAdapter
    _views.reactionList.layoutManager = reactionLayoutManager
    _views.reactionList.addItemDecoration(SectionDividerDecoration(requireContext()))
  }

  // A null state hides the picker, any other state shows it.
  private fun observePickerState() = viewModel.framePicker.observe(viewLifecycleOwner) { state ->
    if (state == null) {
      _views.framePicker.dismiss(null)
    } else {
      _views.framePicker.showWithConfig(state)
    }
  }

  /** Collects the view model's asset flow into the asset adapter while the view is at least started. */
  private fun runAssetCollector() {
    viewLifecycleOwner.lifecycleScope.launch {
      // Collection runs while the view is at least STARTED, is cancelled on STOPPED and restarts
      // on the next start.
      viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        // collectLatest cancels an unfinished submitData call when a newer value arrives.
        viewModel.assetFlow.collectLatest { assetAdapter.submitData(it) }
      }
    }
  }

  /**
   * Initialized at construction; its first use is in onCreateView, after construction, so
   * declaring it below the setup methods is fine.
   */
  private val activityListener = object : FrameDetailsAdapter.EmptyActivityListener() {
    override fun onHeaderActionTapped(activityModel: ActivityModel?) {
      // A null model or one without representative assets passes a count of 0 to the sheet.
      val size = activityModel?.representativeAssets?.size ?: 0
      FeedActionSheet.showOptionsSheet(requireActivity(), size) { selectedAction -> viewModel.onAction(selectedAction) }
    }

    override fun onAssetTapped(activityModel: ActivityModel?, position: Int?) {
      // Only a model with a user opens the member grid; the tapped position is not used.
      activityModel?.user?.let {
        // The cast throws ClassCastException if the host is not an AppCompatActivity.
        MemberAssetGridActivity.start(requireActivity() as AppCompatActivity, it, assetLoadSettings)
      }
    }

    override fun onActivityTapped(activityModel: ActivityModel) =
        CommentsDetailActivity.start(requireActivity(), activityModel)
  }

  /**
   * Null messages are skipped; others are resolved against the fragment's resources and shown as a
   * short toast.
   */
  private fun registerSnackbars() = viewModel.snackbar.observe(
      viewLifecycleOwner) { text -> text?.let { Toast.makeText(requireActivity(), it.resolve(resources), Toast.LENGTH_SHORT).show() } }


  companion object {
    private const val TAG = "Activity"
    private const val ASSET_LOAD_SETTINGS = "AssetLoadSettingsKey"

    /**
     * These keys must match the readers: StartingPosition in setupAssetList and
     * ASSET_LOAD_SETTINGS through parcelableArgument. The UUID is stored as a Serializable, and
     * null startingPosition or assetLoadSettings are stored as null entries.
     */
    fun createArguments(
      activityId: UUID,
      startingPosition: Int?,
      assetLoadSettings: AssetImageLoader.LoadSettings?
    ): Bundle {
      return bundleOf(
          "activityId" to activityId,
          "StartingPosition" to startingPosition,
          ASSET_LOAD_SETTINGS to assetLoadSettings,
      )
    }

    /**
     * Sets the arguments before the fragment is attached, so the argument readers above find them.
     */
    fun newInstance(arguments: Bundle): ActivityFeedItemFragment {
      val fragment = ActivityFeedItemFragment()
      fragment.arguments = arguments
      return fragment
    }
  }
}
