/*
 * Handles selections in the network logging spinner. It maps the position through the adapter,
 * copies the activity's debugSettings with the chosen mode, saves the copy and shows a restart
 * notice. A null item leaves everything unchanged, and the activity does not reload after the
 * save.
 */
package com.rendania.client.ui.debug

import android.widget.ArrayAdapter

class NetworkLoggingSelectionListener(
    private val adapter: ArrayAdapter<DebugSettings.NetworkLoggingMode>,
    private val activity: DebugActivity
) : android.widget.AdapterView.OnItemSelectedListener {

    override fun onItemSelected(
        parent: android.widget.AdapterView<*>?,
        view: android.view.View?,
        position: Int,
        id: Long,
    ) {
        val selectedItem = adapter.getItem(position)
        if (selectedItem != null) {
            activity.debugSettings = activity.debugSettings.copy(
                networkLoggingMode = selectedItem,
            )
            DebugSettings.save(activity.debugSettings, activity)
            DebugActivity.showMessage(activity, "App kill and restart required")
        }
    }

    override fun onNothingSelected(parent: android.widget.AdapterView<*>?) {}
}
