package com.rendania.client.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.rendania.client.R

/**
 * Shows the text carried by the received broadcast as a short toast
 */
class ToastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // The extra's key comes from a string resource. A broadcast without that extra shows
        // nothing.
        val text =
            intent.getStringExtra(context.getString(R.string.push_message_text))
        if (text != null) {
            val toast = Toast.makeText(context, text, Toast.LENGTH_SHORT)
            toast.show()
        }
    }
}
