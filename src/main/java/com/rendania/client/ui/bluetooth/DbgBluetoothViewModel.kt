/*
 * Declares a Hilt ViewModel that exposes its injected BtFrameService. It adds no overrides to
 * DefaultLifecycleObserver, so the observer callbacks keep their empty default bodies.
 */
package com.rendania.client.ui.bluetooth

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import unnamed.BtFrameService
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.ViewModel

@HiltViewModel
class DbgBluetoothViewModel @Inject constructor(
    val btFrameService: BtFrameService,
) : ViewModel(), DefaultLifecycleObserver
