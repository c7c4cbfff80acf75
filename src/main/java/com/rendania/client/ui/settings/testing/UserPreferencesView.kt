/*
 * Lists the stored user preferences on a testing screen and lets each one be cleared.
 * UserPreferencesView gets a FeatureFlagsViewModel through Hilt, collects its userPreferences
 * state and passes the current list to UserPreferencesContent. That function draws one row per
 * option inside TestingViewScaffold. Pressing Clear on a row removes that option's key from the
 * app shared preferences, then asks the view model to reload, so the new list flows back through
 * the collected state and the screen recomposes.
 */
package com.rendania.client.ui.settings.testing

import android.annotation.SuppressLint
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.rendania.client.R
import unnamed.Dimens
import unnamed.appSharedPreferences
import unnamed.bodyText
import unnamed.titleText

/**
 * The text column takes all leftover width through weight(1f), so the Clear button keeps its
 * natural size at the end of the row.
 */
@Composable
private fun UserPreferenceOptionRow(
    option: FeatureFlagsViewModel.UserPreferenceOption,
    onClick: (FeatureFlagsViewModel.UserPreferenceOption) -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(
                    end = Dimens.spacing,
                ),
            verticalArrangement = Arrangement.spacedBy(Dimens.spacing),
        ) {
            Text(
                text = option.title,
                style = MaterialTheme.typography.titleText,
            )

            Text(
                text = option.description,
                style = MaterialTheme.typography.bodyText,
            )

            // createdAt is passed as a format argument, so how it appears depends on the
            // placeholder in the string resource.
            Text(
                text = stringResource(R.string.feature_flags_created_at_formatted_message_format_string, option.createdAt),
                style = MaterialTheme.typography.bodyText,
            )
        }

        // The row changes no state itself; it only hands its own option to the caller's handler.
        Button(
            onClick = {
                onClick(option)
            },
        ) {
            Text(text = "Clear")
        }
    }
}

@Composable
private fun UserPreferencesContent(
    options: List<FeatureFlagsViewModel.UserPreferenceOption>,
    onOptionClick: (FeatureFlagsViewModel.UserPreferenceOption) -> Unit,
    onBackPressed: () -> Unit,
) {
    TestingViewScaffold(
        screen = FeatureFlagsViewModel.Screen.UserPreferences,
        onBackPressed = onBackPressed,
    ) {
        LazyColumn {
            // Items are addressed by index with no keys, so rows are matched by position; an empty
            // list shows only the top bar.
            items(options.size) { index ->
                UserPreferenceOptionRow(
                    option = options[index],
                    onClick = onOptionClick,
                )
            }
        }
    }
}

/**
 * The lint suppression covers commit(), which writes synchronously on the calling thread, here the
 * UI thread, instead of in the background as apply() does.
 */
@SuppressLint("ApplySharedPref")
@Composable
fun UserPreferencesView(onBackPressed: () -> Unit) {
    val viewModel: FeatureFlagsViewModel = hiltViewModel()
    // Calling collectAsState() with no initial value requires a StateFlow, and reading
    // options.value below makes each newly emitted list recompose this screen.
    val options = viewModel.userPreferences.collectAsState()

    val sharedPreferences = appSharedPreferences(LocalContext.current)

    UserPreferencesContent(
        options = options.value,
        onOptionClick = { userPreferenceOption ->
            // Drop the stored value, then reload the list from the view model
            sharedPreferences.edit().remove(userPreferenceOption.key).commit()
            viewModel.loadUserPreferences()
        },
        onBackPressed = onBackPressed,
    )
}
