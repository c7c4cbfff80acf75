/*
 * Wraps a possibly null DragEvent so it passes as one value.
 */
package unnamed

import android.view.DragEvent

class DragEventHolder(val dragEvent: DragEvent?)
