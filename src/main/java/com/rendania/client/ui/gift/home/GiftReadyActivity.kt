/*
 * Shows a full-screen gift-ready screen whose Compose content is given the recipient name passed
 * in through an intent extra. launch builds that intent and starts the activity. It slides up on
 * open and down on close. On API 34 and above both animations are set in onCreate through
 * overrideActivityTransition. Below that, the open animation is passed as start options and the
 * close animation is applied after finish.
 */
package com.rendania.client.ui.gift.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.core.app.ActivityOptionsCompat
import com.rendania.client.R
import com.rendania.client.analytics.AEvent
import com.rendania.client.analytics.ClientAnalytics
import com.rendania.frame.model.FrameGift
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import unnamed.AppTheme
import unnamed.ContentView

@AndroidEntryPoint
class GiftReadyActivity : Hilt_GiftReadyActivity() {
    companion object {
        @JvmStatic
        fun launch(context: Context, gift: FrameGift) {
            // Only the recipient name travels with the intent, and the key must match the one read
            // in onCreate.
            val intent = Intent(context, GiftReadyActivity::class.java).putExtra("com.rendania.client.extra.RECIPIENT_NAME", gift.recipientName)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                context.startActivity(intent)
            } else {
                context.startActivity(
                    intent,
                    ActivityOptionsCompat.makeCustomAnimation(
                        context,
                        R.anim.slide_up,
                        R.anim.hold,
                    ).toBundle(),
                )
            }
        }
    }

    @Inject
    lateinit var analytics: ClientAnalytics

    /**
     * Suppressed because overridePendingTransition is deprecated on newer releases, where the
     * branch below never calls it.
     */
    @Suppress("DEPRECATION")
    override fun finish() {
        super.finish()
        // Applied after super.finish so the hold and slide-down pair replaces the default exit
        // animation.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overridePendingTransition(R.anim.hold, R.anim.slide_down)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Hilt injects analytics during super.onCreate, so it is usable here; the view event fires
        // on every creation, including recreation after a configuration change.
        analytics.track(AEvent.GiftReady.View)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(
                Activity.OVERRIDE_TRANSITION_OPEN,
                R.anim.slide_up,
                R.anim.hold,
            )
            overrideActivityTransition(
                Activity.OVERRIDE_TRANSITION_CLOSE,
                R.anim.hold,
                R.anim.slide_down,
            )
        }
        val recipientName =
            intent.getStringExtra("com.rendania.client.extra.RECIPIENT_NAME") ?: ""
        setContent {
            AppTheme {
                ContentView(
                    itemName = recipientName,
                    dismissInvitation = { finish() },
                )
            }
        }
    }
}
