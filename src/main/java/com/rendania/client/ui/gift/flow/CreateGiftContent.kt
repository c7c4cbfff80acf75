/*
 * Shows the gift flow's first step as a full-screen column: a title, a body text, a full-width
 * continue button and a full-width cancel button below them. The continue button calls
 * addMembersAction and is enabled only while canAddMembers is true. The cancel button calls
 * dismissAction and is never disabled.
 */
package com.rendania.client.ui.gift.flow

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.rendania.client.R

/** The gift flow's first step: what a gift holds, with a button to begin and one to leave. */
@Composable
fun CreateGiftContent(
    canAddMembers: Boolean,
    addMembersAction: () -> Unit,
    dismissAction: () -> Unit,
) {
    // The column fills the screen inside a 16 dp inset and puts 16 dp between each pair of
    // children.
    Column(
        modifier = Modifier.fillMaxSize().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        Text(text = stringResource(R.string.create_gift_title), style = MaterialTheme.typography.headlineSmall)
        Text(text = stringResource(R.string.create_gift_body), style = MaterialTheme.typography.bodyMedium)
        // A disabled button ignores taps, so addMembersAction cannot fire while canAddMembers is
        // false.
        Button(onClick = addMembersAction, enabled = canAddMembers, modifier = Modifier.fillMaxWidth()) {
            Text(text = stringResource(R.string.button_continue))
        }
        TextButton(onClick = dismissAction, modifier = Modifier.fillMaxWidth()) {
            Text(text = stringResource(R.string.cancel))
        }
    }
}
