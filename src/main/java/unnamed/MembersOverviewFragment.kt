/*
 * Shows the members of the currently selected frame in a list, loading per-member asset counts
 * from the API before building the adapter. Display options come from the arguments bundle written
 * by create. Callbacks for adding contributors and resending invites come from the host in
 * onAttach, and the adapter's events are forwarded to them. The frame comes from the injected
 * FrameSelectionManager; with no selected frame, no view is created. On start the fragment asks
 * the client cleanup task to clean up that frame, and once the view exists it observes the
 * activity-scoped SMS view model to start SMS intents or log failures.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rendania.client.R
import com.rendania.client.api.FrameAPI
import com.rendania.client.api.call.apiCall
import com.rendania.client.data.ClientData
import com.rendania.client.ui.LoadingFragment
import com.rendania.client.ui.invites.SmsRequestViewModel
import com.rendania.client.ui.settings.AddFramePhoneNumberActivity
import com.rendania.frame.model.Frame
import com.rendania.frame.model.User
import com.rendania.frame.util.AppLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.FrameMembersAdapter.ContributorAdapterCallbacks
import java.util.UUID
import javax.inject.Inject

class MembersOverviewFragment : ComponentFragment(), ContributorAdapterCallbacks {
    /**
     * Set in onAttach and cleared in onDetach; while it is null, forwarded adapter events are
     * silently dropped by the safe calls.
     */
    private var callbacks: ContributorAdapterCallbacks? = null

    override fun injectMembers(component: FragmentComponent) {
        component.injectMembersOverviewFragment(this)
    }

    @Inject
    lateinit var frameData: FrameSelectionManager
    @Inject
    lateinit var frameAPI: FrameAPI
    @Inject
    lateinit var frameRepository: FrameRepository
    @Inject
    lateinit var userAccountRepo: UserAccountRepo

    /**
     * Scoped to the host activity, so SMS request state is shared with other fragments of that
     * activity.
     */
    private val viewModel: SmsRequestViewModel by activityViewModels()
    override fun onAddContributor() {
        callbacks?.onAddContributor()
    }

    override fun onInvitePromptClick() {
        // Does nothing when no frame is selected.
        frameData.selectedFrame?.let {
            startActivity(AddFramePhoneNumberActivity.createIntent(requireContext(), it.id))
        }
    }

    override fun resendPhoneInvite(frame: Frame, phoneNumber: String, link: String?) {
        callbacks?.resendPhoneInvite(frame, phoneNumber, link)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        callbacks = LoadingFragment.findCallback(
            ContributorAdapterCallbacks::class.java,
            context
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val frame = frameData.selectedFrame
        if (frame == null) {
            AppLog.assertFail("frame == null")
            return null
        }
        // With no arguments bundle this is null, and the later let then yields a null adapter;
        // with a bundle but no key it is false.
        val extraAllowAddedView: Boolean? = arguments?.getBoolean("EXTRA_BOOLEAN_ALLOW_ADDED_VIEW")
        val extraShowNextButton = arguments?.getBoolean("EXTRA_BOOLEAN_SHOW_NEXT_BUTTON") ?: false
        val extraShowFramePhoneNumberPromo = arguments?.getBoolean("EXTRA_BOOLEAN_SHOW_FRAME_PHONE_NUMBER_PROMO") ?: false
        val extraStringAnalyticSource = arguments?.getString("EXTRA_STRING_ANALYTIC_SOURCE")
        val inflate = inflater.inflate(R.layout.fragment_members_overview, container, false)
        // The promo is shown only when the caller allows it, the frame has no dedicated number
        // yet, the current user has the dedicated-number feature, and the frame has the feature
        // explicitly enabled (true, not null).
        val showPhoneNumberPromo = extraShowFramePhoneNumberPromo && frame.dedicatedFramePhoneNumber == null &&
                userAccountRepo.getCurrentUser()?.hasAccess(User.Feature.TEXT_TO_FRAME_DEDICATED_NUMBER) == true
                && frame.isDedicatedPhoneNumberEnabled == true
        val recyclerView = inflate.findViewById<View>(R.id.members_overview_recycler_view) as RecyclerView

        // Load member counts in the background, then build the adapter on the main thread
        lifecycleScope.launch(Dispatchers.IO) {
            apiCall {
                // A frame without an id ends the block with null, so no adapter is set and the
                // progress bar stays visible.
                val id = frame.id ?: return@apiCall null
                val contributors = frameAPI.getMemberAssetCounts(id).memberCounts

                // Adapter and view changes must happen on the main thread, so a second coroutine
                // is launched on Main once the network result is in hand.
                lifecycleScope.launch(Dispatchers.Main) {
                    // Re-reads the selection instead of using the captured frame, so if the
                    // selection was cleared in the meantime the list is left unchanged.
                    frameData.selectedFrame?.let {
                        val adapter = extraAllowAddedView?.let { allowAddingViews ->
                            FrameMembersAdapter(it, lifecycle,
                                requireActivity(), allowAddingViews, showPhoneNumberPromo, extraStringAnalyticSource, this@MembersOverviewFragment, contributors)
                        }
                        // The spinner is hidden only here, after the counts have loaded.
                        val progressBar = inflate.findViewById<View>(R.id.loading_progress_bar) as ProgressBar
                        progressBar.setVisibility(View.GONE)
                        recyclerView.adapter = adapter
                    }
                }
            }
        }

        recyclerView.layoutManager = LinearLayoutManager(inflate.context)
        val button = inflate.findViewById<View>(R.id.members_overview_next_button) as TextView
        button.visibility = if (extraShowNextButton) View.VISIBLE else View.GONE
        // The Next button ends the host activity with RESULT_OK.
        button.setOnClickListener {
            activity?.setResult(Activity.RESULT_OK)
            activity?.finish()
        }
        return inflate
    }

    override fun onDetach() {
        super.onDetach()
        callbacks = null
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, not only the first, while a frame is selected.
        if (frameData.selectedFrame != null) {
            ClientData.getInstance().cleanupTask.cleanupFrame(getContext(), frameData.selectedFrame!!.id)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.observe(viewLifecycleOwner, object : SmsRequestCallbacks {
            override fun onLoading(isLoading: Boolean) {}

            // Failures are only logged with their code; loading state above is ignored and SMS
            // intents are started directly.
            override fun onAlert(error: ApiError) {
                AppLog.error("MembersOverviewFragment", "SMS invite failed: ${error.code}")
            }

            override fun onSmsIntent(intent: Intent) {
                startActivity(intent)
            }
        })
    }

    companion object {
        @JvmStatic
        fun create(frameId: UUID, allowAddedView: Boolean, showNextButton: Boolean, canShowFramePhoneNumberPromo: Boolean, analyticSource: String?): MembersOverviewFragment {
            val fragment = MembersOverviewFragment()
            val b = Bundle()
            b.putSerializable("EXTRA_SERIALIZABLE_FRAME_ID", frameId)
            b.putBoolean("EXTRA_BOOLEAN_ALLOW_ADDED_VIEW", allowAddedView)
            b.putBoolean("EXTRA_BOOLEAN_SHOW_NEXT_BUTTON", showNextButton)
            b.putBoolean("EXTRA_BOOLEAN_SHOW_FRAME_PHONE_NUMBER_PROMO", canShowFramePhoneNumberPromo)
            b.putSerializable("EXTRA_STRING_ANALYTIC_SOURCE", analyticSource)
            fragment.arguments = b
            return fragment
        }
    }
}
