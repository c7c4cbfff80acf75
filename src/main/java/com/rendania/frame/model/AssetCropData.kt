/*
 * Holds an asset's clockwise rotation and optional crop rectangles, each default crop paired with
 * a user-chosen variant; every parameter has a default, so JvmOverloads lets Java callers pass any
 * leading subset.
 */
package com.rendania.frame.model

import android.graphics.Rect

data class AssetCropData @JvmOverloads constructor(
    val rotationCw: Int = 0,
    val portraitRect: Rect? = null,
    val landscapeRect: Rect? = null,
    val portrait45Rect: Rect? = null,
    val landscape1610Rect: Rect? = null,
    val userPortraitRect: Rect? = null,
    val userLandscapeRect: Rect? = null,
    val userPortrait45Rect: Rect? = null,
    val userLandscape1610Rect: Rect? = null
)
