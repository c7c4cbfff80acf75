/*
 * Shows one frame playlist's photos in a grid and lets the user open a photo, bulk-edit the
 * selection or remove the playlist. onCreateView binds the view model's LiveData to the toolbar,
 * count text and progress views, and feeds items from collectionFlow into a lazily built
 * AssetAdapter while the view is at least STARTED. Removal choices come back from two dialogs as
 * fragment results registered in onCreate and go to handleRemovePlaylistDialogResult. newArguments
 * stores the playlist and load settings, and assetLoadSettings reads the settings back under the
 * same key.
 */
package com.rendania.client.ui.frameplaylist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.text.HtmlCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import com.rendania.client.R
import com.rendania.client.analytics.AContext
import com.rendania.client.analytics.AEvent
import com.rendania.client.analytics.ClientAnalytics
import com.rendania.client.ui.asset_detail.AssetDetailActivity
import com.rendania.client.ui.asset_list.multiselect.AssetAction
import com.rendania.client.ui.asset_list.multiselect.MultiSelectAssetListFragment
import com.rendania.client.ui.debug.DebugSettings
import com.rendania.frame.model.Playlist
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import unnamed.AppTheme
import unnamed.AssetAdapter
import unnamed.AssetImageLoader.LoadSettings
import unnamed.AutoAddDialogFragment
import unnamed.ComponentFragment
import unnamed.FragmentArguments
import unnamed.FragmentComponent
import unnamed.FramePlaylistGridBinding
import unnamed.GooglePhotosSunsetDialogFragment
import unnamed.InitialPositionScroller
import unnamed.MoreActionOverflow

@AndroidEntryPoint
class FramePlaylistDetailFragment : ComponentFragment() {

    /**
     * Set in onCreateView; the binding getter throws while this is null, so views may only be
     * touched after inflation.
     */
    private var _binding: FramePlaylistGridBinding? = null
    private val binding get() = _binding!!
    private val viewModel: FramePlaylistDetailViewModel by viewModels()

    @Inject
    lateinit var clientAnalytics: ClientAnalytics

    @Inject
    lateinit var debugSettings: DebugSettings

    /**
     * Built on first use in onCreateView, after members are injected and arguments are attached,
     * because it needs both assetLoadSettings and debugSettings.
     */
    private val adapter by lazy { AssetAdapter(assetLoadSettings, debugSettings) }
    /**
     * Takes its span count from the adapter. The same instance is later read by showMultiSelect to
     * capture the current scroll position.
     */
    private val layoutManager by lazy { GridLayoutManager(requireContext(), adapter.spanCount()) }

    /**
     * Reads the LoadSettings that newArguments stored, so it must not run before the fragment's
     * arguments are set.
     */
    private val assetLoadSettings by lazy {
        FragmentArguments.getArgument(this, ASSET_LOAD_SETTINGS_KEY, LoadSettings::class.java)
    }

    override fun injectMembers(component: FragmentComponent) {
        component.injectFramePlaylistDetailFragment(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycle.addObserver(viewModel)
        // A null result counts as neither cancelled nor remove, giving removePlaylist=true. For
        // example, cancelled=false with keepAssets=false gives remove=true, so
        // removePlaylist=false and removeFromFrame=true. keepAssets=true gives removePlaylist=true
        // and removeFromFrame=false, and cancelled=true makes both false.
        setFragmentResultListener("AutoAddDialogFragment2RequestKey") { _, bundle ->
            val result =
                bundle.getParcelable<AutoAddDialogFragment.Factory.Result>("AutoAddDialogFragment2ResultKey")
            val cancelled = result?.cancelled ?: false
            val remove = result?.let { !it.keepAssets } ?: false
            viewModel.handleRemovePlaylistDialogResult(
                removePlaylist = !cancelled && !remove,
                removeFromFrame = !cancelled && remove,
            )
        }

        // This path never sets removePlaylist. Missing keys default to false, so removeFromFrame
        // is true only when remove is true and keep is false.
        setFragmentResultListener("GooglePhotosSunsetDialogFragmentRequestKey") { _, bundle ->
            val keep = bundle.getBoolean("RESULT_KEY_BOOLEAN_KEEP", false)
            val remove =
                bundle.getBoolean("RESULT_KEY_BOOLEAN_REMOVE", false)
            viewModel.handleRemovePlaylistDialogResult(
                removePlaylist = false,
                removeFromFrame = !keep && remove,
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FramePlaylistGridBinding.inflate(inflater, container, false)

        // The pair is destructured into title and subtitle, and the click listeners are re-set on
        // every emission. When isAccessible is true the more button is hidden, and the compose
        // overflow set up below offers removal instead.
        viewModel.titles.observe(viewLifecycleOwner) { (title, subtitle) ->
            binding.toolbar.title = title
            binding.toolbar.subtitle = subtitle
            binding.toolbar.setNavigationOnClickListener { goBack() }
            if (viewModel.isAccessible) {
                binding.moreButton.isVisible = false
            }
            binding.moreButton.setOnClickListener { onMoreButtonClick() }
            binding.editPhotosButton.isVisible = true
            binding.editPhotosButton.setOnClickListener { onEditPhotosClick() }
        }
        viewModel.assetList.count.observe(viewLifecycleOwner) { count ->
            binding.countText.text = if (count == 0) {
                resources.getString(R.string.no_photos_subtitle)
            } else {
                HtmlCompat.fromHtml(resources.getQuantityString(R.plurals.n_photos, count, count), HtmlCompat.FROM_HTML_MODE_LEGACY)
            }
            // With zero photos the text becomes a red prompt, editing is disabled and the progress
            // bar is shown. Any other count shows the HTML-formatted plural and re-enables
            // editing.
            if (count == 0) {
                binding.countText.setTextColor(resources.getColor(R.color.red))
                binding.countText.text = resources.getString(R.string.add_photos_to_get_started)
                binding.editPhotosButton.isEnabled = false
                binding.progressBar.isVisible = true
            } else {
                binding.countText.setTextColor(resources.getColor(R.color.p_text_primary))
                binding.countText.text = HtmlCompat.fromHtml(resources.getQuantityString(R.plurals.n_photos_count, count, count), HtmlCompat.FROM_HTML_MODE_LEGACY)
                binding.editPhotosButton.isEnabled = true
                binding.progressBar.isVisible = false
            }
        }
        viewModel.isRemoving.observe(viewLifecycleOwner) { removing ->
            binding.progress.isVisible = removing
        }
        // The emitted value is ignored: any emission pops this fragment off the back stack.
        viewModel.needsRefresh.observe(viewLifecycleOwner) {
            goBack()
        }
        binding.recycler.adapter = adapter
        binding.recycler.layoutManager = layoutManager
        // Only a selection with a non-null item opens the detail screen. It passes the list key
        // and the item's position along with the same load settings.
        adapter.selectedItems.observe(viewLifecycleOwner) { selected ->
            val item = selected.item
            if (item != null) {
                AssetDetailActivity.launchFromStatic(
                    requireActivity(),
                    asset = item.asset,
                    aContext = AContext.Album,
                    assetListHandle = viewModel.assetList.key,
                    index = selected.position,
                    loadSettings = assetLoadSettings
                )
            }
        }

        // Overflow action offering removal of the auto-added album
        if (viewModel.isAccessible) {
            binding.composeView.setContent {
                AppTheme {
                    MoreActionOverflow(onClick = { onRemoveAutoClicked() })
                }
            }
        }

        // Runs after the adapter is attached to the recycler, so the first submitted items have a
        // view to populate.
        startCollecting()
        return binding.root
    }

    private fun onRemoveAutoClicked() {
        clientAnalytics.track(AEvent.PhotoPicker.RemoveAutoClicked(true))
        // Pairs with the listener registered in onCreate under the sunset request key.
        GooglePhotosSunsetDialogFragment().show(parentFragmentManager, null)
    }

    private fun onMoreButtonClick() {
        clientAnalytics.track(AEvent.PhotoPicker.RemoveAutoClicked(isGooglePhotosSunset = false))
        // canKeepAssets=true makes keepAssets in the returned result meaningful; it decides
        // between removePlaylist and removeFromFrame in the onCreate listener.
        AutoAddDialogFragment.newInstance(
            isAlreadyAdded = true,
            canKeepAssets = true,
        ).show(parentFragmentManager, null)
    }

    private fun onEditPhotosClick() {
        clientAnalytics.track(AEvent.AddedAlbum.StartBulkSelect)
        // isIncluded chooses CloseAction; otherwise the multi-select screen gets ConfirmAction.
        showMultiSelect(if (viewModel.isIncluded) AssetAction.CloseAction else AssetAction.ConfirmAction)
    }

    private fun goBack() {
        parentFragmentManager.popBackStack()
    }


    private fun showMultiSelect(assetAction: AssetAction) {
        // The multi-select list shares this screen's list key and starts at the grid's current
        // scroll position, read from layoutManager.
        val fragment =
            MultiSelectAssetListFragment.newInstance(
                args = MultiSelectAssetListFragment.createArguments(
                    viewModel.assetList.key,
                    aContext = AContext.Album,
                    InitialPositionScroller.Position.from(layoutManager),
                    assetLoadSettings
                )
            )
        parentFragmentManager.commit {
            setReorderingAllowed(true)
            // Arguments are enter, exit, popEnter and popExit. Zeros leave this fragment
            // unanimated while the new one slides in from, and back out to, the bottom.
            setCustomAnimations(
                R.anim.slide_in_from_bottom,
                0,
                0,
                R.anim.slide_out_to_bottom
            )
            // Uses add rather than replace, so this fragment stays underneath. The named
            // back-stack entry lets back pop only the multi-select screen.
            addToBackStack("photo tab")
            add(R.id.fragmentContainer, fragment, "multi_select")
        }
    }

    private fun startCollecting() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view drops below STARTED and restarts when it returns.
            // collectLatest drops an unfinished submitData as soon as newer items arrive, and the
            // scope ends with the view.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.collectionFlow.collectLatest { items ->
                    adapter.submitData(items)
                }
            }
        }
    }

    companion object {
        /**
         * The same key must be used by newArguments and the getArgument call above.
         */
        val ASSET_LOAD_SETTINGS_KEY = "ASSET_LOAD_SETTINGS_KEY"

        /**
         * The playlist goes under "playlist"; the load settings use the shared constant so that
         * assetLoadSettings finds them.
         */
        fun newArguments(playlist: Playlist, assetLoadSettings: LoadSettings) = bundleOf(
            "playlist" to playlist,
            ASSET_LOAD_SETTINGS_KEY to assetLoadSettings,
        )

        fun newInstance(
            playlist: Playlist,
            assetLoadSettings: LoadSettings,
        ) = FramePlaylistDetailFragment().apply {
            // Arguments are attached right after construction, before the fragment is added, so
            // the lazy reads in onCreateView can rely on them.
            arguments = newArguments(playlist, assetLoadSettings)
        }
    }
}
