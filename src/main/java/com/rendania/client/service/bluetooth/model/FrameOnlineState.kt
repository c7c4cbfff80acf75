package com.rendania.client.service.bluetooth.model

/**
 * apiString differs from the enum name (Connected is "ONLINE"), so map through fromApiString, not
 * valueOf.
 */
enum class FrameOnlineState(val apiString: String) {
    Unknown("UNKNOWN"),
    Connecting("CONNECTING"),
    Connected("ONLINE"),
    Disconnected("OFFLINE"),
    BadPassword("AUTH_FAILED"),
    Captive("CAPTIVE"),
    Error("ERROR");

    companion object {
        /**
         * Gets the FrameOnlineState that corresponds to the provided API string.
         * @return a matching FrameOnlineState, or FrameOnlineState.Unknown if there is no match.
         */
        fun fromApiString(apiString: String): FrameOnlineState {
            // The match is exact and case-sensitive.
            for (state in values()) {
                if (state.apiString == apiString) {
                    return state
                }
            }
            return Unknown
        }
    }
}
