/*
 * Wraps a testing settings screen in a Material 3 scaffold whose top bar title is picked from the
 * current FeatureFlagsViewModel.Screen and whose navigation icon calls onBackPressed. The caller's
 * content goes into a column padded by the scaffold's inner padding, so it starts below the top
 * bar instead of under it. Title and icon come from when expressions that list every Screen value,
 * so a new Screen constant needs a case in both before this compiles.
 */
package com.rendania.client.ui.settings.testing

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.rendania.client.R

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TestingViewScaffold(
    screen: FeatureFlagsViewModel.Screen,
    onBackPressed: () -> Unit,
    content: @Composable () -> Unit,
) {
    // Used as an expression, this when must cover every Screen, so each screen is guaranteed a
    // title resource.
    val titleRes =
        when (screen) {
            FeatureFlagsViewModel.Screen.Home -> R.string.feature_flags_screen_home_label
            FeatureFlagsViewModel.Screen.FeatureFlags -> R.string.feature_flags_screen_overrides_label
            FeatureFlagsViewModel.Screen.UserPreferences -> R.string.feature_flags_screen_user_preferences_label
        }

    // Every screen shows the back arrow, and every icon calls
    // onBackPressed.
    val iconRes =
        when (screen) {
            FeatureFlagsViewModel.Screen.Home -> R.drawable.ic_back_arrow
            FeatureFlagsViewModel.Screen.FeatureFlags -> R.drawable.ic_back_arrow
            FeatureFlagsViewModel.Screen.UserPreferences -> R.drawable.ic_back_arrow
        }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        text = stringResource(titleRes),
                    )
                },
                navigationIcon = {
                    IconButton(
                        onClick = onBackPressed,
                    ) {
                        // The fixed "back" text is what accessibility services announce for this
                        // button on every screen.
                        Icon(
                            painter = painterResource(iconRes),
                            contentDescription = "back",
                        )
                    }
                },
            )
        },
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .padding(paddingValues),
        ) {
            // Several top-level children of content stack vertically here rather than overlapping.
            content()
        }
    }
}
