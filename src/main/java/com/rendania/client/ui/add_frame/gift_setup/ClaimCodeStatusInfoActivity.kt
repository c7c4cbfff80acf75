/*
 * Shows the claim-code status fragment for a FrameGift that is passed in through the Intent.
 * launch puts the gift in a nested bundle and starts the activity with custom animations. onCreate
 * reads the gift back, adds the fragment only on a fresh start and sets up a toolbar with a close
 * icon. If no gift is present, it logs an assertion failure and finishes. The help menu item opens
 * a support search for "gifting".
 */
package com.rendania.client.ui.add_frame.gift_setup

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import com.rendania.client.R
import com.rendania.client.ui.AuraActivity
import com.rendania.client.ui.SupportActivity
import com.rendania.frame.model.FrameGift
import com.rendania.frame.util.AppLog
import androidx.core.app.ActivityOptionsCompat

/**
 * Presents [ClaimCodeStatusInfoFragment] and all associated details
 *
 */
class ClaimCodeStatusInfoActivity :
    AuraActivity() {
    /**
     * Stays null until onCreate reads the extra, and also when the extra is missing.
     */
    var frameGift: FrameGift? = null
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_prepare_gift)

        val bundle =
            intent.getBundleExtra("intent_bundle")
        val frameGift = bundle?.get("frame_gift") as FrameGift?
        this.frameGift = frameGift

        // ensure that the frame gift is available
        if (frameGift != null) {
            // select and fetch fragment
            if (savedInstanceState == null) {
                // Added only when there is no saved state, because after recreation the fragment
                // manager restores the existing fragment and adding it again would stack a second
                // copy.
                val fragment = ClaimCodeStatusInfoFragment.newInstance(frameGift)
                supportFragmentManager.beginTransaction().add(R.id.fragment_container, fragment).commit()
            }

            // create app bar
            val toolbar =
                findViewById<View>(R.id.prepare_gift_toolbar) as Toolbar?
            setSupportActionBar(toolbar)
            setHomeEnabledWithTitle(true, null)
            val bar = supportActionBar
            if (bar != null) {
                // The close icon replaces the up arrow, which fits the modal style of the launch
                // animation.
                bar.setHomeAsUpIndicator(R.drawable.ic_close_black_24dp)
            }
        } else {
            AppLog.assertFail("frame gift == null")
            finish()
        }
    }

    override fun finish() {
        super.finish()
        // Runs after super.finish so that the transition applies to this activity's exit. It also
        // runs on the early finish when the gift is missing.
        overridePendingTransition(2130772012, 2130772018)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.claim_code_status_info, menu)
        // Returns the superclass result, so that class still decides whether the menu is shown.
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == R.id.action_help) {
            SupportActivity.startWithSearch(this, "gifting")
            // Returning true marks the item as handled, so the superclass never sees it.
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        /** Launches the [ClaimCodeStatusInfoActivity] and delivers the given gift to it
         * @param context the context required by an [Intent]
         * @param frameGift the gift whose status is to be displayed
         */
        @JvmStatic
        fun launch(context: Context, frameGift: FrameGift) {
            // The gift is nested inside the "intent_bundle" extra, and onCreate must read it
            // through getBundleExtra using the same two keys.
            val intent =
                Intent(context, ClaimCodeStatusInfoActivity::class.java)
                    .putExtra(
                        "intent_bundle", bundleOf(
                            "frame_gift" to frameGift
                        )
                    )
            context.startActivity(
                intent,
                ActivityOptionsCompat.makeCustomAnimation(context, 2130772013, 2130772012).toBundle()
            )
        }
    }
}
