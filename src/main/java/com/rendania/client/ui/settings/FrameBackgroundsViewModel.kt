/*
 * Manages the selected frame's letterbox style and the sample background shown in its preview. A
 * style change is saved to the local frame manager first, then sent to the server on the injected
 * dispatcher. Success records an analytics event; failure posts an ErrorMessage to frameLive. The
 * background choice depends only on the theme flag and the frame's shape, and is handed to a
 * FrameView.
 */
package com.rendania.client.ui.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.rendania.client.R
import com.rendania.client.analytics.AEvent
import com.rendania.client.analytics.ClientAnalytics
import com.rendania.client.api.FrameAPI
import com.rendania.client.api.call.ApiResult
import com.rendania.client.api.call.apiCall
import com.rendania.client.data.ClientData
import com.rendania.client.views.FrameView
import com.rendania.frame.model.Frame.LetterboxStyle
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import unnamed.FrameUtil
import unnamed.MutableLiveValue
import unnamed.ErrorMessage

class FrameBackgroundsViewModel(
    val clientData: ClientData,
    private val ioDispatcher: CoroutineDispatcher,
    private val api: FrameAPI,
    private val analytics: ClientAnalytics
) : ViewModel() {

    /**
     * Read once when the ViewModel is built and may be null; a null frame skips the local save and
     * the server call.
     */
    internal val frame = clientData.frameManager.selectedFrame
    private val mutableFrame = MutableLiveValue<ErrorMessage>()
    val frameLive: LiveData<ErrorMessage> = mutableFrame

    fun updateLetterboxStyle(letterBoxStyle: LetterboxStyle) {
        // The local save does not wait for the server, and a later failure does not undo it.
        frame?.let {
            it.setLetterboxStyle(letterBoxStyle)
            clientData.frameManager.saveFrame(it, false)
        }

        val bodyData = FrameAPI.UpdateFrameSettingsBody.Updates(
            styleUpdate = letterBoxStyle.toString()
        )

        // Runs off the main thread, so the failure path uses postValue rather than setValue.
        viewModelScope.launch(ioDispatcher) {
            val body = FrameAPI.UpdateFrameSettingsBody(bodyData)
            when (apiCall {
                frame?.let { api.updateFrameSettings(it.id, body) }
            }) {
                is ApiResult.Success -> {
                    analytics.track(
                        when (letterBoxStyle) {
                            // Only BLACK is tracked as Black; every other style is recorded as
                            // Filled.
                            LetterboxStyle.BLACK -> AEvent.FrameLetterboxStyle.Black
                            else -> AEvent.FrameLetterboxStyle.Filled
                        }
                    )
                }
                is ApiResult.Failure -> {
                    mutableFrame.postValue(
                        ErrorMessage(
                            R.string.frame_letterbox_error
                        )
                    )
                }
            }
        }
    }

    fun updateBackground(isDarkTheme: Boolean, frameView: FrameView) {
        // Branches are checked in order: 16:10 landscape, then other landscape, then portrait. A
        // dark theme with a non-16:10 landscape frame gets the night landscape image. With a null
        // frame, frame?.isPortrait() == false is false, so those two checks fail.
        val backgroundSource = when {
            isDarkTheme && FrameUtil.isLandscape16x10(frame) -> {
                R.drawable.sample_frame_background_night_landscape_11_10
            }
            !isDarkTheme && FrameUtil.isLandscape16x10(frame) -> {
                R.drawable.sample_frame_background_landscape_11_10
            }
            isDarkTheme && frame?.isPortrait() == false -> {
                R.drawable.sample_frame_background_night_landscape
            }
            !isDarkTheme && frame?.isPortrait() == false -> {
                R.drawable.sample_frame_background_landscape
            }
            isDarkTheme -> {
                R.drawable.sample_frame_background_night_portrait
            }
            else -> {
                R.drawable.sample_frame_background_portrait
            }
        }
        frameView.setSampleImage(frame, backgroundSource)
    }
}
