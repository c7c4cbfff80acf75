/*
 * Shows a debug flow for people search, with a list of persons and a detail screen for the
 * selected one. Compose collects the view model's state flows and passes the values into both
 * screens, while user actions call back into the view model. The view model's screen flow drives
 * navigation: the effect here turns each new screen value into a push or a pop on the nav
 * controller. As a result, back presses and dismiss actions go through the view model rather than
 * through the nav controller directly.
 */
package com.rendania.client.ui.people_search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.rendania.client.ui.people_search.PeopleSearchDebugViewModel.Screen
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.drop

/**
 * Activity for debugging/developing the people search functionality.
 */
@AndroidEntryPoint
class PeopleSearchDebugActivity : Hilt_PeopleSearchDebugActivity() {

    /**
     * The view model for this activity.
     */
    private val viewModel by viewModels<PeopleSearchDebugViewModel>();

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering the view model as an observer lets it react to this activity's lifecycle
        // events.
        lifecycle.addObserver(this.viewModel)
        this.setContent {
            val navController = rememberNavController();
            // These values are collected above the NavHost, so either destination recomposes
            // whenever any of them changes.
            val isLoading by this.viewModel.isLoading.collectAsState()
            val persons by this.viewModel.persons.collectAsState()
            val facesByPerson by this.viewModel.facesByPerson.collectAsState()
            val selectedPerson by this.viewModel.selectedPerson.collectAsState()

            // Skips the initial screen value; deeper screens are pushed, shallower ones pop back.
            LaunchedEffect(Unit) {
                // The NavHost already shows its start destination, so acting on the first screen
                // value here would push a duplicate entry.
                this@PeopleSearchDebugActivity.viewModel.screen.drop(1).collect {
                    when
                    {
                        // Route names are the Screen enum names, and depth follows declaration
                        // order. For example, a Person value, declared after PersonList, is
                        // navigated to, while PersonList pops back to its existing entry and keeps
                        // it.
                        it.ordinal > Screen.PersonList.ordinal ->
                            navController.navigate(it.name)

                        else ->
                            navController.popBackStack(it.name, false)
                    }
                }
            }

            PeopleSearchContainer {
                // Forward navigation slides the new screen in from the right over 400 ms, and a
                // pop slides it back out. The screen underneath does not animate.
                NavHost(
                    navController,
                    startDestination = "PersonList",
                    enterTransition = {
                        slideInHorizontally(tween(400)) { it }
                    },
                    exitTransition = {
                        ExitTransition.None
                    },
                    popEnterTransition = {
                        EnterTransition.None
                    },
                    popExitTransition = {
                        slideOutHorizontally(tween(400)) { it }
                    },
                ) {
                    composable("PersonList") {
                        PersonListScreen(
                            isLoading,
                            persons,
                            facesByPerson,
                            { this@PeopleSearchDebugActivity.viewModel.selectPerson(it) },
                            { this@PeopleSearchDebugActivity.viewModel.exportFaces(it) },
                            { this@PeopleSearchDebugActivity.finish() },
                        )
                    }

                    composable("Person") {
                        // Copying the delegated state into a local val lets the null check
                        // smart-cast it.
                        val selectedPerson = selectedPerson
                        if (selectedPerson == null) {
                            return@composable
                        }

                        // A system back press goes to the view model, and the resulting screen
                        // change performs the pop.
                        BackHandler {
                            this@PeopleSearchDebugActivity.viewModel.dismiss()
                        }

                        PersonDetailScreen(
                            selectedPerson,
                            facesByPerson[selectedPerson] ?: emptyList(),
                        ) {
                            this@PeopleSearchDebugActivity.viewModel.dismiss()
                        }
                    }
                }
            }
        }
    }

    companion object {

        /**
         * Starts the activity.
         * @param context The context.
         */
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, PeopleSearchDebugActivity::class.java)
            context.startActivity(intent)
        }
    }
}
