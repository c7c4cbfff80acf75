/*
 * Shows a debug list of paged assets, with buttons to refresh it or to open a multi-select or
 * frame playlist sheet. The adapter lives as long as the fragment, while the binding and layout
 * manager are rebuilt for each view. Page data is collected only while the view is at least
 * STARTED.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.rendania.client.R
import com.rendania.client.analytics.AContext
import com.rendania.client.api.FrameAPI
import com.rendania.client.ui.asset_list.multiselect.MultiSelectAssetListFragment
import com.rendania.client.ui.debug.DebugSettings
import com.rendania.client.ui.debug.asset_list.DbgAssetListViewModel
import com.rendania.client.ui.frameplaylist.FramePlaylistListFragment
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class DbgAssetListFragment : BaseFragment() {

    lateinit var views: DbgAssetListBinding
    lateinit var adapter: AssetAdapter
    lateinit var frameApi: FrameAPI
    lateinit var loader: FrameSelectionManager

    /**
     * Created in onCreateView for each new view, because a layout manager can only be attached
     * to one list.
     */
    private lateinit var layoutManager: LinearLayoutManager

    val viewModel: DbgAssetListViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Built here rather than in onCreateView, so each recreated view reattaches this same
        // adapter instance.
        adapter = AssetAdapter(null, DebugSettings.getInstance(requireContext()))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Not attached to the container here, because the fragment manager adds the returned root
        // view itself.
        views = DbgAssetListBinding.inflate(
            inflater,
            container,
            false
        )

        views.recyclerView.adapter = adapter
        layoutManager = LinearLayoutManager(requireContext())
        views.recyclerView.layoutManager = layoutManager

        views.refreshButton.setOnClickListener(::onRefreshClick)
        // Both sheets get the same default load settings.
        val loadSettings = AssetImageLoader.LoadSettings()
        views.multiSelectButton.setOnClickListener {
            showMultiSelectSheet(loadSettings, it)
        }
        views.frameSheetButton.setOnClickListener {
            showFrameSheet(loadSettings, it)
        }
        // This is set before the listener exists, and click listeners ignore programmatic changes,
        // so restoring the state never writes back.
        views.selectAllCheckbox.isChecked = viewModel.selected
        views.selectAllCheckbox.setOnClickListener(::onSelectAllChanged)

        // Tied to the view lifecycle, so the observer is removed before the binding goes stale.
        viewModel.pager.count.observe(viewLifecycleOwner) { count ->
            views.countText.setText(count.toString())
        }

        startCollecting()

        return views.root
    }

    private fun onRefreshClick(view: View) {
        viewModel.refresh()
    }

    private fun showMultiSelectSheet(assetLoadSetting: AssetImageLoader.LoadSettings, view: View) {
        // Passes the pager key and the current scroll position, so the sheet can open on the same
        // list at the same spot.
        val frag = MultiSelectAssetListFragment.newInstance(
            MultiSelectAssetListFragment.createArguments(
                viewModel.pager.key,
                AContext.Debug,
                InitialPositionScroller.Position.from(layoutManager),
                assetLoadSetting
            )
        )
        // The sheet is added on top rather than replacing anything, and it goes on the back stack
        // so Back pops it.
        parentFragmentManager.beginTransaction().addToBackStack("bs").add(
            R.id.debug_container,
            frag,
            "tag"
        ).commit()
    }

    private fun showFrameSheet(assetLoadSetting: AssetImageLoader.LoadSettings, view: View) {
        val frag = FramePlaylistListFragment.newInstance(
            null,
            assetLoadSetting
        )
        parentFragmentManager.beginTransaction().addToBackStack("bs").add(
            R.id.debug_container,
            frag,
            "tag"
        ).commit()
    }

    private fun onSelectAllChanged(view: View) {
        // By the time a click is delivered the checkbox has already toggled, so isChecked holds
        // the new state.
        viewModel.selected = views.selectAllCheckbox.isChecked
    }

    private fun startCollecting() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Cancels the collection when the view drops below STARTED and starts it again when
            // the view returns.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Only the newest page data is handed to the adapter
                viewModel.cachedPages.collectLatest {
                    // submitData suspends while this data is current, so collectLatest cancels it
                    // when a newer value arrives.
                    adapter.submitData(it)
                }
            }
        }
    }
}
