/*
 * Shows a crop editor for one asset taken from the fragment arguments and passes button and back
 * presses to CropFragmentViewModel, while the view model and crop view also receive each other's
 * events as listeners. onCreateView inflates the binding, hides the action bar, wires every
 * control, and seeds the crop view with the view model's intrinsic crop unless finish is already
 * true. LiveData from the view model (dialog, finish, orientation, cropActions, action) and the
 * crop view's error stream drive toasts, dialogs, button visibility, zoom changes and closing.
 * onDestroy shows the action bar again, and newInstance builds the argument bundle that the asset
 * property reads.
 */
package com.rendania.client.ui.positioning

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import com.rendania.client.R
import com.rendania.client.analytics.ClientAnalytics
import com.rendania.frame.model.DisplayableAsset
import unnamed.ComponentFragment
import unnamed.FragmentComponent
import unnamed.FragmentCropBinding
import unnamed.Orientation

/**
 * Fragment that loads for cropping/position crop images.
 */
class CropFragment2 : ComponentFragment()
{
	/**
	 * Assigned only in onCreateView, so reading binding before the view exists throws.
	 */
	@Suppress("LateinitUse")
	private lateinit var _views: FragmentCropBinding
	private val binding: FragmentCropBinding
		get() = _views

	private val viewModel: CropFragmentViewModel by viewModels()

	/**
	 * Read once on first access; the cast to a non-null type throws if the arguments or the asset
	 * entry are missing.
	 */
	private val asset: DisplayableAsset by lazy {
		arguments?.get(ASSET_KEY) as DisplayableAsset
	}

	/**
	 * Client analytics for the Crop fragment.
	 */
	var analytics: ClientAnalytics? = null

	override fun injectMembers(component: FragmentComponent)
	{
		component.injectCropFragment2(this)
	}

	override fun onCreate(savedInstanceState: Bundle?)
	{
		super.onCreate(savedInstanceState)
		// Registers the view model for this fragment's lifecycle events, which is allowed because
		// it implements LifecycleObserver.
		lifecycle.addObserver(viewModel)
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		_views = FragmentCropBinding.inflate(inflater, container, false)

		// The cast throws if the host is not an AppCompatActivity; the hidden action bar is shown
		// again in onDestroy.
		val appCompatActivity = activity as AppCompatActivity
		appCompatActivity.supportActionBar?.hide()
		// Bound to viewLifecycleOwner, so the callback is removed with the view. Back asks the
		// view model to close, and any actual closing comes later through the finish observer.
		requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true)
		{
			override fun handleOnBackPressed()
			{
				viewModel.requestClose()
			}
		})
		val binding = binding
		setupNavbars()
		setupPositionPicker()

		binding.cropImageView.listener = viewModel
		// When finish is already true, for example when the view is recreated after finishing, the
		// asset is not loaded again and the finish observer closes the screen.
		if (viewModel.finish.value != true) {
			binding.cropImageView.setAsset(asset)
			val startingPosition = viewModel.computeIntrinsicCrop()
			binding.cropImageView.setAssetCropRect(startingPosition.unchoppedRect, startingPosition.rotation, startingPosition.aspect)
		}

		binding.fit.setOnClickListener(this::onFitClicked)
		binding.fill.setOnClickListener(this::onFillClicked)
		binding.rotate.setOnClickListener(this::onRotateClicked)

		val viewModel = viewModel
		viewModel.dialog.observe(viewLifecycleOwner) { reason -> handleReason(reason!!) }
		// Any emission closes the screen; the emitted value is not checked.
		viewModel.finish.observe(viewLifecycleOwner) { finishFromCallback() }
		binding.cropImageView.error.observe(viewLifecycleOwner) { error -> handleError(error!!) }

		viewModel.orientation.observe(viewLifecycleOwner) { orientation -> handleOrientation(orientation!!) }
		viewModel.cropActions.observe(viewLifecycleOwner) { options -> handleOptions(options!!) }
		// A null action is passed through and ignored by handleAction.
		viewModel.action.observe(viewLifecycleOwner) { action -> handleAction(action) }

		return _views.root
	}

	override fun onDestroy()
	{
		super.onDestroy()
		val appCompatActivity = activity as AppCompatActivity
		val actionBar = appCompatActivity.supportActionBar
		actionBar?.show()
	}

	private fun onFitClicked(view: View)
	{
		viewModel.fit()
	}

	private fun onFillClicked(view: View)
	{
		viewModel.fill()
	}

	private fun onRotateClicked(view: View)
	{
		viewModel.rotateCcw()
	}

	private fun closeSelf()
	{
		// Inside CropActivity the whole activity ends; when hosted elsewhere only this fragment's
		// back stack entry is popped.
		if (activity is CropActivity) {
			activity?.finish()
		} else {
			parentFragmentManager.popBackStack()
		}
	}

	/**
	 * Failure gives a short toast, and Prompt gives a dialog whose buttons run its actions, with a
	 * negative action being optional. Any other Dialog value shows nothing.
	 */
	private fun showReason(reason : CropFragmentViewModel.Dialog)
	{
		if (reason == CropFragmentViewModel.Dialog.Failure) {
			Toast.makeText(requireContext(), resources.getString(R.string.crop_failure_message), Toast.LENGTH_SHORT).show()
		} else if (reason is CropFragmentViewModel.Dialog.Prompt) {
			AlertDialog.Builder(requireActivity(), R.style.AlertDialogTheme)
				.setTitle(reason.title)
				.setMessage(reason.message)
				.setPositiveButton(reason.positiveLabel) { dialog, which ->
					reason.positiveAction.invoke()
				}
				.setNegativeButton(reason.negativeLabel) { dialog, which ->
					reason.negativeAction?.invoke()
				}
				.show()
		}
	}

	private fun updateOptionVisibility(options: List<CropFragmentViewModel.Action?>)
	{
		// Fit and fill collapse with GONE when absent, but rotate uses INVISIBLE so it keeps its
		// space in the layout.
		binding.fit.setVisibility(if (options.contains(CropFragmentViewModel.Action.Fit)) View.VISIBLE else View.GONE)
		binding.fill.setVisibility(if (options.contains(CropFragmentViewModel.Action.Fill)) View.VISIBLE else View.GONE)
		binding.rotate.setVisibility(if (!options.contains(CropFragmentViewModel.Action.RotateCCW)) View.INVISIBLE else View.VISIBLE)
	}

	private fun setupNavbars()
	{
		val toolbarLayout = binding.topNavbar
		val bottomBarLayout = binding.bottomNavbar

		// Check if the screen is tall/short
		// When this resource is enabled, the bottom navbar is used instead of the top one.
		if (resources.getBoolean(R.bool.is_tall_screen)) {
			toolbarLayout.container.setVisibility(View.GONE)
			bottomBarLayout.container.setVisibility(View.VISIBLE)

			bottomBarLayout.closeButton.setOnClickListener(this::onBottomCloseClicked)
			bottomBarLayout.saveButton.setOnClickListener(this::onBottomSaveClicked)
		} else {
			bottomBarLayout.container.setVisibility(View.GONE)
			toolbarLayout.container.setVisibility(View.VISIBLE)

			toolbarLayout.closeButton.setOnClickListener(this::onCloseClicked)
			toolbarLayout.saveButton.setOnClickListener(this::onSaveClicked)
		}
	}

	private fun onCloseClicked(view: View)
	{
		viewModel.requestClose()
	}

	private fun onSaveClicked(view: View)
	{
		viewModel.saveCrop(binding.cropImageView)
	}

	private fun onBottomCloseClicked(view: View)
	{
		viewModel.requestClose()
	}

	private fun onBottomSaveClicked(view: View)
	{
		viewModel.saveCrop(binding.cropImageView)
	}

	// region Position Selection

	private fun setupPositionPicker() {
		// In widescreen mode the picker stays invisible until handleOrientation receives an
		// orientation; otherwise it is removed and gets no listener.
		if (viewModel.isWidescreen) {
			// Hidden until an orientation is delivered
			binding.orientationPicker.setVisibility(View.INVISIBLE)
			binding.orientationPicker.listener = viewModel
		} else {
			binding.orientationPicker.setVisibility(View.GONE)
		}
	}

	// endregion

	private fun finishFromCallback()
	{
		closeSelf()
	}

	private fun handleReason(reason: CropFragmentViewModel.Dialog)
	{
		showReason(reason)
	}

	private fun handleError(error: Exception)
	{
		// The error is first reported to the view model, then shown to the user as the same toast
		// as a Failure dialog.
		viewModel.onError(error)
		showReason(CropFragmentViewModel.Dialog.Failure)
	}

	private fun handleOrientation(orientation: Orientation)
	{
		binding.orientationPicker.setOrientation(orientation)
		binding.orientationPicker.setVisibility(View.VISIBLE)
	}

	private fun handleOptions(options: List<CropFragmentViewModel.Action?>)
	{
		updateOptionVisibility(options)
	}

	private fun handleAction(action: CropFragmentViewModel.Action?)
	{
		// RotateCCW resets the zoom, Fit zooms to the minimum, Fill zooms to fill, and
		// ChangeCropAspect applies the new aspect. Null and any other action do nothing.
		when (action) {
			is CropFragmentViewModel.Action.ChangeCropAspect -> {
				binding.cropImageView.setAssetCropAspect(action.aspect)
			}
			is CropFragmentViewModel.Action.RotateCCW -> {
				binding.cropImageView.resetZoom()
			}
			is CropFragmentViewModel.Action.Fill -> {
				binding.cropImageView.zoomToFill()
			}
			is CropFragmentViewModel.Action.Fit -> {
				binding.cropImageView.zoomToMin()
			}
			else -> {}
		}
	}

	companion object
	{
		private const val ASSET_KEY = "asset"
		private const val ANALYTIC_SOURCE_KEY = "analyticSource"

		// Returns only the argument Bundle, not a fragment. The caller must attach it as the
		// fragment's arguments, and this fragment reads only the asset entry.
		fun newInstance(asset: DisplayableAsset, analyticSource: String): Bundle
		{
			return bundleOf(
				ASSET_KEY to asset,
				ANALYTIC_SOURCE_KEY to analyticSource
			)
		}
	}

}
