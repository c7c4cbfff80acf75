package com.rendania.client.persistence.model

import java.util.Date
import java.util.UUID

/**
 * A class that represents a pending caption for an asset.
 * @param assetIdentifier The asset identifier for the pending caption.
 * @param frameID The frame identifier for the pending caption.
 * @param text The caption text.
 * @param createdAt The date when the pending caption is created.
 */
data class PendingCaption(
    val assetIdentifier: String,
    val frameID: UUID,
    val text: String,
    val createdAt: Date = Date()
)
