/*
 * Bridges a local refresh broadcast to the repository: any intent delivered to this receiver,
 * whatever its contents, makes every asset list still in memory refresh.
 */
package com.rendania.client.service.asset_list

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

internal class AssetListBroadcastReceiver(private val assetListRepo: AssetListRepo): BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        assetListRepo.refreshAll()
    }
    companion object {
        private val REFRESH_ALL_FILTER = IntentFilter("AssetListBroadcastReceiver.refreshAll")
        val refreshFilter get() = REFRESH_ALL_FILTER
    }
}
