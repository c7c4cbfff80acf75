/*
 * Runs a full-screen activity that hosts PermissionsFragment and returns RESULT_OK to its caller
 * once the fragment reports completion through onComplete. The two static starters launch it for a
 * result, from either a fragment or an activity, sliding it in from the bottom. finish plays the
 * matching exit animation. initContent sets up the toolbar with a back arrow and puts the fragment
 * into the content container.
 */
package com.rendania.client.ui.permissions

import android.content.Intent
import android.os.Bundle
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.Fragment
import com.rendania.client.R
import com.rendania.client.ui.AuraActivity

class PhotoPermissionActivity : AuraActivity(), PermissionsFragment.PermissionsResultListener {
    companion object {
        @JvmStatic
        fun startFromFragment(fragment: Fragment, requestCode: Int) {
            // If the fragment is detached, activity is null and nothing starts. Otherwise the
            // result goes to the fragment's onActivityResult with the given requestCode.
            fragment.activity?.run {
                val intent = Intent(this, PhotoPermissionActivity::class.java)
                val options = ActivityOptionsCompat.makeCustomAnimation(
                    this,
                    R.anim.slide_in_bottom,
                    R.anim.slide_out_top
                )
                fragment.startActivityForResult(intent, requestCode, options.toBundle())
            }
        }

        @JvmStatic
        fun startFromActivity(activity: AuraActivity, requestCode: Int) {
            val intent = Intent(activity, PhotoPermissionActivity::class.java)
            val options = ActivityOptionsCompat.makeCustomAnimation(
                activity,
                R.anim.slide_in_bottom,
                R.anim.slide_out_top
            )
            activity.startActivityForResult(intent, requestCode, options.toBundle())
        }
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_top)
    }

    override fun initContent(savedInstanceState: Bundle?) {
        setContentView(R.layout.photo_permission_activity)
        setSupportActionBar(findViewById(R.id.toolbar))
        setHomeEnabledWithTitle(true, null)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_arrow_back)
        // Using replace means a fragment already in the content container is swapped out rather
        // than having a second one stacked on top.
        supportFragmentManager.beginTransaction().replace(
            R.id.content,
            PermissionsFragment.newInstance(false),
        ).commit()
    }

    override fun onComplete() {
        setResult(RESULT_OK)
        finish()
    }
}
