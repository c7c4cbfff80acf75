/*
 * Hosts the testing options Compose screen in an activity and gives it a callback that finishes
 * the activity. A static starter opens the activity with custom slide animations.
 */
package com.rendania.client.ui.settings.testing

import android.content.Intent
import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.FragmentActivity
import com.rendania.client.R
import dagger.hilt.android.AndroidEntryPoint
import unnamed.ThemedSurface

@AndroidEntryPoint
class TestingOptionsActivity : BaseComposableActivity() {
    override fun initContent(savedInstanceState: Bundle?) {
        setContentView(ComposeView(this).apply {
            setContent {
                ThemedSurface {
                    TestingOptionsContent()
                }
            }
        })
    }

    @Composable
    private fun TestingOptionsContent() {
        // Keyed on the activity, so the same lambda instance survives recomposition and is handed
        // to ContentView.
        val onFinish = remember(this) {
            { finish() }
        }
        ContentView(onFinish)
    }

    companion object {
        @JvmStatic
        fun startTestingOptions(activity: FragmentActivity) {
            val intent = Intent(activity, TestingOptionsActivity::class.java)
            // slide_in_right is the enter animation for the new activity and slide_out_left the
            // exit animation for the calling one.
            val options = ActivityOptionsCompat.makeCustomAnimation(
                activity,
                R.anim.slide_in_right,
                R.anim.slide_out_left
            )
            activity.startActivity(intent, options.toBundle())
        }
    }
}
