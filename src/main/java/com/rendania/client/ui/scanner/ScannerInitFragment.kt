/*
 * Shows the scanner's first screen and, on every resume, asks the activity-scoped view model to
 * recheck camera permission and scanner availability.
 */
package com.rendania.client.ui.scanner

import androidx.fragment.app.activityViewModels
import dagger.hilt.android.AndroidEntryPoint
import unnamed.HiltScannerFragment

@AndroidEntryPoint
class ScannerInitFragment : HiltScannerFragment() {

    private val viewModel: ScannerFlowActivityViewModel by activityViewModels()

    override fun onResume() {
        super.onResume()
        viewModel.checkPermissions()
    }
}
