/*
 * Shows an account-deletion screen where the delete button becomes active only once the user has
 * typed a confirmation keyword and no request is loading. Both conditions are re-checked by one
 * method, which runs on every text change, every loading update and each resume. Pressing the
 * button logs an analytics event and hands the typed text to the view model. The view model
 * answers through LiveData: dialog values are shown as prompts, and success logs the user out and
 * closes the activity.
 */
package com.rendania.client.ui.settings

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.addTextChangedListener
import androidx.fragment.app.viewModels
import com.rendania.client.R
import com.rendania.client.analytics.AEvent
import com.rendania.client.analytics.ClientAnalytics
import com.rendania.client.ui.AuraActivity
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import unnamed.HiltBaseFragment
import unnamed.PromptDialogs
import unnamed.ScrollViewBinding

@AndroidEntryPoint
class DeleteAccountFragment : HiltBaseFragment() {

    companion object {
        fun create() = DeleteAccountFragment()
    }

    @Inject
    lateinit var clientAnalytics: ClientAnalytics

    private val viewModel by viewModels<DeleteAccountViewModel>()

    private var _binding: ScrollViewBinding? = null
    /**
     * Throws if it is read before onCreateView has assigned _binding.
     */
    private val binding get() = _binding!!

    private fun popBackStack() = parentFragmentManager.popBackStack()

    private fun setupFocusListener() = with(binding) {
        // On each focus change, the code waits for the field's next layout pass before it decides
        // whether to scroll.
        editText.setOnFocusChangeListener { view, hasFocus ->
            view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // Removing the listener first makes it run once per focus change; otherwise
                    // every focus change would add another listener that scrolls on all later
                    // layouts.
                    v.removeOnLayoutChangeListener(this)
                    if (hasFocus) {
                        // Scroll by the offset between the divider and the focused field
                        val delta = binding.divider.top - view.top
                        binding.root.smoothScrollBy(0, delta)
                    }
                }
            })
        }
    }

    private fun updateSubmitButton() {
        // A null loading value counts as not loading, because only an exact true blocks the
        // button.
        binding.button.isEnabled = viewModel.loading.value != true &&
            viewModel.isKeywordConfirmed(binding.editText.text.toString())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ScrollViewBinding.inflate(inflater, container, false)

        binding.image.setOnClickListener { popBackStack() }

        // The subtitle shows the keyword that the user must type to confirm.
        binding.subtitleText.text =
            getString(R.string.delete_account_subtitle_text, viewModel.registerKeyword(resources))

        // The header string is parsed as HTML after the email is inserted.
        binding.titleText.text = Html.fromHtml(getString(R.string.delete_account_header, viewModel.email))

        setupFocusListener()
        binding.editText.addTextChangedListener {
            updateSubmitButton()
        }

        binding.button.setOnClickListener {
            clientAnalytics.track(AEvent.DeleteAccount.PerformDelete)
            // The click itself deletes nothing; the outcome comes back through the loading, dialog
            // and success observers below.
            viewModel.onKeywordTyped(binding.editText.text.toString())
        }

        // Re-checking here disables the button while a request is in flight and enables it again
        // afterwards.
        viewModel.loading.observe(viewLifecycleOwner) {
            updateSubmitButton()
        }

        viewModel.dialog.observe(viewLifecycleOwner) { prompt ->
            PromptDialogs.createDialog(prompt, requireActivity()).show()
        }

        viewModel.success.observe(viewLifecycleOwner) {
            (requireActivity() as AuraActivity).logoutAndClose()
        }

        clientAnalytics.track(AEvent.DeleteAccount.View)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Brings the button up to date with the current text and loading state whenever the screen
        // returns.
        updateSubmitButton()
    }
}
