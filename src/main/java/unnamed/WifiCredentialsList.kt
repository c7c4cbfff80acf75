package unnamed

import com.google.gson.Gson
import java.util.LinkedList

data class WifiCredentialsList(val list: LinkedList<WifiCredentials> = LinkedList()) {

    /**
     * A null set means nothing has been tried. An empty list gives null in either case.
     */
    fun firstUntried(tried: Set<String?>?): WifiCredentials? {
        if (tried == null) {
            return list.firstOrNull()
        }


        return list.find { !tried.contains(it.SSID) }
    }

    override fun toString(): String {
        return "WifiCredentialsList(list=$list)"
    }

    companion object {
        @JvmStatic
        fun parse(json: String?): WifiCredentialsList? {
            // A null JSON string gives null.
            return json?.let { Gson().fromJson<WifiCredentialsList?>(it, WifiCredentialsList::class.java) }
        }
    }
}
