/*
 * Shows a debug screen that lists feature flags with a switch for each one. featureFlagsView
 * obtains a Hilt-provided FeatureFlagsViewModel and collects its enabled-feature set as Compose
 * state. It hands that set, together with the view model's feature list, to the stateless
 * featureFlagsContent. Each tap goes back through toggleFeature, and the row only updates when the
 * view model emits a new set.
 */
package com.rendania.client.ui.settings.testing

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.rendania.client.R
import com.rendania.frame.model.User

@Composable
private fun featureFlagsContent(features: List<User.Feature>, enabled: Set<User.Feature>, onFeatureSelected: (User.Feature) -> Unit, onBackPressed: () -> Unit) {
    TestingViewScaffold(FeatureFlagsViewModel.Screen.FeatureFlags, onBackPressed) {
        Spacer(modifier = Modifier.fillMaxWidth().height(1.dp).background(MaterialTheme.colorScheme.outlineVariant))
        Text(
            text = stringResource(R.string.debug_testing_feature_flags_message),
            modifier = Modifier.padding(16.dp),
        )
        Spacer(modifier = Modifier.fillMaxWidth().height(1.dp).background(MaterialTheme.colorScheme.outlineVariant))
        LazyColumn {
            // Rows are built by index. Each switch is on when the enabled set contains
            // features[index]. The toggle lambda ignores its argument and always passes
            // features[index].
            items(features.size) { index ->
                featureRow(feature = features[index], enabled = enabled.contains(features[index]), onToggle = { onFeatureSelected(features[index]) })
            }
        }
    }
}

@Composable
fun featureFlagsView(onBackPressed: () -> Unit) {
    val viewModel: FeatureFlagsViewModel = hiltViewModel()
    // collectAsState recomposes the screen whenever enabledFeatures emits. That is the only path
    // by which a switch changes after a toggle.
    val enabled by viewModel.enabledFeatures.collectAsState()

    featureFlagsContent(
        features = viewModel.features,
        enabled = enabled,
        onFeatureSelected = { viewModel.toggleFeature(it) },
        onBackPressed = onBackPressed,
    )
}

@Composable
private fun featureRow(feature: User.Feature, enabled: Boolean, onToggle: (User.Feature) -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().clickable { onToggle(feature) }.padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = feature.getName(),
            modifier = Modifier.weight(1f),
        )
        Switch(
            checked = enabled,
            onCheckedChange = { onToggle(feature) },
            modifier = Modifier.padding(start = 16.dp),
        )
    }
}
