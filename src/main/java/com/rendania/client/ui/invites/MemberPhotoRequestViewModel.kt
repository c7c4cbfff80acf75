/*
 * Sends a photo request message to the member stored in saved state, addressed to the frame
 * currently selected in FrameSelectionManager. The member is read lazily on first use, and each
 * send runs as a coroutine wrapped in apiCall.
 */
package com.rendania.client.ui.invites

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.rendania.client.api.FrameAPI
import com.rendania.client.api.call.apiCall
import com.rendania.frame.model.User

import kotlinx.coroutines.launch

import unnamed.FrameSelectionManager

class MemberPhotoRequestViewModel(
    private val savedStateHandle: SavedStateHandle,
    private val frameData: FrameSelectionManager,
    private val frameAPI: FrameAPI
) : ViewModel(), DefaultLifecycleObserver {

    /**
     * The cast throws the first time this is read if the "user" entry is missing or is not a User.
     */
    val user: User by lazy { savedStateHandle.get<Any>("user") as User }

    fun handleSendRequest(
        requestMessage: String,
    ) {
        // viewModelScope cancels a pending send once this ViewModel is cleared.
        viewModelScope.launch {
            apiCall {
                // No request is sent while no frame is selected
                frameData.selectedFrame?.id?.let { id ->
                    frameAPI.sendPhotoRequest(
                        frameID = id,
                        body = FrameAPI.PhotoRequestBody(
                            messageText = requestMessage,
                            recipientID = user.id.toString()
                        )
                    )
                }
            }
        }
    }
}
