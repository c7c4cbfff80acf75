/*
 * Draws the Home menu of the testing settings inside TestingViewScaffold and turns taps into the
 * callbacks it receives, leaving navigation to the caller. A title sits between two thin divider
 * lines. Below it come two full-width rows, one for each sub-screen, which share RowPadding so
 * their text lines up.
 */
package com.rendania.client.ui.settings.testing

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.rendania.client.R
import com.rendania.client.ui.settings.testing.FeatureFlagsViewModel.Screen

@Composable
fun NavigationView(
  onBackPressed: () -> Unit,
  onFeatureFlagsPressed: () -> Unit,
  onUserPreferencesPressed: () -> Unit,
) {
  // Screen.Home tells the scaffold which screen it frames, and onBackPressed is passed on
  // unchanged; ContentView supplies its exit callback here.
  TestingViewScaffold(
    screen = Screen.Home,
    onBackPressed = onBackPressed,
  ) {
    // A 1 dp full-width bar in the surface color works as a divider, and the matching bar below
    // the title closes the header.
    Spacer(
      Modifier
        .fillMaxWidth()
        .height(1.dp)
        .background(MaterialTheme.colorScheme.surface),
    )

    Text(
      text = stringResource(id = R.string.settings_experimentation_title),
      modifier = Modifier.padding(16.dp),
    )

    Spacer(
      Modifier
        .fillMaxWidth()
        .height(1.dp)
        .background(MaterialTheme.colorScheme.surface),
    )

    Column(
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.Start,
    ) {
      // Because clickable is on the fillMaxWidth row, a tap anywhere across the width counts, not
      // only on the text, and the row just calls onFeatureFlagsPressed.
      Row(
        modifier = Modifier
          .fillMaxWidth()
          .clickable { onFeatureFlagsPressed() },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
      ) {
        // The padding is on the Text inside the clickable row, so it also enlarges the tap area.
        Text(
          text = stringResource(id = R.string.settings_experimentation_feature_flags),
          modifier = Modifier.padding(
            vertical = RowPadding.vertical,
            horizontal = RowPadding.horizontal,
          ),
          style = MaterialTheme.typography.bodyLarge,
        )
      }

      // This row mirrors the one above; another entry needs a row like this, a callback parameter
      // and a matching route in ContentView.
      Row(
        modifier = Modifier
          .fillMaxWidth()
          .clickable { onUserPreferencesPressed() },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
      ) {
        Text(
          text = stringResource(id = R.string.settings_experimentation_user_preferences),
          modifier = Modifier.padding(
            vertical = RowPadding.vertical,
            horizontal = RowPadding.horizontal,
          ),
          style = MaterialTheme.typography.bodyLarge,
        )
      }
    }
  }
}
