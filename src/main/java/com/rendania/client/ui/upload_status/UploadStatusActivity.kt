/*
 * Shows the upload status screen: a toolbar with a back-enabled title above a container that gets
 * a new UploadStatusFragment. Callers open it through start, which plays a slide-in from the
 * right, and finish plays the matching slide-out.
 */
package com.rendania.client.ui.upload_status

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.FragmentActivity
import com.rendania.client.R
import com.rendania.client.ui.AuraActivity
import unnamed.UploadStatusFragment

/** Hosts [UploadStatusFragment] below a toolbar. */
class UploadStatusActivity : AuraActivity() {

  override fun initContent(savedInstanceState: Bundle?) {
    super.initContent(savedInstanceState)
    setContentView(R.layout.activity_upload_status)
    setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
    setHomeEnabledWithTitle(true, resources.getString(R.string.upload_status_title))
    ToolbarState()
    supportFragmentManager
      .beginTransaction()
      .replace(R.id.fragment_container, UploadStatusFragment())
      .commit()
  }

  fun isHomeEnabled(): Boolean = true

  override fun finish() {
    // The transition is set right after super.finish so it replaces the default close animation
    // and mirrors the pair used in start.
    super.finish()
    overridePendingTransition(R.anim.animation_activity_anything_close, R.anim.animation_activity_slide_out_right)
  }

  companion object {
    @JvmStatic
    fun start(activity: FragmentActivity) {
      activity.startActivity(
        Intent(activity, UploadStatusActivity::class.java),
        ActivityOptionsCompat.makeCustomAnimation(
            activity,
            R.anim.animation_activity_slide_in_right,
            R.anim.animation_activity_anything_close,
          )
        .toBundle(),
      )
    }
  }
}
