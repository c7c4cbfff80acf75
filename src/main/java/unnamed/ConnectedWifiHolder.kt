/*
 * Keeps a LiveData list of Wi-Fi networks. The list is seeded at construction with the currently
 * connected network and later merged with visible networks. The connected network is read through
 * ConnectivityManager and WifiManager. That read yields zero or one entry, subject to the 5 GHz
 * flag. Merging goes through a set, so equal entries collapse, and the whole list value is
 * replaced each time.
 */
package unnamed

import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import androidx.lifecycle.LiveData
import com.rendania.client.service.bluetooth.model.WifiNetwork

class ConnectedWifiHolder(appContext: Context) {

    private val context: Context = appContext

    private val mutableNetworks: MutableLiveValue<List<WifiNetwork>> =
        MutableLiveValue()
    val networks: LiveData<List<WifiNetwork>> = mutableNetworks

    /**
     * Read only by loadConnectedNetwork. The init load always sees false, because this initializer
     * runs before init and no caller can set it earlier.
     */
    var allow5GhzNetworks: Boolean = false

    init {
        mutableNetworks.value = loadConnectedNetwork()
    }

    fun addVisibleNetworks(visibleWifiNetworks: List<WifiNetwork>) {
        // toMutableSet keeps insertion order, so existing entries stay first, new ones follow, and
        // duplicates drop by WifiNetwork equality. A null value starts from an empty set.
        val allItems = mutableNetworks.value?.toMutableSet() ?: mutableSetOf()
        allItems += visibleWifiNetworks
        mutableNetworks.value = allItems.toList()
    }

    fun loadConnectedNetwork(): List<WifiNetwork> {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager?
        if (connectivityManager == null || wifiManager == null) {
            return emptyList()
        }
        val networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
        if (networkInfo == null || !networkInfo.isConnected) {
            return emptyList()
        }
        val connectionInfo = wifiManager.connectionInfo
        if (connectionInfo == null) {
            return emptyList()
        }
        @Suppress("DEPRECATION")
        if (!allow5GhzNetworks && connectionInfo.frequency >= 5000) {
            // 5GhZ network -> reject
            return emptyList()
        }
        val ssid = connectionInfo.ssid
        if (ssid.isNullOrEmpty()) {
            return emptyList()
        }
        // WifiManager reports this placeholder when the SSID is not available to the app.
        if (ssid == "<unknown ssid>") {
            return emptyList()
        }
        // UTF-8 SSIDs arrive in quotes, so "\"Home\"" becomes "Home".
        val name = ssid.toString().trim('\"')
        return listOf(WifiNetwork(name, Int.MAX_VALUE))
    }
}
