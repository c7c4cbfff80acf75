/*
 * Screen where the user writes a photo request to another member, showing that member's name and
 * avatar. The member travels in the arguments bundle built by createArguments and is read lazily
 * on first use. Typing updates a character count, and Send is enabled only for non-empty text.
 * Closing with a draft asks for confirmation; sending passes the text to the activity-scoped view
 * model, shows a toast and goes back. Each of these actions is tracked through ClientAnalytics.
 */
package unnamed

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.activityViewModels

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.rendania.client.R
import com.rendania.client.analytics.AEvent.RequestPhotos
import com.rendania.client.analytics.ClientAnalytics
import com.rendania.client.ui.invites.MemberPhotoRequestViewModel
import com.rendania.frame.model.User

import javax.inject.Inject

class MemberPhotoRequestFragment : ComponentFragment() {

    override fun injectMembers(component: FragmentComponent) {
        component.injectMemberPhotoRequestFragment(this)
    }

    companion object {
        fun newInstance(user: User): MemberPhotoRequestFragment {
            val fragment = MemberPhotoRequestFragment()
            fragment.arguments = createArguments(user)
            return fragment
        }

        fun createArguments(user: User): Bundle = bundleOf(
                "user" to user
        )

    }

    private var _binding: MemberPhotoRequestBinding? = null

    @Inject
    lateinit var clientAnalytics: ClientAnalytics

    /**
     * Throws if used before onCreateView assigns _binding.
     */
    private val binding: MemberPhotoRequestBinding get() = _binding!!

    @Inject
    lateinit var navigator: FrameSelectionManager
    /**
     * Scoped to the activity, so other fragments of that activity share this instance and it
     * outlives this fragment.
     */
    private val viewModel by activityViewModels<MemberPhotoRequestViewModel>()

    /**
     * The cast throws if the arguments hold no User under "user", for example when the fragment is
     * created without newInstance.
     */
    private val user: User by lazy { arguments?.get("user") as User }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers the view model for this fragment's lifecycle callbacks, so it must be a
        // lifecycle observer.
        lifecycle.addObserver(viewModel)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = MemberPhotoRequestBinding.inflate(inflater, container, false)

        binding.title.text = getString(R.string.photo_request_title, user.name)
        // The image view's current drawable serves as the placeholder, so the old picture stays
        // until the avatar loads.
        Glide.with(binding.image)
                .load(ImageItem(null, user.avatarFileName))
                .centerCrop()
                .apply(RequestOptions().placeholder(binding.image.drawable))
                .into(binding.image)

        binding.cancel.setOnClickListener(::onCloseClicked)
        binding.photoRequestEt.doAfterTextChanged {
            // Counts characters: typing "hi" shows 2 and enables Send, while clearing to empty
            // disables it again.
            val text = binding.photoRequestEt.text.length
            binding.count.text = getString(R.string.photo_request_count, text)
            binding.send.isEnabled = text > 0
        }

        binding.send.setOnClickListener(::onSendClicked)

        return binding.root
    }


    private fun onCloseClicked(v: View) {
        val text = binding.photoRequestEt.text.length
        // Only a non-empty draft triggers the discard dialog; an empty one just navigates back.
        if (text > 0) {
            val context = context
            // When detached, nothing happens: no dialog, no tracking and no navigation.
            if (context != null) {
                clientAnalytics.track(RequestPhotos.DiscardWarning())
                AlertDialog.Builder(context, R.style.AlertDialogStyle)
                        .setTitle(R.string.request_photos_discard_title)
                        .setMessage(R.string.request_photos_discard_message)
                        .setPositiveButton(R.string.hint_discard, ::onDiscardConfirmed)
                        .setNegativeButton(R.string.cancel, ::onDiscardCancelled)
                        .show()
            }
        } else {
            requireActivity().onBackPressed()
        }
    }

    private fun onDiscardConfirmed(dialog: DialogInterface, id: Int) {
        clientAnalytics.track(RequestPhotos.DiscardConfirm())
        requireActivity().onBackPressed()
    }

    /**
     * Only tracks the event; the dialog closes and the draft stays in place.
     */
    private fun onDiscardCancelled(dialog: DialogInterface, id: Int) {
        clientAnalytics.track(RequestPhotos.DiscardCancel())
    }

    private fun onSendClicked(v: View) {
        clientAnalytics.track(RequestPhotos.SendRequest())
        // Send is enabled only for non-empty text, so the draft passed here normally has at least
        // one character.
        viewModel.handleSendRequest(binding.photoRequestEt.text.toString())
        Toast.makeText(requireContext(), getString(R.string.request_photos_sent), Toast.LENGTH_SHORT).show()
        // Goes back right away, without waiting for the outcome of the request.
        requireActivity().onBackPressed()
    }
}
