/*
 * Runs one Wi-Fi scan with no UI and reports what it finds to analytics. onCreate fetches the
 * WifiManager, registers a scan-results receiver on the activity and requests a scan. The receiver
 * passes fresh results to handleScanResults, which splits them into 5 GHz and 2.4 GHz lists,
 * compares them with the phone's current connection and tracks one ScanResult event. Each failure
 * path tracks UnableToScan with a short reason instead. The receiver is unregistered after
 * handling and again in onDestroy, which swallows the error from a second unregister.
 */
package com.rendania.client.ui.framesetup.common

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import com.rendania.client.analytics.AEvent
import com.rendania.client.analytics.ClientAnalytics
import javax.inject.Inject
import unnamed.ComponentFragment
import unnamed.FragmentComponent

class WifiScanHeadlessFragment : ComponentFragment() {

  private val tag = "WifiScanHeadlessFrag"
  @Inject
  lateinit var analytics: ClientAnalytics

  override fun injectMembers(component: FragmentComponent) {
    component.injectWifiScanHeadlessFragment(this)
  }

  /**
   * Stays null if the system service lookup returns null; handleScanResults reports that case as a
   * failure.
   */
  private var wifiManager: WifiManager? = null
  private var resultsReceiver: BroadcastReceiver? = null

  private fun trackScanFailure(reason: String) {
    Log.d(tag, "scanSuccess $reason")
    analytics.track(AEvent.WifiScan.UnableToScan(reason))
  }

  @SuppressLint("MissingPermission")
  private fun handleScanResults() {
    Log.d(tag, "scanSuccess")
    val wifi = wifiManager
    if (wifi == null) {
      trackScanFailure("no wifiManager")
      return
    }
    // A null result list is treated as empty, so it is reported as "empty result".
    val scanResults = wifi.scanResults ?: emptyList()
    if (scanResults.isEmpty()) {
      trackScanFailure("empty result")
    } else {
      // Frequencies are in MHz, so 5180 lands in the 5 GHz list and 2437 in the 2.4 GHz list;
      // entries outside both ranges count only toward numNetworks.
      val band5GhzResults = scanResults.filter { it.frequency in 5000..5999 }
      val band24GhzResults = scanResults.filter { it.frequency in 2000..3000 }

      val is5GhzBandSupported = wifi.is5GHzBandSupported
      // Below Android S there is no 2.4 GHz support query, so only a seen 2.4 GHz network proves
      // support; otherwise the value stays unknown.
      val is24GhzBandSupported: Boolean? = when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> wifi.is24GHzBandSupported
        band24GhzResults.isNotEmpty() -> true
        else -> null // can't tell if not supported or we missed detection
      }

      val found24WithSameName: Boolean?
      val connectedRssi: Int?
      val bestFor24WithSameName: Int?
      val currentConnection = wifi.connectionInfo

      val connectFreq = currentConnection.frequency
      val isConnectedTo5Ghz = connectFreq in 5000..5999
      if (isConnectedTo5Ghz) {
        connectedRssi = currentConnection.rssi
        // The connection SSID comes with quotes, which are stripped before the first five
        // characters are kept as a prefix: "HomeNet5G" becomes HomeN and matches a 2.4 GHz entry
        // named HomeNet.
        val connectedName = currentConnection.ssid.filterNot { it == '"' }
          .take(5)

        val filtered24 = band24GhzResults.filter { it.SSID.startsWith(connectedName) }

        if (filtered24.isNotEmpty()) {
          found24WithSameName = true
          // This takes the level of the first matching entry in scan order, not the strongest one.
          bestFor24WithSameName = filtered24.firstOrNull()?.level
        } else {
          found24WithSameName = false
          bestFor24WithSameName = null
        }
      } else {
        // When the phone is not on 5 GHz, its current RSSI is reported as the 2.4 GHz value,
        // whatever band the connection uses.
        found24WithSameName = null
        connectedRssi = null
        bestFor24WithSameName = currentConnection.rssi
      }

      analytics.track(
        AEvent.WifiScan.ScanResult(
          _5gSupported = is5GhzBandSupported,
          _2gSupported = is24GhzBandSupported,
          numNetworks = scanResults.size,
          num5gNetworks = band5GhzResults.size,
          num2gNetworks = band24GhzResults.size,

          phoneUsing5Ghz = isConnectedTo5Ghz,
          hasSimilar2gNetwork = found24WithSameName,
          phone5gRssi = connectedRssi,
          phone2gRssi = bestFor24WithSameName,

          strongest5gNetworks = band5GhzResults.sortedByDescending { it.level }
            .take(6).map { it.level },
          strongest2gNetworks = band24GhzResults.sortedByDescending { it.level }
            .take(6).map { it.level }
        )
      )
    }
    // This is reached after both empty and full results, but not from the early no-manager return
    // or the "not updated" path; those leave the receiver registered until onDestroy.
    requireActivity().unregisterReceiver(resultsReceiver)
    Log.d(tag, "scanResults size: ${scanResults.size}")
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val wifiManager = requireActivity().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?
    this.wifiManager = wifiManager

    resultsReceiver = object : BroadcastReceiver() {
      override fun onReceive(context: Context, intent: Intent) {
        // A false extra means the scan did not produce new results and the list holds older data,
        // so it is reported instead of analysed.
        val updated = intent.getBooleanExtra(WifiManager.EXTRA_RESULTS_UPDATED, false)
        if (!updated) {
          trackScanFailure("not updated")
          return
        }
        handleScanResults()
      }
    }
    val intent = IntentFilter()
    intent.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)

    // From Android 14 a runtime receiver must state whether it is exported, so the flag is passed
    // explicitly.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
      requireActivity().registerReceiver(resultsReceiver, intent, Context.RECEIVER_EXPORTED)
    } else {
      @Suppress("UnspecifiedRegisterReceiverFlag")
      requireActivity().registerReceiver(resultsReceiver, intent)
    }
    try {
      // startScan returns false when the scan is not started, for example when throttled, and a
      // missing permission surfaces as a SecurityException.
      if (wifiManager?.startScan() != true) {
        trackScanFailure("failed to start")
      }
    } catch (e: SecurityException) {
      trackScanFailure("security")
    } catch (e: Exception) {
      trackScanFailure("unknown exception")
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    try {
      // Throws IllegalArgumentException if handleScanResults already unregistered this receiver.
      resultsReceiver?.let { requireActivity().unregisterReceiver(it) }
    } catch (e: IllegalArgumentException) {
      // the receiver may already have been unregistered after handling the scan results
    }
  }

  companion object {
    /** Return a new WifiScanHeadlessFragment */
    @JvmStatic
    fun newInstance(): WifiScanHeadlessFragment {
      return WifiScanHeadlessFragment()
    }
  }
}
