/*
 * Shows a user's playlists in a list that fades in, and opens a detail screen when one is tapped.
 * The companion packs the user and load settings into the arguments bundle, and the fragment reads
 * the settings back lazily. The view model supplies the subtitle, albums and loading state as
 * LiveData, which are observed for the view's lifetime. A tap adds a detail fragment on top of
 * this one on the parent back stack. When the back stack empties again, the albums are reloaded.
 */
package com.rendania.client.ui.frameplaylist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.rendania.client.R
import com.rendania.frame.model.User
import javax.inject.Inject
import unnamed.AssetImageLoader.LoadSettings
import unnamed.ComponentFragment
import unnamed.FragmentArguments
import unnamed.FragmentComponent
import unnamed.FramePlaylistListBinding
import unnamed.PhotoAdapter
import unnamed.UserAccountRepo

class FramePlaylistListFragment : ComponentFragment() {
  companion object FramePlaylistListFragmentFactory {
    fun createArguments(user: User?, assetLoadSettings: LoadSettings?) =
        bundleOf("user" to user, assetLoadSettingsKey to assetLoadSettings)

    fun newInstance(user: User?, settings: LoadSettings?) = FramePlaylistListFragment()
        .apply { arguments = createArguments(user, settings) }

    /**
     * Exposes the private key so the bundle writer and reader use the same string.
     */
    internal val assetLoadSettingsKey: String = ASSET_LOAD_SETTINGS_KEY

    private const val ASSET_LOAD_SETTINGS_KEY = "ASSET_LOAD_SETTINGS_KEY"
  }

  @Inject
  lateinit var userAccountRepo: UserAccountRepo

  private val viewModel: FramePlaylistListViewModel
      by viewModels()

  private val photoAdapter: PhotoAdapter
      by lazy {
        // If there is no current user, the flag falls back to true.
        val hasAccessToGooglePhotos = userAccountRepo.getCurrentUser()?.hasAccess(User.Feature.SUNSET_GOOGLE_PHOTOS_1) ?: true
        PhotoAdapter(Glide.with(this), hasAccessToGooglePhotos)
      }

  private val assetLoadSettings: LoadSettings
      by lazy { FragmentArguments.getArgument(this, assetLoadSettingsKey, LoadSettings::class.java) }

  /**
   * Throws if read before onCreateView assigns _binding.
   */
  private val binding: FramePlaylistListBinding
      get() = _binding!!
  private var _binding: FramePlaylistListBinding? = null

  /**
   * Reloads only when the count drops to 0, for example after the detail entry named "albumlist"
   * is popped.
   */
  private val backStackListener = FragmentManager.OnBackStackChangedListener {
    if (parentFragmentManager.backStackEntryCount == 0) {
      viewModel.loadAlbums()
    }
  }

  override fun injectMembers(component: FragmentComponent) {
    component.injectFramePlaylistListFragment(this)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Registering the view model lets it react to this fragment's lifecycle events.
    lifecycle.addObserver(viewModel)
  }

  override fun onCreateView(inflater: LayoutInflater,
                            container: ViewGroup?,
                            savedInstanceState: Bundle?): View {
    _binding = FramePlaylistListBinding.inflate(inflater, container, false)

    binding.toolbar.setNavigationOnClickListener {
      requireActivity().onBackPressed()
    }
    viewModel.title.observe(viewLifecycleOwner) {
      binding.toolbar.subtitle = it
    }

    binding.recyclerView.adapter = photoAdapter
    binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
    // Starts fully transparent; the albums observer animates alpha to 1 once items arrive.
    binding.recyclerView.alpha = 0f
    DividerItemDecoration(binding.recyclerView.context, DividerItemDecoration.VERTICAL).also {
      it.setDrawable(resources.getDrawable(R.drawable.list_divider))
    }.let(binding.recyclerView::addItemDecoration)
    viewModel.albums
        .observe(viewLifecycleOwner) {
          photoAdapter.setItems(it)

          binding.recyclerView
              .animate()
              .alpha(1f)
              .start()

          // The empty view is decided from the adapter's count after setItems, so an empty list
          // shows it.
          binding.empty.visibility = if (photoAdapter.itemCount == 0) View.VISIBLE else View.GONE
        }
    viewModel.loading
        .observe(viewLifecycleOwner, {
          binding.progress.visibility = if (it) View.VISIBLE else View.GONE
        })

    photoAdapter.playlistClicks.observe(viewLifecycleOwner) {
      val playlist = it.playlist
      // The detail screen gets the same load settings that this fragment received.
      FramePlaylistDetailFragment.newInstance(playlist, assetLoadSettings)
          .also {
            parentFragmentManager.beginTransaction()
                .apply {
                  // The zeros leave the exit and pop-enter transitions unanimated, so only the
                  // detail screen slides in and out.
                  setCustomAnimations(
                      R.anim.slide_in_right, 0,
                      0, R.anim.slide_out_right)
                }
                .addToBackStack("albumlist")
                .add(R.id.mainContent, it, "frameplaylistdetailfragment")
                .commit()
          }
    }

    // Added on each view creation and removed in onDestroyView, so the listener is registered only
    // once at a time.
    parentFragmentManager.addOnBackStackChangedListener(backStackListener)

    return binding.root
  }

  override fun onViewStateRestored(savedInstanceState: Bundle?) {
    super.onViewStateRestored(savedInstanceState)

    // Albums load every time the view's state is restored, not only on first creation.
    viewModel.loadAlbums()
  }

  override fun onDestroyView() {
    parentFragmentManager.removeOnBackStackChangedListener(backStackListener)
    super.onDestroyView()
  }
}
