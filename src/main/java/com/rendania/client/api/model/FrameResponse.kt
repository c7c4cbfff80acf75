/*
 * Response body holding a single Frame under the frame field.
 */
package com.rendania.client.api.model

import com.rendania.frame.model.Frame

data class FrameResponse(
    val frame: Frame
)
