/*
 * Holds one face found in an asset, with its bounds, landmarks and probabilities; clustering time,
 * features and person ID start null.
 */
package com.rendania.client.persistence.model

import android.graphics.PointF
import android.graphics.Rect
import java.util.Date
import java.util.UUID

/**
 * Each new instance gets a random UUID unless an id is passed.
 */
data class DetectedFace(
    val id: UUID = UUID.randomUUID(),
    val assetIdentifier: String,
    val bounds: Rect,
    val landmarks: List<PointF>,
    val leftEyeOpenProbability: Float,
    val rightEyeOpenProbability: Float,
    val smilingProbability: Float,
    val detectedAt: Date,
    var clusteredAt: Date? = null,
    var features: List<Float>? = null,
    var personID: Int? = null,
)
