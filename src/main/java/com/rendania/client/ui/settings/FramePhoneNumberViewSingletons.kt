package com.rendania.client.ui.settings

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.rendania.client.R

/**
 * Composable lambdas held once in this object, so every caller reuses the same instances.
 */
internal object FramePhoneNumberViewSingletons {
    val lambda1: @Composable (() -> Unit) = {}

    val lambda2: @Composable (() -> Unit) = {
        Icon(painterResource(R.drawable.ic_arrow_back), contentDescription = null)
    }

    /**
     * Renders the view in Disabled state with a fixed sample number and no-op callbacks; lambda4
     * and lambda5 repeat this for Enabling and Enabled.
     */
    val lambda3: @Composable (() -> Unit) = {
        FramePhoneNumberView(
            state = AddFramePhoneNumberViewModel.State.Disabled,
            phoneNumber = "(555) 555-0100",
            onToggleChanged = {},
            onOfferClicked = {},
            onResendVerification = {},
            onVerify = {},
            onBackRequested = {}
        )
    }

    val lambda4: @Composable (() -> Unit) = {
        FramePhoneNumberView(
            state = AddFramePhoneNumberViewModel.State.Enabling,
            phoneNumber = "(555) 555-0100",
            onToggleChanged = {},
            onOfferClicked = {},
            onResendVerification = {},
            onVerify = {},
            onBackRequested = {}
        )
    }

    val lambda5: @Composable (() -> Unit) = {
        FramePhoneNumberView(
            state = AddFramePhoneNumberViewModel.State.Enabled,
            phoneNumber = "(555) 555-0100",
            onToggleChanged = {},
            onOfferClicked = {},
            onResendVerification = {},
            onVerify = {},
            onBackRequested = {}
        )
    }
}
