/*
 * Shows a smart-suggestions switch with a learn-more footer. onCreateView inflates the layout,
 * wires both click handlers, keeps the switch in a field and sets its state through refreshSwitch.
 * onResume calls refreshSwitch again so the switch shows changes made elsewhere. Switch clicks go
 * to AutoUploadSettingsActivity.SmartSuggestionsController, and peopleManager is lateinit, so it
 * must be assigned before any click.
 */
package unnamed

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import com.rendania.client.R
import com.rendania.client.analytics.ClientAnalytics
import com.rendania.client.ui.AuraActivity
import com.rendania.client.ui.settings.AutoUploadSettingsActivity

import java.util.Locale

class SmartSuggestionsFragment : BaseFragment() {
    lateinit var smartSuggestionsSwitch: SwitchCompat
    @JvmField
    val nonUsLocale = Locale.getDefault() != Locale.US
    lateinit var peopleManager: PeopleManager
    private fun onLearnMoreClick(view: View) {
        ClientAnalytics.getInstance().track("SmartSuggestions: AccessPromptLearnMoreTapped")
        AutoUploadSettingsActivity.start(requireActivity() as AuraActivity)
    }

    /**
     * Checks the switch when the user's suggestions-off flag is false; a signed-in user with
     * suggestions off gives unchecked, and no user in the US locale gives checked.
     */
    fun refreshSwitch() {
        // Without a signed-in user the switch defaults to on only in the US locale
        smartSuggestionsSwitch.isChecked = UserAccountRepo.currentUser?.areSmartSuggestionsOff()?.not() ?: (!nonUsLocale)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView: View = inflater.inflate(R.layout.fragment_smart_suggestions, container, false)
        val learnMore: TextView = rootView.findViewById(R.id.smart_suggest_card_footer)
        learnMore.text = Html.fromHtml(getString(R.string.smart_suggestions_learn_more))
        learnMore.setOnClickListener{ onLearnMoreClick(it) }

        val smartSuggestions: SwitchCompat = rootView.findViewById(R.id.smart_suggest_card_switch)
        smartSuggestions.setOnClickListener{ onPhotoPermissionClick(smartSuggestions, it) }
        // refreshSwitch reads this lateinit field and would throw if it ran before this
        // assignment.
        smartSuggestionsSwitch = smartSuggestions

        refreshSwitch()

        return rootView
    }
    private fun onPhotoPermissionClick(smartSuggestionsSwitch: SwitchCompat, view: View) {
        AutoUploadSettingsActivity.SmartSuggestionsController(requireContext(), smartSuggestionsSwitch, "PhotoPermissions", this.peopleManager).onSwitchToggled()
    }

    override fun onResume() {
        super.onResume()
        refreshSwitch()
    }

}
