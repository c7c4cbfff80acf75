/*
 * Holds what is needed to join one Wi-Fi network: its SSID, optional pre-shared or WEP keys,
 * hidden and forced flags, and an EAP identity with method codes.
 */
package unnamed

import java.util.Arrays

class WifiCredentials(val SSID: String, val preSharedKey: String?, val wepKeys: Array<String>?,
  val isHiddenSSID: Boolean, @JvmField val isForced: Boolean, val identity: String?, val eapMethod: Int, val phase2Method: Int) {

  /**
   * Only SSID counts for equality, so two entries for one network with different keys or EAP
   * settings are equal; hashCode uses SSID to match.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as WifiCredentials
    return SSID == other.SSID
  }

  override fun hashCode(): Int {
    return SSID.hashCode()
  }

  override fun toString(): String {
    return "WifiCredentials(SSID=" + SSID + ", preSharedKey=" + preSharedKey + ", wepKeys=" +
      Arrays.toString(wepKeys) + ", isHiddenSSID=" + isHiddenSSID + ", isForced=" + isForced +
      ", identity=" + identity + ", eapMethod=" + eapMethod + ", phase2Method=" + phase2Method + ')'
  }

  companion object
}
