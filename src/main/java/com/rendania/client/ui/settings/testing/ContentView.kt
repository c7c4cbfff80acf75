/*
 * Shows the testing settings as a small navigation graph in which FeatureFlagsViewModel decides
 * the current screen and the NavHost only follows it. Taps and back presses call
 * viewModel.navigateTo, and the view model emits a Screen on screen. The collector passes that
 * screen's name to navController.navigate, so each Screen name must equal one of the route strings
 * below.
 */
package com.rendania.client.ui.settings.testing

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.rendania.client.ui.settings.testing.FeatureFlagsViewModel.Screen

@Composable
fun ContentView(
  onBackPressed: () -> Unit,
) {
  val navController = rememberNavController()
  val viewModel: FeatureFlagsViewModel = viewModel()

  // Follow every screen the view model emits
  LaunchedEffect(Unit) {
    // Keyed on Unit, this starts once when ContentView enters composition and is cancelled when it
    // leaves.
    viewModel.screen.collect { screen -> navController.navigate(screen.name) }
  }

  NavHost(
    navController = navController,
    startDestination = "Home",
  ) {
    composable("Home") {
      // System back on Home leaves the whole testing flow by calling the caller's callback, not
      // the view model.
      BackHandler(
        onBack = onBackPressed,
      )

      NavigationView(
        onBackPressed = onBackPressed,
        onFeatureFlagsPressed = {
          viewModel.navigateTo(Screen.FeatureFlags)
        },
        onUserPreferencesPressed = {
          viewModel.navigateTo(Screen.UserPreferences)
        },
      )
    }

    composable("FeatureFlags") {
      // Back on a sub-screen goes through the view model instead of popping the back stack, so
      // every move is still driven by an emitted Screen.
      BackHandler {
        viewModel.navigateTo(Screen.Home)
      }

      featureFlagsView(
        onBackPressed = {
          viewModel.navigateTo(Screen.Home)
        },
      )
    }

    composable("UserPreferences") {
      BackHandler {
        viewModel.navigateTo(Screen.Home)
      }

      UserPreferencesView(
        onBackPressed = {
          viewModel.navigateTo(Screen.Home)
        },
      )
    }
  }
}
