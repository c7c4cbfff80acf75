/*
 * Response type with one Boolean field, ignored, whose constructor default is true.
 */
package com.rendania.client.api.model

data class IgnoredResponse(val ignored: Boolean = true)
