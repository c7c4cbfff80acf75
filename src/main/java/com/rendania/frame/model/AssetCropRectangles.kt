/*
 * Chooses the crop rectangle to show for an asset by trying a fixed order and returning the first
 * non-null one, or null when none is set. Widescreen frames try userPortrait45Rect,
 * userLandscape1610Rect, portrait45Rect, then landscape1610Rect, skipping both portrait45 entries
 * when allowHalfPortrait is false; other frames try the user rect, then the default rect, for the
 * display's orientation.
 */
package com.rendania.frame.model

import android.graphics.Rect

/**
 * isDisplayPortrait is read only when forWidescreenFrame is false.
 */
fun AssetCropData.findBestRect(forWidescreenFrame: Boolean, isDisplayPortrait: Boolean, allowHalfPortrait : Boolean = true): Rect? {
    if (forWidescreenFrame) {
        if (allowHalfPortrait) {
            userPortrait45Rect?.let {
                return it
            }
        }

        userLandscape1610Rect?.let {
            return it
        }

        if (allowHalfPortrait) {
            portrait45Rect?.let {
                return it
            }
        }

        landscape1610Rect?.let {
            return it
        }
    } else {
        if (isDisplayPortrait) {
            userPortraitRect?.let {
                return it
            }
            portraitRect?.let {
                return it
            }
        } else {
            userLandscapeRect?.let {
                return it
            }
            landscapeRect?.let {
                return it
            }
        }
    }

    return null
}
