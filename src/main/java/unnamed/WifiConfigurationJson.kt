@file:JvmName("WifiConfigurationJson")

package unnamed

import android.net.wifi.WifiConfiguration
import org.json.JSONObject

/**
 * The Wi-Fi settings as the frame reads them from its WifiInfo characteristic. The identity is
 * only sent for enterprise networks.
 */
@Suppress("DEPRECATION")
fun WifiConfiguration.toJson(callbackConnectionId: String, forced: Boolean): JSONObject {
    val json = JSONObject()
    json.put("ssid", SSID)
    json.put("password", preSharedKey)
    enterpriseConfig?.identity?.takeIf { it.isNotEmpty() }?.let { json.put("identity", it) }
    json.put("callbackConnectionId", callbackConnectionId)
    json.put("forced", forced)
    return json
}
