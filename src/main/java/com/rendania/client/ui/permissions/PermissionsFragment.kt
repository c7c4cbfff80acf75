/*
 * Shows the photo-permission screen and tells the host listener when it is done. onCreate
 * registers permissionUI and observes its results. onCreateView builds the pager and continue
 * button, then refreshUi asks permissionUI for a prompt model and either shows it or, when none
 * comes back, completes. A Granted result logs the smart-suggestion setting, starts image sync and
 * completes; other results refresh the screen.
 */
package com.rendania.client.ui.permissions

import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2
import com.rendania.client.R
import com.rendania.client.analytics.AContext
import com.rendania.client.analytics.AEvent
import com.rendania.client.analytics.ClientAnalytics
import com.rendania.client.imagesync.ImageServiceHelper
import com.rendania.client.ui.LoadingFragment
import com.rendania.client.ui.SupportActivity
import java.util.Locale
import unnamed.OtherOptionsDialog
import unnamed.PageChangeCallback
import unnamed.PageFragmentAdapter
import unnamed.UserAccountRepo

class PermissionsFragment : Hilt_PermissionsFragment() {
    /**
     * These must be set from outside before onCreate runs, since onCreate and refreshUi use them
     * directly.
     */
    lateinit var analytics: ClientAnalytics
    lateinit var userAccountRepo: UserAccountRepo
    lateinit var permissionUI: PermissionPromptController

    private lateinit var viewPager: ViewPager2
    private lateinit var viewPagerAdapter: PageFragmentAdapter
    private lateinit var permissionsContinueButton: TextView
    /**
     * Host callback, present only while attached; every use goes through ?. so a missing host just
     * gets no completion call.
     */
    private var listener: PermissionsResultListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = LoadingFragment.findCallback(
            PermissionsResultListener::class.java, context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registers before observing results, and observes with the fragment as lifecycle owner so
        // updates stop when it is destroyed.
        permissionUI.register(this)
        permissionUI.results.observe(this) { state ->
            if (state == PermissionPromptResult.Granted) {
                val user = userAccountRepo.getCurrentUser()
                if (user != null) {
                    // enabled is the inverse of areSmartSuggestionsOff, so a user with suggestions
                    // off logs the Disable event.
                    val enabled = !user.areSmartSuggestionsOff()
                    if (enabled) {
                        analytics.track("SmartSuggestions: Enable")
                    } else if (!enabled) {
                        analytics.track("SmartSuggestions: Disable")
                    }
                }
                // context is null once detached, in which case image sync is skipped.
                context?.let { ImageServiceHelper.startImageSync(it) }
                listener?.onComplete()
            } else {
                refreshUi()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(
            R.layout.fragment_photo_permissions, container, false)

        permissionsContinueButton = view.findViewById(R.id.permissionsContinueButton)
        setupViewPager(view)
        // Must run after setupViewPager and the button lookup, because refreshUi writes to both
        // the adapter and the button.
        refreshUi()

        // link for not wanting to grant permissions
        setupOtherOptions(view)
        setupPrivacyLink(view)

        return view
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    private fun setupPrivacyLink(view: View) {
        val link: TextView = view.findViewById(R.id.privacyLink)
        link.text = Html.fromHtml(getString(R.string.privacy_statement_link))
        link.setOnClickListener { SupportActivity.startWithSearch(requireActivity(), "privacy") }
    }

    private fun setupOtherOptions(view: View) {
        val link: TextView = view.findViewById(R.id.otherOptionsLink)
        // Missing arguments or a missing key both mean the link stays hidden.
        val showOtherOptions = arguments?.getBoolean(EXTRA_BOOL_INCLUDE_OTHER_OPTIONS, false) ?: false
        if (!showOtherOptions) {
            link.visibility = View.GONE
        } else {
            // OR-ing in the underline flag keeps the label's other paint flags.
            link.paintFlags = link.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            link.visibility = View.VISIBLE
            link.setOnClickListener {
                // show another permissions variant
                val dialog = OtherOptionsDialog()
                dialog.show(requireActivity().supportFragmentManager, null)
            }
        }
    }

    private fun setupViewPager(view: View) {
        val viewPager: ViewPager2 = view.findViewById(R.id.permissionsPager)
        viewPagerAdapter = PageFragmentAdapter(this)

        viewPager.adapter = viewPagerAdapter
        viewPager.registerOnPageChangeCallback(PageChangeCallback(view))
        viewPager.setPageTransformer(
            MarginPageTransformer(viewPager.paddingStart / 2))
        // Keeps up to four pages on each side of the current one attached.
        viewPager.offscreenPageLimit = 4

        this.viewPager = viewPager

        // outside the US locale, open the pager on the third page
        if (Locale.getDefault() != Locale.US) {
            // Locale equality is exact, so en_GB or es_US also jump here; false skips the scroll
            // animation.
            viewPager.setCurrentItem(2, false)
        }
    }

    /**
     * Updates the screen based on permission and logs when the secondary option is available.
     */
    private fun refreshUi() {
        val purpose = AContext.Photos
        // A null model means there is nothing left to ask, which completes the screen in the else
        // branch.
        val request = permissionUI.buildViewModel(
            PermissionPrompt.PhotoPrompt.instance, purpose)

        if (request != null) {
            // log if the secondary option is displayed
            if (request.viaSettings) {
                analytics.track(AEvent.PhotoPermissions.SettingOptionShown(purpose))
                viewPagerAdapter.showSecondPage() // show instructions to enable permission in settings
            } else {
                viewPagerAdapter.showFirstPage()
            }

            permissionsContinueButton.setText(request.ctaPrompt)
            // The listener is replaced on every refresh so the button always requests the latest
            // model.
            permissionsContinueButton.setOnClickListener { permissionUI.request(request) }
        } else {
            listener?.onComplete()
        }
    }

    interface PermissionsResultListener {
        fun onComplete()
    }

    companion object {
        private const val EXTRA_BOOL_INCLUDE_OTHER_OPTIONS = "EXTRA_BOOL_INCLUDE_OTHER_OPTIONS"

        @JvmStatic
        fun newInstance(includeOtherOptions: Boolean): PermissionsFragment {
            val fragment = PermissionsFragment()

            val args = Bundle()
            args.putBoolean(EXTRA_BOOL_INCLUDE_OTHER_OPTIONS,
                includeOtherOptions)
            fragment.arguments = args

            return fragment
        }
    }
}
