/*
 * Declares a Hilt-injected Activity with no behavior of its own.
 */
package com.rendania.client.ui.bluetooth

import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class DbgBluetoothActivity : Hilt_DbgBluetoothActivity()
