/*
 * Hosts CropFragment2 in a slide-up screen: start or createIntent packs the asset and analytics
 * source into the intent, onCreate adds the fragment with those extras as its arguments on first
 * creation only, and finish plays the slide-down exit.
 */
package com.rendania.client.ui.positioning

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.app.ActivityOptionsCompat
import androidx.core.os.bundleOf
import com.rendania.client.R
import com.rendania.client.ui.AuraActivity
import com.rendania.frame.model.DisplayableAsset

/**
 * Shows a crop UI.
 */
class CropActivity : AuraActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_crop_container)
        // The FragmentManager restores the existing fragment after recreation.
        if (savedInstanceState != null) return

        val transaction = supportFragmentManager.beginTransaction()
        transaction.setReorderingAllowed(true)
        // May be null, in which case the fragment is added with no arguments.
        val extras = intent.extras

        // logging context
        extras?.putString("analyticSource",
            extras.getString("analytic_source"))

        transaction.add(R.id.innerFragmentContainer, CropFragment2::class.java,
            extras, null)

        transaction.commit()
    }

    override fun finish() {
        super.finish()
        // Called after super.finish so the slide-down exit replaces the default transition.
        overridePendingTransition(0, R.anim.slide_down_out)
    }

    companion object {
        fun createIntent(context: Context, asset: DisplayableAsset,
                         analyticSource: String): Intent {
            val intent = Intent(context, CropActivity::class.java)
            intent.putExtras(bundleOf(
                "asset" to asset,
                "analytic_source" to analyticSource))

            return intent
        }

        @JvmStatic
        fun start(context: Context, asset: DisplayableAsset,
                  analyticSource: String) {
            val intent = createIntent(context, asset, analyticSource)
            // Slide-up enter and exit animations applied when the activity starts.
            val options = ActivityOptionsCompat.makeCustomAnimation(
                context, R.anim.slide_up_in, R.anim.slide_up_out)

            context.startActivity(intent, options.toBundle())
        }
    }
}
