/*
 * A dialog asking the user to help report a bug for an asset, built on InformationalDialogFragment
 * with fixed string and drawable resources. Confirming notifies an optional Callback through the
 * main-action guard, the secondary action goes through a ConsumingBackHandler, and the dialog can
 * also be dismissed by cancelling.
 */
package com.rendania.client.ui.asset_detail

import android.os.Bundle
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.rendania.client.R
import unnamed.Dimens
import unnamed.InformationalDialogFragment

class AssetBugReportDialogFragment: InformationalDialogFragment(
    mainActionResID = R.string.yes_ill_help,
    titleResID = R.string.header_report_bug,
    bodyResID = R.string.frame_issue_report,
    secondaryActionResID = R.string.no_ill_see,
    iconResID = R.drawable.img_hand_with_heart,
) {

    /**
     * Optional listener; when it is null, confirming still proceeds without any notification.
     */
    var callback: Callback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        isCancelable = true
        // Notify the callback on confirm and let the main action proceed
        setMainActionGuard(object: MainActionGuard {
            override fun isAllowed(): Boolean {
                callback?.onConfirm()
                return true
            }
        })
        // This guard's isAllowed returns true, so the secondary action is not blocked.
        setSecondaryActionGuard(ConsumingBackHandler())
    }

    @Composable
    override fun IconContent() {
        Image(
            painter = painterResource(R.drawable.img_hand_with_heart),
            contentDescription = null,
            modifier = Modifier.padding(
                top = 20.dp,
                bottom = Dimens.iconBottomPadding
            )
        )
    }

    interface Callback {
        fun onConfirm()
    }
}
