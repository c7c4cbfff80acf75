/*
 * Shows a status line while the activity-scoped ChangeWifiViewModel reports update progress. When
 * the view is created, it tracks a view event and then observes updateStateLive. Each load phase
 * and connection stage is mapped to a string resource, and the text is animated only when that
 * string changes.
 */
package com.rendania.client.ui.framesetup.change

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import com.rendania.client.R
import com.rendania.client.analytics.AContext
import com.rendania.client.analytics.AEvent
import com.rendania.client.analytics.ClientAnalytics
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import unnamed.ComponentFragment
import unnamed.FragmentComponent
import unnamed.LoadState
import unnamed.ChangeWifiResultBinding
import unnamed.ConnectionStage

@AndroidEntryPoint
class ChangeWifiFragment : ComponentFragment() {

  /**
   * activityViewModels hands back the activity's instance, so this fragment reads the same update
   * state that the activity and its other fragments drive.
   */
  private val viewModel by activityViewModels<ChangeWifiViewModel>()
  @Inject lateinit var analytics: ClientAnalytics

  private lateinit var views: ChangeWifiResultBinding

  override fun injectMembers(component: FragmentComponent) {
    component.injectChangeWifiFragment(this)
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    views = ChangeWifiResultBinding.inflate(layoutInflater, container, false)
    // This runs on every view creation, so a view rebuilt from the back stack tracks the event
    // again.
    analytics.track(AEvent.ChangeWifi.ViewWaitingForFrame(AContext.ChangeWifi))

    // Tying the observer to viewLifecycleOwner removes it at onDestroyView, so a recreated view
    // never gets two observers; LiveData then replays the latest phase to the new one.
    viewModel.updateStateLive.observe(viewLifecycleOwner) { phase ->
      val stringRes: Int? =
        when (phase) {
          is LoadState.Idle -> R.string.mobile_ui_ui_photofestos_lesson_q_ochdqf
          is LoadState.InProgress ->
            when (phase.subState) {
              // UpdatingWifi shows the same text as Idle; other stages and Complete give null,
              // which leaves the last text in place.
              ConnectionStage.UpdatingWifi -> R.string.mobile_ui_ui_photofestos_lesson_q_ochdqf
              ConnectionStage.WaitingForReconnect, ConnectionStage.Connecting -> R.string.d_operates___c___operates8275841952603877
              ConnectionStage.ReadWriteComplete -> R.string.d_hello___from___credits6653474232124092791
              ConnectionStage.Reconnected -> R.string.d_operates___c___operates3901475206131352
              else -> null
            }
          is LoadState.Complete -> null
        }
      stringRes?.let { strRes ->
        val newText = getString(strRes)
        // Idle followed by UpdatingWifi maps to one string, so without this check the same text
        // would animate twice.
        if (views.moreInfo.text.toString() == newText) {
          // prevent setting text when it's already the correct value
          return@observe
        }
        views.moreInfo.animateChange(newText)
      }
    }
    return views.root
  }

  companion object {
    fun createArguments(): Bundle = bundleOf()

    /** Return a new ChangeWifiFragment */
    fun newInstance(): ChangeWifiFragment {
      return ChangeWifiFragment().apply {
        arguments = createArguments()
      }
    }
  }
}
