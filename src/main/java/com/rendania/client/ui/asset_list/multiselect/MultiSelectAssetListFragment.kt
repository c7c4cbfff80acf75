/*
 * Shows a three-column grid of assets where the user checks items and then picks an action from a
 * bottom sheet. The view model supplies the title, checked state, counts and busy and completion
 * flags, plus a flow of asset data fed to the adapter while the view is started. The More button
 * opens the options sheet, and each chosen option goes through handleAction. Once the view model
 * reports completion, the fragment leaves through the activity's back handling.
 */
package com.rendania.client.ui.asset_list.multiselect

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import com.rendania.client.R
import com.rendania.client.analytics.AContext
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import unnamed.AssetListHandle
import unnamed.AssetImageLoader
import unnamed.InjectableFragment
import unnamed.FragmentArguments
import unnamed.FragmentMultiSelectAssetListBinding
import unnamed.InitialPositionScroller
import unnamed.MultiSelectAssetAdapter
import unnamed.PromptDialogs

class MultiSelectAssetListFragment : InjectableFragment() {

    private var _binding: FragmentMultiSelectAssetListBinding? = null
    /**
     * Non-null accessor for the view binding; reading it before onCreateView has assigned _binding
     * throws.
     */
    private val binding get() = _binding!!

    private val viewModel: MultiSelectAssetListViewModel by viewModels()

    /**
     * Read lazily from the fragment arguments under the key that createArguments writes; null when
     * no settings were passed.
     */
    private val loadSettings: AssetImageLoader.LoadSettings? by lazy {
        FragmentArguments.getArgument(this, "loadSettings", AssetImageLoader.LoadSettings::class.java)
    }

    /**
     * Built on first use in onCreateView and given the view model's checked state together with
     * the optional load settings.
     */
    private val adapter: MultiSelectAssetAdapter by lazy { MultiSelectAssetAdapter(viewModel.checkedState, loadSettings) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers the view model for this fragment's lifecycle events, so it must be a lifecycle
        // observer; this happens once per fragment, not once per view.
        lifecycle.addObserver(viewModel)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentMultiSelectAssetListBinding.inflate(inflater, container, false)
        // The same manager is passed to InitialPositionScroller below, so the initial scroll acts
        // on this three-column grid.
        val layoutManager = GridLayoutManager(requireContext(), 3)
        with(binding) {
            recyclerView.layoutManager = layoutManager
            recyclerView.adapter = adapter
            btnMore.setOnClickListener(::onMoreButtonClick)
            btnBack.setOnClickListener(::onBackClick)
            frameTitle.text = viewModel.frameName

            // A text resource without a colour leaves the button's colour as it is.
            viewModel.events.observe(viewLifecycleOwner) {
                val res = it.color ?: return@observe
                btnMore.setTextColor(resources.getColor(res))
            }
            viewModel.hasChecked.observe(viewLifecycleOwner) {
                btnMore.isEnabled = it
            }
            viewModel.checkedCount.observe(viewLifecycleOwner) { count ->
                header.text = resources.getString(R.string.checkedAssetCount, count)
            }
            viewModel.selected.observe(viewLifecycleOwner) {
                progress.isVisible = it
            }
            viewModel.actionComplete.observe(viewLifecycleOwner) { done ->
                if (done) requireActivity().onBackPressed()
            }


            (arguments?.get("initialPosition") as InitialPositionScroller.Position?)?.also {
                // Runs only when an initialPosition argument is present; the cast throws if the
                // stored value has another type.
                InitialPositionScroller(recyclerView, layoutManager, it)
            }
        }

        startCollecting()
        return binding.root
    }

    private fun onMoreButtonClick(view: View) {
        showOptionsSheet()
    }

    private fun onBackClick(view: View) {
        requireActivity().onBackPressed()
    }

    private fun onFirstOptionClick(sheet: com.google.android.material.bottomsheet.BottomSheetDialog, view: View) {
        sheet.dismiss()
        handleAction(AssetAction.ConfirmAction)
    }

    private fun onSecondOptionClick(sheet: com.google.android.material.bottomsheet.BottomSheetDialog, view: View) {
        sheet.dismiss()
        handleAction(AssetAction.CloseAction)
    }

    private fun onThirdOptionClick(sheet: com.google.android.material.bottomsheet.BottomSheetDialog, view: View) {
        sheet.dismiss()
        handleAction(AssetAction.DeleteAction)
    }

    private fun onCancelClick(sheet: com.google.android.material.bottomsheet.BottomSheetDialog, view: View) {
        sheet.cancel()
    }

    private fun startCollecting() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // repeatOnLifecycle collects only while the view is at least STARTED and restarts
                // after each stop, and collectLatest abandons work on an older value once a newer
                // one arrives.
                viewModel.assetFlow.collectLatest {
                    adapter.submitData(it)
                }
            }
        }
    }

    fun handleAction(action: AssetAction) {
        val contextAction = viewModel.createActionButton(action)
        // A null result means the action needs no prompt and is performed at once; otherwise the
        // action is not performed here, and a prompt dialog built from the result is shown
        // instead.
        if (contextAction == null) {
            viewModel.performAction(action)
            return
        }
        PromptDialogs.createDialog(contextAction, requireActivity()).show()
    }

    fun showOptionsSheet() {
        // Nothing is shown when the fragment has no context, for example after it is detached.
        getContext()?.also { context ->
            val sheet = com.google.android.material.bottomsheet.BottomSheetDialog(context).apply {
                setContentView(R.layout.multi_select_bottom_sheet_layout)
                findViewById<TextView>(R.id.buttonOptionA)?.setOnClickListener { onFirstOptionClick(this, it) }
                findViewById<TextView>(R.id.buttonOptionB)?.setOnClickListener { onSecondOptionClick(this, it) }
                findViewById<TextView>(R.id.buttonOptionC)?.also {
                    // The third option, which leads to delete, is visible only when the view model
                    // is in multi-select mode.
                    it.isVisible = viewModel.isMultiSelect
                    it.setOnClickListener { view -> onThirdOptionClick(this, view) }
                }
                findViewById<TextView>(R.id.buttonCancel)?.setOnClickListener { onCancelClick(this, it) }
            }
            sheet.show()
        }
    }


    companion object {
        /**
         * This fragment reads loadSettings and initialPosition back under exactly these keys, so
         * renaming a key means changing both sides; bundleOf throws for any value type a Bundle
         * cannot hold.
         */
        fun createArguments(
            assetListHandle: AssetListHandle,
            aContext: AContext,
            initialPosition: InitialPositionScroller.Position,
            assetLoadSettings: AssetImageLoader.LoadSettings?,
        ): Bundle = bundleOf(
            "assetListHandle" to assetListHandle,
            "context" to aContext,
            "initialPosition" to initialPosition,
            "loadSettings" to assetLoadSettings,
        )

        fun newInstance(args: Bundle) = MultiSelectAssetListFragment().apply {
            arguments = args
        }
    }
}
