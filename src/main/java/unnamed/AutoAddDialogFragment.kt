package unnamed

import android.content.DialogInterface
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import com.rendania.client.R
import com.rendania.client.analytics.AEvent
import com.rendania.client.analytics.ClientAnalytics
import javax.inject.Inject
import kotlinx.parcelize.Parcelize

/**
 * Dialog that explains Auto-Add to the users, prompts them to confirm disabling the feature,
 * and determines whether they want to keep their assets when the feature has been disabled.
 */
class AutoAddDialogFragment : InjectedDialogFragment() {

    /** The result delivered to the caller to indicate the users decision. */
    @Suppress("MagicNumber")
    private var result = Result(cancelled = true)

    /** Flag to indicate whether Auto-Add was actually disabled or not. */
    private var autoAddDisabled = false

    @Inject
    lateinit var clientAnalytics: ClientAnalytics

    override fun injectMembers(component: FragmentComponent) {
        component.injectAutoAddDialogFragment(this)
    }

    /**
     * Arguments must come from newInstance or createArguments; a missing bundle or key makes the
     * Boolean cast throw on first read.
     */
    private val alreadyAddedLazy: Lazy<Boolean> = lazy {
        arguments?.get(Factory.EXTRA_BOOL_IS_ALREADY_ADDED) as Boolean
    }
    /**
     * Read at most once per fragment instance; later accesses reuse the cached value.
     */
    private val isAlreadyAdded: Boolean by alreadyAddedLazy

    /**
     * Same rule as above: the key must be present, or the cast throws when first read.
     */
    private val canKeepAssetsLazy: Lazy<Boolean> = lazy {
        arguments?.get(Factory.EXTRA_BOOL_CAN_KEEP_ASSETS) as Boolean
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set in onCreate, before the dialog is created, or it does not apply.
        setStyle(STYLE_NORMAL, R.style.AppTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // Inflate and initialize views.
        val binding = ListItemBinding.inflate(inflater, container, false)
        // Text varies with whether the item is already added.
        binding.descriptionView.setText(
            if (isAlreadyAdded) R.string.fui_pipeline_disable_auto_add_dialog_text_1 else R.string.fui_pipeline_disable_auto_add_dialog_text_2
        )
        binding.titleView.setText(
            if (isAlreadyAdded) R.string.fui_pipeline_connect_pd_title_1 else R.string.fui_pipeline_connect_pd_title_2
        )
        binding.subtitleView.setText(
            if (isAlreadyAdded) R.string.fui_pipeline_connect_pd_subtitle_1 else R.string.fui_pipeline_disable_auto_add_dialog_title
        )
        // Starts the disable flow, which flags the state, tracks the event and asks for
        // confirmation.
        binding.subtitleView.setOnClickListener { onDisableAutoAddClicked(it) }
        binding.imageContainer.setOnClickListener { onDismissClicked(it) }
        binding.actionView.setOnClickListener { onHelpClicked(it) }

        return binding.rootView
    }

    /**
     * Delivers the result on every dismissal, so the default of cancelled = true reaches the
     * caller unless a confirmation button replaced it first.
     */
    override fun onDismiss(dialog: DialogInterface) {
        setFragmentResult(Factory.REQUEST_KEY, bundleOf(Factory.RESULT_KEY to result))
        super.onDismiss(dialog)
    }

    /*
     * UI Helpers
     */

    /**
     * Click listener that marks Auto-Add as disabled, tracks the event and shows the confirmation dialog.
     */
    private fun onDisableAutoAddClicked(view: View) {
        // Set before the confirmation dialog appears, whichever answer follows.
        autoAddDisabled = true
        clientAnalytics.track(AEvent.PhotoPicker.DisableAutoAdd)
        showConfirmDialog()
    }

    /**
     * Click listener that dismisses the dialog.
     */
    private fun onDismissClicked(view: View) {
        dismiss()
    }

    /**
     * Click listener that shows an informational dialog about Auto-Add.
     */
    private fun onHelpClicked(view: View) {
        // requireContext throws when the fragment is detached, so the help dialog is only built
        // while an activity is present.
        if (activity != null) {
            val dialog = AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme)
                .setTitle(R.string.photo_auto_add_dialog_subtitle)
                .setMessage(R.string.photo_auto_add_dialog_description)
                .setPositiveButton(R.string.ok, null)
            dialog.create().show()
        }
    }

    /**
     * Shows the confirmation dialog that asks the user to confirm if they really want disable the feature.
     */
    private fun showConfirmDialog() {
        AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme)
            .setTitle(R.string.fui_pipeline_disable_auto_add_confirm_dialog_title)
            .setMessage(R.string.fui_pipeline_disable_auto_add_confirm_dialog_message)
            .setPositiveButton(R.string.fui_pipeline_disable_auto_add_confirm_dialog_yes) { dialog: DialogInterface, which: Int ->
                onPositiveClicked(dialog, which)
            }
            .setNegativeButton(R.string.fui_pipeline_disable_auto_add_confirm_dialog_no) { dialog: DialogInterface, which: Int ->
                onNegativeClicked(dialog, which)
            }
            .setOnCancelListener { dialog: DialogInterface -> onCancelled(dialog) }
            .create()
            .show()
    }

    /*
    * Dialog Button Handling
    */

    /**
     * Handles the positive button of the confirmation dialog: the assets are kept,
     * the result is delivered and this dialog is dismissed.
     */
    @Suppress("UNUSED_PARAMETER")
    private fun onPositiveClicked(dialog: DialogInterface, which: Int): kotlin.Unit {

        // Keep the assets when the user has clicked yes.
        result = Result(cancelled = false, keepAssets = true)
        dismiss()
    }

    /**
     * Handles the negative button of the confirmation dialog: the assets are not kept and this dialog is dismissed.
     */
    @Suppress("UNUSED_PARAMETER")
    private fun onNegativeClicked(dialog: DialogInterface, which: Int) {
        // The result is assigned before dismissing so that onDismiss delivers it.
        result = Result(cancelled = false, keepAssets = false)
        dismiss()
    }

    /**
     * Handles the case where the user has cancelled the confirmation dialog, which dismisses this dialog
     * without changing the result.
     */
    @Suppress("UNUSED_PARAMETER")
    private fun onCancelled(dialog: DialogInterface): kotlin.Unit {
        // The result is left as it was, so the caller sees the value held before the confirmation
        // dialog opened.
        super.dismiss()
    }

    /*
     * Factory implementation
     */

    companion object Factory {

        /**
         * The caller's fragment result listener must use this exact key, or it never receives the
         * result.
         */
        const val REQUEST_KEY = "AutoAddDialogFragment2RequestKey"

        const val RESULT_KEY = "AutoAddDialogFragment2ResultKey"

        /**
         * Argument keys are shared by createArguments and the lazy reads and must stay identical.
         */
        private const val EXTRA_BOOL_IS_ALREADY_ADDED = "EXTRA_BOOL_IS_ALREADY_ADDED"

        private const val EXTRA_BOOL_CAN_KEEP_ASSETS = "EXTRA_BOOL_CAN_KEEP_ASSETS"

        /**
         * Creates the arguments of the dialog from the given flags.
         */
        fun createArguments(isAlreadyAdded: Boolean, canKeepAssets: Boolean): Bundle {
            return bundleOf(
                EXTRA_BOOL_IS_ALREADY_ADDED to isAlreadyAdded,
                EXTRA_BOOL_CAN_KEEP_ASSETS to canKeepAssets
            )
        }

        /**
         * Creates the dialog fragment with its arguments set from the given flags.
         */
        fun newInstance(isAlreadyAdded: Boolean, canKeepAssets: Boolean): AutoAddDialogFragment {
            // Arguments are set before the fragment is shown, so the lazy reads find both keys.
            return AutoAddDialogFragment().apply {
                arguments = Factory.createArguments(isAlreadyAdded, canKeepAssets)
            }
        }

        /**
         * Model for the result delivered by the dialog.
         *
         * @param cancelled describes whether the dialog was canceled by the user or not.
         * @param keepAssets describes whether the user wants to keep the assets or not.
         */
        @Parcelize
        data class Result(val cancelled: Boolean = false, val keepAssets: Boolean = false) : Parcelable
    }
}
