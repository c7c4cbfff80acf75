/*
 * Shows a bottom sheet whose switch and message are backed by a parent fragment's view model
 * implementing Host. Only the view model's class travels in the arguments, and the instance is
 * looked up from the parent fragment's ViewModelProvider. The switch writes switchState, the text
 * follows message, and a long press copies the message.
 */
package unnamed

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.rendania.client.R

class WifiPromptBottomSheet : BottomSheetDialogFragment() {
    private lateinit var views: WifiPromptBinding
    /**
     * requireParentFragment throws without a parent fragment, and a class not yet in that store
     * yields a new instance rather than the caller's.
     */
    val viewModel: Host by lazy {
        val clazz = arguments?.getSerializable("viewModelClass") as Class<out ViewModel>
        ViewModelProvider(requireParentFragment())[clazz] as Host
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        views = WifiPromptBinding.inflate(inflater, container, false)
        views.toggle.run {
            // Apply initial state
            isChecked = viewModel.switchState.value ?: false

            // Attached after the initial value is set, so that assignment does not echo back into
            // switchState.
            setOnCheckedChangeListener(::onSwitchChanged)
        }
        views.messageText.run {
            setOnLongClickListener(::copyToClipboard)
        }
        viewModel.message.observe(viewLifecycleOwner) {
            views.messageText.text = getString(R.string.wifi_prompt_message, it)
        }

        return views.root
    }

    private fun onSwitchChanged(button: CompoundButton, checked: Boolean) {
        viewModel.switchState.value = checked
    }

    /**
     * Consumes the long press only when the clipboard service exists; otherwise nothing is copied.
     */
    private fun copyToClipboard(view: View): Boolean {
        val clip = ClipData.newPlainText(getString(R.string.copy_label), viewModel.message.value)
        val classService = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        if (classService != null) {
            classService.setPrimaryClip(clip)
            Toast.makeText(requireContext(), getString(R.string.copied_to_clipboard), Toast.LENGTH_SHORT).show()
            return true
        }
        return false
    }

    companion object {
        fun createArguments(viewModelClass: Class<out Host>) = bundleOf(
            "viewModelClass" to viewModelClass
        )

        /**
         * The passed instance must be the one held by the parent fragment's store, since only its
         * class is kept.
         */
        fun newInstance(viewModel: ViewModel) = WifiPromptBottomSheet().apply {
            arguments = createArguments(viewModel.javaClass as Class<out Host>)
        }
    }

    interface Host {
        val message: LiveData<String>
        val switchState: MutableLiveData<Boolean>
    }
}
