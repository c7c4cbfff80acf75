/*
 * Hosts a single ActivityFeedItemFragment built from the launch intent's extras. createIntent
 * packs the caller's bundle into those extras, so that bundle is exactly what the fragment
 * receives.
 */
package com.rendania.client.ui.feed

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.rendania.client.R
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class ActivityFeedItemActivity : Hilt_ActivityFeedItemActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_activity_feed_item)

        // Runs only on first creation, because after recreation the fragment manager restores the
        // existing fragment and adding again would stack a duplicate; intent.extras!! throws if
        // the activity was started without extras.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction()
            .add(
                R.id.fragment_container,
                ActivityFeedItemFragment.newInstance(intent.extras!!)
            )
            .commit()
    }

    companion object {
        fun createIntent(activity: Activity, arguments: Bundle): Intent =
            Intent(activity, ActivityFeedItemActivity::class.java).apply {
                putExtras(arguments)
            }
    }
}
