/*
 * Holds composable lambdas as single shared instances, so callers reuse the same objects instead
 * of building new lambdas. There is an empty slot body, a back-arrow icon, and three previews.
 * Each preview renders FramePhoneNumberView in one of the Disabled, Enabling or Enabled states,
 * with the same sample number and callbacks that do nothing.
 */
package com.rendania.client.ui.settings

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.rendania.client.R

internal object FramePhoneNumberViewSingletons {
    /**
     * Serves as slot content for places that require a composable but should draw nothing.
     */
    val emptyContent: @Composable (() -> Unit) = {}

    val backIcon: @Composable (() -> Unit) = {
        Icon(painterResource(R.drawable.ic_arrow_back), contentDescription = null)
    }

    /**
     * Renders the view in Disabled state with a fixed sample number and no-op callbacks;
     * enablingPreview and enabledPreview repeat this for Enabling and Enabled.
     */
    val disabledPreview: @Composable (() -> Unit) = {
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

    val enablingPreview: @Composable (() -> Unit) = {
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

    val enabledPreview: @Composable (() -> Unit) = {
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
