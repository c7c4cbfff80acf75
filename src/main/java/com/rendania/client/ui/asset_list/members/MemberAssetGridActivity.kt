/*
 * Opens the member asset grid screen for one user. The companion's start puts the user and the
 * optional load settings into intent extras. onCreate reads them back under the same keys, closes
 * the screen with an assertion log if the user is missing, and otherwise adds the grid fragment to
 * the container.
 */
package com.rendania.client.ui.asset_list.members

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.rendania.client.R
import com.rendania.frame.model.User
import com.rendania.frame.util.AppLog
import dagger.hilt.android.AndroidEntryPoint
import unnamed.AssetImageLoader
import unnamed.getTypedExtra
import unnamed.getTypedValue

/**
 * Hosts the member asset grid for a single user.
 */
@AndroidEntryPoint
class MemberAssetGridActivity : Hilt_MemberAssetGridActivity() {

    companion object Launcher {
        @JvmStatic
        fun start(context: Context, user: User, loadSettings: AssetImageLoader.LoadSettings?) {
            // The two extra keys must stay identical to the strings onCreate reads, or the value
            // is lost.
            val starter = Intent(context, MemberAssetGridActivity::class.java).apply {
                putExtra("user", user)
                putExtra("ASSET_LOAD_SETTINGS_KEY", loadSettings)
            }
            context.startActivity(starter)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cdt_asset_grid_activity)
        val user = intent.extras?.getTypedValue("user", User::class.java)
        if (user == null) {
            AppLog.assertFail("Unexpected null user")
            finish()
            return
        }
        val fragment = MemberAssetGridFragment.newInstance(
            user,
            getTypedExtra("ASSET_LOAD_SETTINGS_KEY", AssetImageLoader.LoadSettings::class.java),
        )
        // On recreation the fragment manager restores the earlier fragment, so adding one only on
        // a fresh start keeps a single copy in the container.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.hold, 0, 0, R.anim.slide_out_bottom)
                .add(R.id.container, fragment)
                .commit()
        }
    }

}
