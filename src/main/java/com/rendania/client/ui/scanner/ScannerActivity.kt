/*
 * Hosts the document scanner screen. The inherited scanner callbacks for close, error and success
 * are forwarded to the view model. The activity finishes once the view model reports the scan as
 * finished, and only a success is passed back to the caller as a result.
 */
package com.rendania.client.ui.scanner

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import com.rendania.client.R
import com.zynksoftware.documentscanner.model.DocumentScannerErrorModel
import com.zynksoftware.documentscanner.model.ScannerResults
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class ScannerActivity : Hilt_ScannerActivity() {
    val viewModel by viewModels<ScannerActivityViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scanner)
        addFragmentContentLayout()

        viewModel.events.observe(this) { event ->
            when (event) {
                is ScannerActivityViewModel.ViewEvent.ScanFinished -> {
                    // Only a successful scan sets RESULT_OK. Cancel and error finish without
                    // setting a result, so the caller sees Android's default RESULT_CANCELED.
                    if (event.scanSuccess) {
                        setResult(RESULT_OK)
                    }
                    finish()
                }
            }
        }
    }

    override fun onClose() {
        viewModel.cancelScan()
    }

    override fun onError(error: DocumentScannerErrorModel) {
        viewModel.failScan(error)
    }

    override fun onSuccess(scannerResults: ScannerResults) {
        viewModel.onScanSuccess(scannerResults)
    }

    companion object {
        fun newIntent(activity: Context): Intent {
            return Intent(activity, ScannerActivity::class.java)
        }
    }
}
