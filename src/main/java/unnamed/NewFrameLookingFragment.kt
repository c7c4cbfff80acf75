/*
 * Shows a looking indicator until the view model reports a BTFrameDevice, then shows that device's
 * registration code in an editable field for the user to submit. In onCreate the host activity
 * becomes the view model's navigator, and onDetach clears it. The view observes foundDevices to
 * switch between the indicator and the code field, and observes errors to show a long message. The
 * submit button is enabled only while the code field reports itself complete, and a tap sends the
 * entered text to selectFrameByCode.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import com.rendania.client.analytics.ClientAnalytics
import com.rendania.client.service.bluetooth.model.BTFrameDevice
import com.rendania.client.ui.framesetup.setup.NewFrameLookingViewModel
import com.rendania.client.util.AppMessages
import com.rendania.client.views.FrameCodeEditText
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class NewFrameLookingFragment : ComponentFragment() {
    @Inject
    lateinit var analytics: ClientAnalytics

    private val screenName = "NewFrameLooking"

    private lateinit var views: NewFrameLookingBinding

    private val viewModel: NewFrameLookingViewModel by viewModels()

    override fun injectMembers(component: FragmentComponent) {
        component.injectNewFrameLookingFragment(this)
    }

    /**
     * A null device means none has been found yet, so the looking view shows and the code field is
     * hidden and emptied. Otherwise the reverse happens, and the field is filled with the device's
     * code.
     */
    private fun showDevice(device: BTFrameDevice?) {
        views.looking.visibility = if (device == null) View.VISIBLE else View.GONE
        views.frameCode.visibility = if (device == null) View.GONE else View.VISIBLE
        views.frameCode.setText(
            (device?.registrationCode() ?: ""),
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws ClassCastException if the host activity does not implement AddFrameListener;
        // onDetach clears this reference.
        viewModel.navigator = requireActivity() as AddFrameListener
        // The view model is registered on the fragment's lifecycle, not the view's, so it is added
        // once per fragment instance.
        lifecycle.addObserver(viewModel)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        views = NewFrameLookingBinding.inflate(layoutInflater, container, false)
        // The code field starts hidden, and showDevice makes it visible once a device arrives.
        views.frameCode.visibility = View.GONE
        views.frameCode.setFrameCodeListener(
            object : FrameCodeEditText.FrameCodeListener {
                override fun onSubmit(complete: Boolean) {
                    views.submitButton.isEnabled = complete
                }

                override fun onCompleteChanged(complete: Boolean) {
                    views.submitButton.isEnabled = complete
                }
            },
        )
        views.submitButton.setOnClickListener {
            ViewUtil.hideKeyboard(activity)
            viewModel.selectFrameByCode(views.frameCode.text)
        }
        // These observers are tied to viewLifecycleOwner, so they are removed when the view is
        // destroyed and are not doubled when the view is recreated.
        viewModel.foundDevices.observe(viewLifecycleOwner) { foundDevice ->
            showDevice(foundDevice)
        }

        viewModel.errors.observe(viewLifecycleOwner) { textRes: TextResource ->
            val message = textRes.resolve(resources)
            AppMessages.showActivityMessageWithOptions(
                message,
                requireActivity(),
                AppMessages.longOptions(),
            ).show()
        }

        return views.root
    }

    override fun onDetach() {
        super.onDetach()
        viewModel.navigator = null
    }

    companion object {
        fun createArgs() = bundleOf()

        fun newInstance(): NewFrameLookingFragment =
            NewFrameLookingFragment().apply {
                arguments = createArgs()
            }
    }
}
