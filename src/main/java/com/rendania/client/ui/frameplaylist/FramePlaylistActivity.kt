package com.rendania.client.ui.frameplaylist

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.core.content.IntentCompat
import com.rendania.client.R
import com.rendania.frame.model.User
import dagger.hilt.android.AndroidEntryPoint
import unnamed.AssetImageLoader

@AndroidEntryPoint
/** Shows a list of all the playlists on the current frame. */
class FramePlaylistActivity : Hilt_FramePlaylistActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.generic_fragment_container)
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.generic_fragment_holder,
                FramePlaylistListFragment.newInstance(
                    intent.extras?.get("user") as User?,
                    IntentCompat.getParcelableExtra(intent, SETTINGS_KEY, AssetImageLoader.LoadSettings::class.java)
                )
            )
            .commit()
    }

    companion object {
        /**
         * onCreate reads the settings back under this same key, so start() and onCreate must keep
         * using it.
         */
        private val SETTINGS_KEY = "ASSET_LOAD_SETTINGS_KEY"

        /** Intent extra key under which the asset load settings are passed. */
        fun getSettingsKey(): String = SETTINGS_KEY

        fun start(
            activity: Activity,
            user: User?,
            settings: AssetImageLoader.LoadSettings?,
        ) {
            val intent = Intent(activity, FramePlaylistActivity::class.java)
            // The user is attached only when given; the album list always needs the settings.
            if (user != null) {
                intent.putExtra("user", user)
            }
            intent.putExtra(getSettingsKey(), settings)

            activity.startActivity(intent)
        }
    }
}
