/*
 * Hosts AccountDataFragment in a single-frame layout, and createIntent builds the explicit intent
 * that opens this activity. onCreate sets the frame layout and adds a new AccountDataFragment into
 * content_frame_layout through the support fragment manager.
 */
package com.rendania.client.ui.settings

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.rendania.client.R
import com.rendania.client.ui.AuraActivity

class AccountDataActivity: AuraActivity() {
    companion object {
        fun createIntent(context: FragmentActivity): Intent = Intent(context, AccountDataActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_data_frame)
        val settingsFragment = AccountDataFragment.newInstance()
        supportFragmentManager.beginTransaction().add(R.id.content_frame_layout, settingsFragment).commit()
    }
}
