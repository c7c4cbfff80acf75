/*
 * Asks for the recipient's name with a controlled text field. The field shows the name it is given
 * and reports every edit through onUpdate, so the caller holds the text and decides whether it is
 * valid. This screen only uses that flag to gate continuing. There are two ways to continue: the
 * keyboard's Done action and the Continue button. Both check the flag before calling onDone.
 */
package com.rendania.client.ui.gift.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp
import com.rendania.client.R

/**
 * Asks for the gift recipient's name. Done is offered only while the name is valid.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RecipientNameBar(
    name: String,
    onUpdate: (String) -> Unit,
    valid: Boolean,
    onDone: () -> Unit,
    onClose: () -> Unit,
) {
    // A Scaffold holds the close button in its top bar, and its padding is applied before the 16dp
    // inner padding so the form starts below the bar.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {},
                navigationIcon = {
                    IconButton(onClick = onClose) {
                        // The close icon is labelled with the cancel string for accessibility and
                        // calls onClose.
                        Icon(Icons.Filled.Close, contentDescription = stringResource(R.string.cancel))
                    }
                },
            )
        },
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // The heading uses the theme's headlineSmall style and sits 16dp above the field
            // because of the column's spacing.
            Text(text = stringResource(R.string.gift_recipient_title), style = MaterialTheme.typography.headlineSmall)
            // With singleLine and ImeAction.Done, the keyboard shows a Done key instead of a
            // newline. KeyboardCapitalization.Words asks the keyboard to capitalise the first
            // letter of each word. A keyboard action cannot be disabled the way a button can, so
            // the Done handler checks valid itself; when the caller passes false, pressing Done
            // does nothing.
            OutlinedTextField(
                value = name,
                onValueChange = onUpdate,
                modifier = Modifier.fillMaxWidth(),
                singleLine = true,
                label = { Text(stringResource(R.string.gift_recipient_hint)) },
                keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Words, imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(onDone = { if (valid) onDone() }),
            )
            // When valid is false the button is drawn disabled and ignores taps. When it is true,
            // the button calls onDone, the same callback the keyboard's Done key uses.
            Button(onClick = onDone, enabled = valid, modifier = Modifier.fillMaxWidth()) {
                // The label is the shared continue string.
                Text(stringResource(R.string.button_continue))
            }
        }
    }
}
