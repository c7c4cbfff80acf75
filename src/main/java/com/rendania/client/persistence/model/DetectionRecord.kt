/*
 * Pairs an asset identifier with the time it was processed.
 */
package com.rendania.client.persistence.model

import java.util.Date

data class DetectionRecord(
    val assetIdentifier: String,
    val processedAt: Date,
)
