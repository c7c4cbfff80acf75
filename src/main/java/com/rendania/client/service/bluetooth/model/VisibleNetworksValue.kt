package com.rendania.client.service.bluetooth.model

import java.util.HashMap

// Concrete map type so the visible networks JSON can be parsed into it
class VisibleNetworksValue : HashMap<String, WifiNetworkAttribute>()
