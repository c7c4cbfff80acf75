/*
 * Shows one member's assets in a paged grid, under a header with the member's name, avatar, asset
 * count and last-sync date, plus a banner for a pending playlist. The arguments bundle from
 * createArguments supplies the user and the load settings, which the lazy properties read on first
 * use. The view model observes the fragment's lifecycle and decides which menu items stay and what
 * a click does. It also feeds LiveData for the loading, count and date views and flows for the
 * playlist size and the paged list. The bulk-select and request buttons swap this fragment out of
 * R.id.container for a multi-select list or a photo request screen, and back returns here.
 */
package com.rendania.client.ui.asset_list.members

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.core.view.iterator
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.rendania.client.R
import com.rendania.client.analytics.AContext
import com.rendania.client.analytics.AEvent
import com.rendania.client.analytics.ClientAnalytics
import com.rendania.client.ui.asset_list.multiselect.AssetAction
import com.rendania.client.ui.asset_list.multiselect.MultiSelectActionSheet
import com.rendania.client.ui.asset_list.multiselect.MultiSelectAssetListFragment
import com.rendania.client.ui.debug.DebugSettings
import com.rendania.client.ui.frameplaylist.FramePlaylistActivity
import com.rendania.frame.model.User
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import unnamed.AssetImageLoader
import unnamed.HiltAssetFragment
import unnamed.ImageItem
import unnamed.AssetAdapter
import unnamed.MemberAssetGridBinding
import unnamed.MemberPhotoRequestFragment
import unnamed.UserAccountRepo
import unnamed.InitialPositionScroller
import unnamed.parcelableArgument
import unnamed.toHtml

@AndroidEntryPoint
class MemberAssetGridFragment : HiltAssetFragment() {
    /**
     * The cast is non-null, so the first access throws if the arguments lack a "user" entry; build
     * them with createArguments.
     */
    private val user by lazy { arguments?.get("user") as User }
    /**
     * The adapter belongs to the fragment, not the view, so it survives view recreation along with
     * its paged data. Its first access reads the injected debugSettings, so it must come after
     * injection.
     */
    private val adapter: AssetAdapter by lazy { AssetAdapter(assetLoadSettings,debugSettings) }
    /**
     * Reading spanCount creates the adapter if it does not exist yet; like the adapter, this
     * instance outlives each view.
     */
    private val layoutManager by lazy {
        GridLayoutManager(requireContext(), adapter.spanCount())
    }
        /**
         * The key must match the one written by createArguments.
         */
        private val assetLoadSettings: AssetImageLoader.LoadSettings by lazy {
        parcelableArgument("ASSET_LOAD_SETTINGS_KEY", AssetImageLoader.LoadSettings::class.java)
    }

    private val viewModel by viewModels<MemberAssetGridViewModel> ()
    @Inject lateinit var clientAnalytics: ClientAnalytics
    @Inject lateinit var debugSettings: DebugSettings

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering the view model lets it receive this fragment's lifecycle events directly.
        lifecycle.addObserver(viewModel)

        // Without this flag, onCreateOptionsMenu is never called.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.member_asset_tab_menu, menu)
        // The span runs from 0 to the title's length, so every inflated title is drawn fully in
        // red.
        for (item in menu) {
            item.title = SpannableString(item.title)
                .apply { setSpan(ForegroundColorSpan(Color.RED), 0, length, 0) }
        }
        // The ids are copied to a list first, so removing items does not change the menu while it
        // is being walked.
        menu.iterator().asSequence().map { it.itemId }.toList()
            .forEach { if (!viewModel.isMenuItemEnabled(it)) menu.removeItem(it) }
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Whether the click counts as handled is whatever the view model returns.
     */
    override fun onOptionsItemSelected(item: MenuItem) =
        viewModel.onMenuItemClick(item.itemId, requireActivity())

    private var _binding: MemberAssetGridBinding? = null
    /**
     * This is valid only between onCreateView and onDestroyView; any access outside that window
     * throws.
     */
    private val binding get() = _binding!!

    @SuppressLint("SimpleDateFormat")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = MemberAssetGridBinding.inflate(inflater, container, false)
        (requireActivity() as AppCompatActivity).setSupportActionBar(binding.toolbar)

        // The photo request button is shown only when viewing someone other than the signed-in
        // user.
        if (UserAccountRepo.isCurrentUser(user.id)) {
            binding.requestButton.visibility = View.GONE
        } else
            binding.requestButton.visibility = View.VISIBLE

        binding.userName.text = user.name
        // The avatar's current drawable is reused as the placeholder, so the old image stays
        // visible while the new one loads.
        Glide.with(binding.avatar)
            .load(ImageItem(null, user.avatarFileName))
            .centerCrop()
            .apply(RequestOptions().placeholder(binding.avatar.drawable))
            .into(binding.avatar)

        binding.toolbar.setNavigationOnClickListener { requireActivity().onBackPressed() }
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = layoutManager

        viewModel.loading.observe(viewLifecycleOwner) {
            binding.progress.visibility = if(it) View.VISIBLE else View.GONE
        }

        // If assetList is null, neither observer is attached and the date and count views keep
        // their layout defaults. The date row reads the count's value only when a sync date
        // arrives, so a later count change alone does not re-show or hide it.
        viewModel.assetList?.lastSyncDate?.observe(viewLifecycleOwner){
            if(viewModel.assetList?.count?.value==0){
                binding.dateText.visibility = View.GONE
                binding.dateLabel.visibility = View.GONE
            }else {
                binding.dateText.text = SimpleDateFormat("MMM dd, yyyy").format(it)
                binding.dateText.visibility = View.VISIBLE
                binding.dateLabel.visibility = View.VISIBLE
            }
        }
        // For a count of 3, countText shows "3", the selected text comes from
        // photos_selected_count with quantity 3, bulk select is enabled and the empty placeholder
        // is hidden. For 0, the text becomes no_photos_selected, the button is disabled and the
        // placeholder is shown.
        viewModel.assetList?.count?.observe(viewLifecycleOwner){
            binding.selectedCountText.text =
                resources.getQuantityString(
                    R.plurals.members_selected_count,
                    it,
                    it
                ).toHtml()
            binding.countText.text = it.toString()

            if(it==0) {
                binding.selectedCountText.setTextColor(resources.getColor(R.color.white_30))
                binding.selectedCountText.text = resources.getString(R.string.no_photos_selected)
                binding.bulkSelectButton.isEnabled = false
                binding.emptyPlaceholder.visibility = View.VISIBLE
            }else {
                binding.selectedCountText.setTextColor(resources.getColor(R.color.requestText))
                binding.selectedCountText.text =
                    resources.getQuantityString(
                        R.plurals.photos_selected_count,
                        it,
                        it
                    ).toHtml()
                binding.bulkSelectButton.isEnabled = true
                binding.emptyPlaceholder.visibility = View.GONE
            }
        }

        binding.bulkSelectButton.setOnClickListener {
            clientAnalytics.track(AEvent.MembersAdded.StartBulkSelect)
            openBulkSelect()
        }
        binding.requestButton.setOnClickListener {
            clientAnalytics.track(AEvent.RequestPhotos.ViewRequest())
            showPhotoRequest(user)
        }

        setupPlaylistButton()
        startCollecting()
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        clientAnalytics.track(AEvent.Added.View)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The layout manager outlives the view; the next view (after the photo request or
        // multi-select is popped) can only take it once the old grid lets go of it.
        binding.recyclerView.layoutManager = null
        _binding = null
    }

    private fun setupPlaylistButton() {
        // The banner starts hidden; only a positive playlist size makes it visible, and a zero
        // size hides it again.
        binding.playlistBanner.visibility = View.GONE
        binding.playlistBanner.setOnClickListener {
            // The playlist screen gets the same user and load settings this grid was opened with.
            FramePlaylistActivity.start(requireActivity(), user, assetLoadSettings)
        }
    }

    private fun startCollecting() {
        viewLifecycleOwner.lifecycleScope.launch {
            // The block is cancelled when the view drops below STARTED and relaunched when it
            // returns, so both collections begin again from scratch on each restart.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // The paged list is collected only after the playlist size flow completes
                viewModel.playlistSize.collect { playlistSize ->
                    if (playlistSize > 0) {
                        binding.playlistBanner.visibility = View.VISIBLE
                        binding.pendingText.text = resources.getQuantityString(
                            R.plurals.appbarLabel,
                            playlistSize,
                            playlistSize
                        ).toHtml()
                    } else {
                        binding.playlistBanner.visibility = View.GONE
                    }
                }
                // collectLatest cancels an unfinished submitData when a newer PagingData arrives.
                // When assetListData is null, nothing is submitted.
                viewModel.assetListData?.collectLatest { adapter.submitData(it) }
            }
        }
    }

    private fun openBulkSelect() {
        // The sheet hands back the chosen action, which decides how the multi-select list behaves.
        MultiSelectActionSheet.show(requireActivity()) { action: AssetAction ->
            showMultiSelect(
                action
            )
        }
    }

    private fun showMultiSelect(action: AssetAction) {
        // Nothing happens when the view model has no asset list. The grid's current scroll
        // position is passed along, so the multi-select list opens at the same place.
        viewModel.assetList?.let {
            val fragment = MultiSelectAssetListFragment.newInstance(
                MultiSelectAssetListFragment.createArguments(
                    it.key,
                    AContext.FrameMember,
                    InitialPositionScroller.Position.from(layoutManager),
                    assetLoadSettings
                )
            )
             // Only the enter and pop-exit animations are set; the zeros leave this fragment's
             // exit and return unanimated. The back stack entry lets back restore this grid.
             parentFragmentManager
                .beginTransaction()
                .setReorderingAllowed(true)
                .setCustomAnimations(
                    R.anim.enter_from_right,
                    0,
                    0,
                    R.anim.exit_to_right
                )
                .addToBackStack("photo tab")
                .replace(R.id.container, fragment, "multi_select")
                .commit()
        }
    }

    private fun showPhotoRequest(user: User){
        // The target is built from the user passed in, which here is always this fragment's own
        // argument.
        val fragment = MemberPhotoRequestFragment.newInstance(user)
        parentFragmentManager
            .beginTransaction()
            .setReorderingAllowed(true)
            .setCustomAnimations(
                R.anim.enter_from_right,
                0,
                0,
                R.anim.exit_to_right
            )
            .addToBackStack("photo request")
            .replace(R.id.container, fragment, "photo_request")
            .commit()
    }

    companion object {
        /**
         * simpleName is null for anonymous classes, hence the nullable tag.
         */
        private val TAG = MemberAssetGridFragment::class.simpleName

        val tag: String?
            get() = TAG


        /**
         * These keys must match the ones read by the user and assetLoadSettings lazies.
         */
        fun createArguments(user: User, assetLoadSettings: AssetImageLoader.LoadSettings?) =
            bundleOf(
                "user" to user,
                "ASSET_LOAD_SETTINGS_KEY" to assetLoadSettings
            )

        fun newInstance(user: User, assetLoadSettings: AssetImageLoader.LoadSettings?) =
            MemberAssetGridFragment().apply {
                arguments = createArguments(user, assetLoadSettings)
            }
    }
}
