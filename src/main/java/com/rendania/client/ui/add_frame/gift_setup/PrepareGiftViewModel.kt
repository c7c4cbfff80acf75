/*
 * Holds the gift frame created during gift setup and exposes it to observers as giftFrame.
 * setCreatedGiftFrame is the only way to publish a new value.
 */
package com.rendania.client.ui.add_frame.gift_setup

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.rendania.frame.model.Frame
import unnamed.MutableLiveValue

class PrepareGiftViewModel : ViewModel(), DefaultLifecycleObserver {
    private val mutableGiftFrame: MutableLiveValue<Frame?> =
        MutableLiveValue()
    var giftFrame: LiveData<Frame?> =
        mutableGiftFrame

    fun setCreatedGiftFrame(createdGiftFrame: Frame) {
        mutableGiftFrame.setValue(createdGiftFrame)
    }
}
