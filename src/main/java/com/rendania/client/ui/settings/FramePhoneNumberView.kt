/*
 * Renders one of three bodies, chosen by the given State, under a top bar with a back button. The
 * composable keeps no state of its own: every tap goes to a callback, and the caller decides what
 * it does. The number is passed separately and is read only in Enabled.
 */
package com.rendania.client.ui.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.rendania.client.R
import unnamed.AuraButtonLabel
import unnamed.AuraButtonStyle
import unnamed.AuraDimensions
import unnamed.auraSubtitle
import unnamed.auraTitle

/**
 * A frame's phone number screen. Without a number it offers one; while the backend assigns it a
 * spinner shows; with a number it can be copied, shared or removed.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FramePhoneNumberView(
    state: AddFramePhoneNumberViewModel.State,
    phoneNumber: String?,
    onBackRequested: () -> Unit,
    onOfferClicked: () -> Unit,
    onToggleChanged: () -> Unit,
    onVerify: () -> Unit,
    onResendVerification: () -> Unit,
) {
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.frame_phone_number_title)) },
                navigationIcon = {
                    IconButton(onClick = onBackRequested) {
                        // The back icon has no content description.
                        Icon(painterResource(R.drawable.ic_arrow_back), contentDescription = null)
                    }
                },
            )
        },
    ) { padding ->
        Column(
            modifier = Modifier.padding(padding).padding(AuraDimensions.PADDING_BIG),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // The when covers all three State values, so a new value needs its own branch here.
            when (state) {
                AddFramePhoneNumberViewModel.State.Disabled -> {
                    Text(stringResource(R.string.frame_phone_number_offer), style = MaterialTheme.typography.auraSubtitle)
                    // Getting a number is the only action offered while there is none.
                    AuraButtonLabel(onClick = onOfferClicked, label = stringResource(R.string.frame_phone_number_get), modifier = Modifier.fillMaxWidth())
                }
                // No buttons are shown during Enabling, so this screen cannot start a second
                // request while one runs.
                AddFramePhoneNumberViewModel.State.Enabling -> CircularProgressIndicator()
                AddFramePhoneNumberViewModel.State.Enabled -> {
                    // orEmpty turns a null number into an empty title instead of the text "null".
                    Text(phoneNumber.orEmpty(), style = MaterialTheme.typography.auraTitle)
                    // The copy button calls onVerify, the share button calls onResendVerification
                    // and the remove button calls onToggleChanged, so callers must pass the
                    // matching actions under these parameter names.
                    AuraButtonLabel(onClick = onVerify, label = stringResource(R.string.frame_phone_number_copy), modifier = Modifier.fillMaxWidth(), style = AuraButtonStyle.Secondary)
                    AuraButtonLabel(onClick = onResendVerification, label = stringResource(R.string.frame_phone_number_share), modifier = Modifier.fillMaxWidth(), style = AuraButtonStyle.Secondary)
                    // Remove uses the Quaternary style, which sets it apart from the two Secondary
                    // buttons above it.
                    AuraButtonLabel(onClick = onToggleChanged, label = stringResource(R.string.frame_phone_number_remove), modifier = Modifier.fillMaxWidth(), style = AuraButtonStyle.Quaternary)
                }
            }
        }
    }
}
