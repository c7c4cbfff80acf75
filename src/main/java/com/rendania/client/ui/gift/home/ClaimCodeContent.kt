/*
 * Shows a gift's claim code in a sheet under a top bar with a close button and a help button.
 * Every action is passed straight to the caller's callbacks. The one exception is whether the
 * sheet is expanded: this composable keeps that itself and flips it when the sheet reports an
 * expand tap. The sheet receives the reminder date as given, and the date it reports back goes to
 * onClickConfirmReminder.
 */
package com.rendania.client.ui.gift.home

import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.rendania.client.R
import com.rendania.client.analytics.AEvent
import java.util.Date
import unnamed.GiftClaimCodeSheet

/**
 * The claim-code screen: a close and a help button above the claim-code sheet.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ClaimCodeContent(
    recipientName: String,
    claimCode: String,
    reminderDate: Date?,
    onClickHelp: () -> Unit,
    onClickCopy: () -> Unit,
    onClickShare: () -> Unit,
    onClickConfirmReminder: (Date?) -> Unit,
    onClickDismiss: () -> Unit,
    trackEvent: (AEvent) -> Unit,
) {
    // The sheet starts collapsed and each onExpand call flips this flag. A plain remember keeps it
    // across recompositions but not across a configuration change or leaving composition, so the
    // sheet then opens collapsed again.
    var expanded by remember { mutableStateOf(false) }
    // The content padding from the Scaffold goes to the sheet's modifier so the sheet starts below
    // the top bar instead of under it.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {},
                navigationIcon = {
                    IconButton(onClick = onClickDismiss) {
                        // The close icon uses the cancel string as its accessibility label, and
                        // tapping it calls onClickDismiss.
                        Icon(Icons.Filled.Close, contentDescription = stringResource(R.string.cancel))
                    }
                },
                actions = {
                    TextButton(onClick = onClickHelp) { Text(stringResource(R.string.drawer_help)) }
                },
            )
        },
    ) { padding ->
        GiftClaimCodeSheet(
            recipientName = recipientName,
            claimCode = claimCode,
            date = reminderDate,
            expanded = expanded,
            onExpand = { expanded = !expanded },
            onCopy = onClickCopy,
            onShare = onClickShare,
            onRemind = { onClickConfirmReminder(it) },
            onEvent = trackEvent,
            modifier = Modifier.padding(padding),
        )
    }
}
