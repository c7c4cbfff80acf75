package com.rendania.client.analytics

import java.util.UUID

/**
 * Marks a class whose properties an event reads by reflection and sends, each under its property
 * name.
 */
interface AEventProps

/**
 * What a bulk selection acted on: where it happened, the frame, how many photos the frame holds
 * and how many were selected. Unknown values are left out of the event.
 */
data class BulkSelectProps(
    val context: AContext?,
    val frameId: UUID?,
    val frameTotal: Int?,
    val selected: Int? = null,
) : AEventProps
