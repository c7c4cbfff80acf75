/*
 * Handles selections in the grid span spinner. It looks up the chosen option in the adapter and
 * replaces the activity's debugSettings with a copy carrying that span count. It then saves the
 * settings and shows a restart notice. No reload follows the save.
 */
package com.rendania.client.ui.debug

import android.widget.ArrayAdapter

class GridSpanSelectionListener(
    private val adapter: ArrayAdapter<DebugSettings.GridSpanCount>,
    private val activity: DebugActivity
) : android.widget.AdapterView.OnItemSelectedListener {
    override fun onItemSelected(
        parent: android.widget.AdapterView<*>?,
        view: android.view.View?,
        position: Int,
        id: Long,
    ) {
        // getItem may return null, for example when position is out of range. In that case nothing
        // is changed or saved.
        val selectedItem = adapter.getItem(position)
        if (selectedItem != null) {
            activity.debugSettings = activity.debugSettings.copy(
                groceryActivitySpanCount = selectedItem,
            )
            DebugSettings.save(activity.debugSettings, activity)
            DebugActivity.showMessage(activity, "App kill and restart required")
        }
    }

    override fun onNothingSelected(parent: android.widget.AdapterView<*>?) {}
}
