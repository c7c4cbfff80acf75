/*
 * Carries whether picture-in-picture mode is on, optionally with a new Configuration kept private.
 */
package unnamed

import android.content.res.Configuration

class PictureInPictureState(
    val isInPictureInPictureMode: Boolean
) {
    private var newConfig: Configuration? = null

    constructor(isInPictureInPictureMode: Boolean, newConfig: Configuration) : this(isInPictureInPictureMode) {
        this.newConfig = newConfig
    }
}
