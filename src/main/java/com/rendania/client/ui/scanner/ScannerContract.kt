/*
 * Wraps the launch of ScannerActivity as an activity-result contract that takes no input and
 * reports only whether the scan finished or was cancelled.
 */
package com.rendania.client.ui.scanner

import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract

class ScannerContract : ActivityResultContract<Unit, ScannerContract.ScannerResult>() {
    sealed class ScannerResult {
        object Success: ScannerResult()
        object Cancelled: ScannerResult()
    }

    override fun createIntent(context: Context, input: Unit): Intent =
            ScannerActivity.newIntent(context)

    /**
     * Any code other than RESULT_OK maps to Cancelled, and the returned intent is never read.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): ScannerResult =
            if (resultCode == RESULT_OK) ScannerResult.Success else ScannerResult.Cancelled
}
